package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevia.mile.app.activity.ApplyActivity;
import com.taldevia.mile.app.activity.ApplyJoinAuditionActivity;
import com.taldevia.mile.app.activity.PlayerDetailsActivity;
import com.taldevia.mile.app.adapter.HaiXuanPopAdapter;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.stub.server.AuditionCalls;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved fan (10002) on the home tab's audition page: the ad words, the gallery (most votes first)
 * and the grid; 赞 on the gallery's contestant thanks him and her votes in the store rise by one, and
 * so on the next one; the grid's bars show their votes against the people taking part; her grid entry
 * opens her details with her voters, him among them; 赞 on another's details counts. Then + → 我想成星 → 海选报名: name,
 * sex, area and a picture he picks, 提交 → "提交成功!", the store holds his entry under review, and
 * the release window shows 资料审核中. (He opens 我的 first: the entry's screen updates the profile that
 * it loads.)
 */
@RunWith(RobolectricTestRunner.class)
public class AuditionTest
{
    private AppRun run;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
    }

    @After
    public void stopServer()
    {
        run.stop();
    }

    @Test
    public void theFanVotesSeesHerVotersAndEntersTheAudition() throws Exception
    {
        AuditionCalls auditions = run.server.getPart(AuditionCalls.class);
        // PreUtil is set up before the uid is set, as the app would have it at start.
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        // 我的 loads his profile, which the app keeps (the entry's screen updates that copy)
        AppRun.click(home, R.id.homeMineBtn);
        // The join screen later updates this cached profile, so it must be loaded before then.
        run.runUntil(() -> CacheUtils.getInstance(home).getUserProfileRespData("10002") != null);
        // The audition button is on the index tab, not on 我的.
        AppRun.click(home, R.id.homeIndexBtn);
        AppRun.click(home, R.id.auditionBtn);
        run.slide((ViewPager) home.findViewById(R.id.viewPage));
        GridView grid = (GridView) home.findViewById(R.id.grid);
        ViewGroup gallery = (ViewGroup) home.findViewById(R.id.gallery);
        // The seed holds 3 entries; the gallery shows one contestant at a time, and the ad text
        // arrives with the page.
        run.runUntil(() -> grid.getAdapter().getCount() == 3 && gallery.getChildCount() == 1
                && ((TextView) home.findViewById(R.id.adver)).length() > 0);
        assertEquals("新秀海选火热进行中, 为你喜欢的选手投上一票!", ((TextView) home.findViewById(R.id.adver)).getText().toString());
        assertEquals("小十四", ((TextView) gallery.findViewById(R.id.tv_gvhx_name)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());

        // 赞 on her: the code's thanks, and one more vote for her in the store
        AuditionCalls.Audition her = auditions.getAudition("10014");
        // She has 4 seeded votes before his.
        assertEquals(4, her.count("1"));
        AppRun.click(home, R.id.zan);
        run.runUntil(() -> "谢谢您的支持!".equals(AppRun.lastToast()));
        assertEquals("谢谢您的支持!", AppRun.lastToast());
        assertEquals(5, her.count("1"));
        assertEquals("1", her.votes.get("10002"));

        // the gallery moves on to the next (阿十二, 2 votes for): 赞 on him too
        AuditionCalls.Audition him = auditions.getAudition("10012");
        // After a vote, the gallery moves on to the contestant with the next most votes.
        run.runUntil(() -> "阿十二".equals(((TextView) gallery.findViewById(R.id.tv_gvhx_name)).getText().toString()));
        assertEquals("阿十二", ((TextView) gallery.findViewById(R.id.tv_gvhx_name)).getText().toString());
        AppRun.click(home, R.id.zan);
        // 阿十二 had 2 seeded votes; with his vote he has 3.
        run.runUntil(() -> him.count("1") == 3);
        assertEquals(3, him.count("1"));
        assertEquals("1", him.votes.get("10002"));

        // each row's bar (newest entry first: 十三郎, 小十四, 阿十二): the contestant's votes for, against the
        // people taking part when the page loaded (pk_nums): the 3 contestants and the 5 others who had voted
        run.runUntil(() -> "3/8".equals(bar(grid.getChildAt(2).findViewById(R.id.iv_progress))));
        assertEquals("小十四", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_gvhx_name)).getText().toString());
        assertEquals("5/8", bar(grid.getChildAt(1).findViewById(R.id.iv_progress)));
        assertEquals("3/8", bar(grid.getChildAt(2).findViewById(R.id.iv_progress)));

        // her grid entry opens her details with her voters
        AppRun.tapRow(grid, 1);
        Activity details = run.next(home);
        assertTrue(String.valueOf(details), details instanceof PlayerDetailsActivity);
        HaiXuanPopAdapter voters = (HaiXuanPopAdapter) ((GridView) details.findViewById(R.id.zan_grid)).getAdapter();
        // Her 4 seeded voters plus him make 5.
        run.runUntil(() -> voters.getCount() == 5);
        assertEquals("5/8", bar(details.findViewById(R.id.progress)));
        // the server now counts him among the people taking part
        run.runUntil(() -> "9".equals(CacheUtils.getInstance(home).get502Data().data.pk_nums));
        assertEquals("9", CacheUtils.getInstance(home).get502Data().data.pk_nums);
        assertEquals(View.GONE, details.findViewById(R.id.zan_mark).getVisibility());
        List<String> ids = new ArrayList<String>();
        for (UserInfoListResp.UserInfo u : voters.zanPoplists)
        {
            ids.add(u.userid);
        }
        // He comes last: his vote is the newest.
        assertEquals(java.util.Arrays.asList("10001", "10003", "10012", "10013", "10002"), ids);
        assertEquals("小十四", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("四川", ((TextView) details.findViewById(R.id.location_text)).getText().toString());
        // Closing the details lets the next tap's start be the one that next() follows.
        details.finish();

        // 十三郎's grid entry (1 vote for): 赞 on his details thanks him, counts it, and the details close
        AuditionCalls.Audition third = auditions.getAudition("10013");
        AppRun.tapRow(grid, 0);
        Activity thirdDetails = run.next(home);
        assertEquals("十三郎", ((TextView) thirdDetails.findViewById(R.id.name)).getText().toString());
        AppRun.click(thirdDetails, R.id.zan);
        // 十三郎 goes from 1 vote to 2; his details close by themselves, and row 0 of the grid
        // follows.
        run.runUntil(() -> third.count("1") == 2 && thirdDetails.isFinishing()
                && "2/8".equals(bar(grid.getChildAt(0).findViewById(R.id.iv_progress))));
        assertEquals("谢谢您的支持!", AppRun.lastToast());
        assertEquals("1", third.votes.get("10002"));
        assertTrue(thirdDetails.isFinishing());
        assertEquals("2/8", bar(grid.getChildAt(0).findViewById(R.id.iv_progress)));

        // + → 我想成星 → the application page → 海选报名
        AppRun.click(home, R.id.homeReleaseImage);
        // The release menu is a popup window, not an activity, so it is found through the
        // application's shadow.
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(release.getContentView().findViewById(R.id.starBtn));
        Activity apply = run.next(home);
        assertTrue(String.valueOf(apply), apply instanceof ApplyActivity);
        AppRun.tap(apply.findViewById(R.id.actionbar_right_btn));
        Activity join = run.next(apply);
        assertTrue(String.valueOf(join), join instanceof ApplyJoinAuditionActivity);

        AppRun.type(join, R.id.et_mistart_name, "小二哥");
        AppRun.click(join, R.id.tv_hx_sex);
        // The sex choice is a popup list; row 0 is stored as "男", as asserted below.
        ListView sexes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.tapRow(sexes, 0);
        AppRun.click(join, R.id.bt_hx_area);
        // The area popup is accepted as it stands; the button then shows the chosen area, which
        // the store must match.
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.enterBtn));
        String area = ((TextView) join.findViewById(R.id.bt_hx_area)).getText().toString();
        AppRun.click(join, R.id.iv_upload_display);
        // Item 0 is the album, which is the choice that pickPicture answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run.pickPicture(join, AppRun.picture("entry.png", 400, 400, Color.rgb(240, 180, 20)));
        // The search is limited to the action bar, so the tap goes to that bar's button, whatever
        // other view with this id comes first on the screen.
        AppRun.tap(join.findViewById(R.id.actionbar).findViewById(R.id.actionbar_right_btn));
        run.runUntil(join::isFinishing);
        assertEquals("提交成功!", AppRun.lastToast());

        AuditionCalls.Audition mine = auditions.getAudition("10002");
        assertNotNull(mine);
        assertEquals(AuditionCalls.STATE_REVIEW, mine.state);
        assertEquals("小二哥", mine.nname);
        assertEquals("男", mine.sex);
        assertEquals(area, mine.location);
        // The entry's head must name a file that the server holds.
        assertNotNull(run.server.getData().getFile(mine.head));

        // the release window now shows his entry under review
        AppRun.click(home, R.id.homeReleaseImage);
        TextView label = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.starTv);
        // The label fills in after the popup opens, once the entry's state has loaded.
        run.runUntil(() -> "资料审核中".equals(label.getText().toString()));
        assertEquals("资料审核中", label.getText().toString());
    }

    private static String bar(View progress)
    {
        // The result has the form "votes/people": for example, "5/8".
        return ((ProgressBar) progress).getProgress() + "/" + ((ProgressBar) progress).getMax();
    }
}
