package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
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
 * and the grid; 赞 on the gallery's contestant thanks him and her votes in the store rise by one; her
 * grid entry opens her details with her voters, him among them. Then + → 我想成星 → 海选报名: name,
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
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        // 我的 loads his profile, which the app keeps (the entry's screen updates that copy)
        AppRun.click(home, R.id.homeMineBtn);
        run.runUntil(() -> CacheUtils.getInstance(home).getUserProfileRespData("10002") != null);
        AppRun.click(home, R.id.homeIndexBtn);
        AppRun.click(home, R.id.auditionBtn);
        GridView grid = (GridView) home.findViewById(R.id.grid);
        ViewGroup gallery = (ViewGroup) home.findViewById(R.id.gallery);
        run.runUntil(() -> grid.getAdapter().getCount() == 3 && gallery.getChildCount() == 1
                && ((TextView) home.findViewById(R.id.adver)).length() > 0);
        assertEquals("新秀海选火热进行中, 为你喜欢的选手投上一票!", ((TextView) home.findViewById(R.id.adver)).getText().toString());
        assertEquals("小十四", ((TextView) gallery.findViewById(R.id.tv_gvhx_name)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());

        // 赞 on her: the code's thanks, and one more vote for her in the store
        AuditionCalls.Audition her = auditions.getAudition("10014");
        assertEquals(4, her.count("1"));
        AppRun.click(home, R.id.zan);
        run.runUntil(() -> "谢谢您的支持!".equals(AppRun.lastToast()));
        assertEquals("谢谢您的支持!", AppRun.lastToast());
        assertEquals(5, her.count("1"));
        assertEquals("1", her.votes.get("10002"));

        // her grid entry (newest entry first: 十三郎, 小十四, 阿十二) opens her details with her voters
        View entry = grid.getAdapter().getView(1, null, grid);
        assertEquals("小十四", ((TextView) entry.findViewById(R.id.tv_gvhx_name)).getText().toString());
        // each row's bar: the contestant's votes against the number of contestants (hers fill it)
        assertEquals("3/3", bar(entry.findViewById(R.id.iv_progress)));
        assertEquals("2/3", bar(grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_progress)));
        AppRun.tapRow(grid, 1);
        Activity details = run.next(home);
        assertTrue(String.valueOf(details), details instanceof PlayerDetailsActivity);
        HaiXuanPopAdapter voters = (HaiXuanPopAdapter) ((GridView) details.findViewById(R.id.zan_grid)).getAdapter();
        run.runUntil(() -> voters.getCount() == 5);
        assertEquals("3/3", bar(details.findViewById(R.id.progress)));
        assertEquals(View.GONE, details.findViewById(R.id.zan_mark).getVisibility());
        List<String> ids = new ArrayList<String>();
        for (UserInfoListResp.UserInfo u : voters.zanPoplists)
        {
            ids.add(u.userid);
        }
        assertEquals(java.util.Arrays.asList("10001", "10003", "10012", "10013", "10002"), ids);
        assertEquals("小十四", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("四川", ((TextView) details.findViewById(R.id.location_text)).getText().toString());
        details.finish();

        // + → 我想成星 → the application page → 海选报名
        AppRun.click(home, R.id.homeReleaseImage);
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(release.getContentView().findViewById(R.id.starBtn));
        Activity apply = run.next(home);
        assertTrue(String.valueOf(apply), apply instanceof ApplyActivity);
        AppRun.tap(apply.findViewById(R.id.actionbar_right_btn));
        Activity join = run.next(apply);
        assertTrue(String.valueOf(join), join instanceof ApplyJoinAuditionActivity);

        AppRun.type(join, R.id.et_mistart_name, "小二哥");
        AppRun.click(join, R.id.tv_hx_sex);
        ListView sexes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.tapRow(sexes, 0);
        AppRun.click(join, R.id.bt_hx_area);
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.enterBtn));
        String area = ((TextView) join.findViewById(R.id.bt_hx_area)).getText().toString();
        AppRun.click(join, R.id.iv_upload_display);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run.pickPicture(join, AppRun.picture("entry.png", 400, 400, Color.rgb(240, 180, 20)));
        AppRun.tap(join.findViewById(R.id.actionbar).findViewById(R.id.actionbar_right_btn));
        run.runUntil(join::isFinishing);
        assertEquals("提交成功!", AppRun.lastToast());

        AuditionCalls.Audition mine = auditions.getAudition("10002");
        assertNotNull(mine);
        assertEquals(AuditionCalls.STATE_REVIEW, mine.state);
        assertEquals("小二哥", mine.nname);
        assertEquals("男", mine.sex);
        assertEquals(area, mine.location);
        assertNotNull(run.server.getData().getFile(mine.head));

        // the release window now shows his entry under review
        AppRun.click(home, R.id.homeReleaseImage);
        TextView label = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.starTv);
        run.runUntil(() -> "资料审核中".equals(label.getText().toString()));
        assertEquals("资料审核中", label.getText().toString());
    }

    private static String bar(View progress)
    {
        return ((ProgressBar) progress).getProgress() + "/" + ((ProgressBar) progress).getMax();
    }
}
