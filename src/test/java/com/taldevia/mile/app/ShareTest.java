package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.action.MxFeedHotFragment;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.stub.server.ShareCalls;
import com.taldevia.mldz.R;
import com.tencent.mm.sdk.WeChatAccount;
import com.tencent.tauth.QQAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The saved fan (10002) with QQ and WeChat signed in on the phone: the audition page's 拉票 → QQ空间
 * shares the gallery's contestant ("分享成功", the server gave the text for her); 设置 → 分享给好友 → 微信
 * hands the app's text and link to WeChat; a star's page → 更多 → 举报 → a cause: "举报成功!" and the
 * store holds the report; 动态 → a star's feed's 分享 shows no 删除, and → QQ空间 shares the feed ("分享成功").
 * Signed in as that star, her own feed's 分享 shows 删除, and Star Three's after it doesn't; 删除 deletes hers ("删除成功", gone from the store).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest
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
    public void theFanSharesAContestantAndTheAppAndReportsAStar() throws Exception
    {
        // Both accounts are signed in so QQ and WeChat answer shares as done.
        QQAccount.set("qq-openid-10002", "QQ Two", "qq-token-10002");
        WeChatAccount.set("wx-openid-10002", "WX Two", "wx-code-10002");
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        AppRun.click(home, R.id.auditionBtn);
        run.slide((ViewPager) home.findViewById(R.id.viewPage));
        run.runUntil(() -> ((android.view.ViewGroup) home.findViewById(R.id.gallery)).getChildCount() == 1);

        // 拉票 → QQ空间 on the gallery's contestant
        AppRun.click(home, R.id.lapiao);
        tapPlan("QQ空间");
        run.runUntil(() -> "分享成功".equals(AppRun.lastToast()));
        assertEquals("分享成功", AppRun.lastToast());
        // Shares are recorded in order: 0 is this 拉票, 1 the app share, 2 the feed share. The
        // indexes read below depend on that order.
        ShareCalls.Share lapiao = run.server.getPart(ShareCalls.class).shares().get(0);
        assertEquals("10014", lapiao.ownerid);
        assertEquals("7", lapiao.scene);
        assertEquals("5", lapiao.type);
        assertEquals("快来给新秀海选的小十四投一票吧!", lapiao.content);

        // 设置 → 分享给好友 → 微信
        AppRun.click(home, R.id.homeMineBtn);
        run.runUntil(() -> home.findViewById(R.id.setBtn) != null);
        AppRun.click(home, R.id.setBtn);
        Activity setting = run.next(home);
        assertTrue(String.valueOf(setting), setting instanceof SettingActivity);
        AppRun.click(setting, R.id.set_sharefriend);
        tapPlan("微信");
        // WeChatAccount.shares() records what was handed to WeChat; the wait is for that hand-off.
        run.runUntil(() -> WeChatAccount.shares().size() == 1);
        ShareCalls.Share app = run.server.getPart(ShareCalls.class).shares().get(1);
        assertEquals("4", app.scene);
        // WeChat must receive "session: " followed by the server's content and url, so the app
        // passes the server's text and link as they are.
        assertEquals(java.util.Collections.singletonList("session: " + app.content + " " + app.url), WeChatAccount.shares());
        // Settings is closed so the next clicks land on the home screen.
        setting.finish();

        // a star's page (我的 → 关注 → her row) → 更多 → 举报 → 色情
        AppRun.click(home, R.id.likeBtn);
        Activity follows = run.next(home);
        ListView rows = ((PullToRefreshListView) follows.findViewById(R.id.home_attention_stars_list)).getRefreshableView();
        // Row 1 is tapped below, so at least two rows are needed.
        run.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        AppRun.tapRow(rows, 1);
        Activity starPage = run.next(follows);
        assertTrue(String.valueOf(starPage), starPage instanceof MesStarProActivity);
        AppRun.click(starPage, R.id.moreBtn);
        tapPlan("举报");
        // After 举报 the report window is the latest popup.
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(report.getContentView().findViewById(R.id.sexInfoBtn));
        run.runUntil(() -> "举报成功!".equals(AppRun.lastToast()));
        assertEquals("举报成功!", AppRun.lastToast());
        List<Map<String, String>> reports = run.server.getData().getReports();
        assertEquals(1, reports.size());
        // gid is the star whose page was opened; cause 1 is what the sexInfoBtn choice sends.
        assertEquals("10001", reports.get(0).get("gid"));
        assertEquals("1", reports.get(0).get("cause"));
        assertEquals("10002", reports.get(0).get("uid"));

        // 动态 → 热门 → the pinned feed's 分享 → QQ空间
        AppRun.click(home, R.id.homeActionBtn);
        run.runUntil(() -> FeedsTest.count(FeedsTest.list((HomeTabActivity) home, MxFeedHotFragment.class)) > 0);
        AppRun.tap(FeedsTest.shown(FeedsTest.list((HomeTabActivity) home, MxFeedHotFragment.class), 0).findViewById(R.id.shareBtn));
        // Checked while the panel is still showing, before QQ空间 closes it.
        assertFalse("删除 shows on another's feed", shows("删除"));
        tapPlan("QQ空间");
        // 分享成功 is already the last toast from the first share, so the third recorded share is what
        // marks this one as done.
        run.runUntil(() -> run.server.getPart(ShareCalls.class).shares().size() == 3 && "分享成功".equals(AppRun.lastToast()));
        assertEquals("分享成功", AppRun.lastToast());
        ShareCalls.Share feed = run.server.getPart(ShareCalls.class).shares().get(2);
        assertEquals("2", feed.scene);
        assertEquals("10001", feed.ownerid);
        assertEquals("1", feed.pid);
        assertEquals("Star One的动态: 新歌MV拍摄花絮，周末上线 #音乐#", feed.content);

        // signed in as Star One: her own feed's 分享 shows 删除, Star Three's after it doesn't; her own → 删除
        Activity star = run.signIn(run.signOut(home), "13800000001", "star123");
        AppRun.click(star, R.id.homeActionBtn);
        // Row 2 is shared below, so more than two feeds are needed.
        run.runUntil(() -> FeedsTest.count(FeedsTest.list((HomeTabActivity) star, MxFeedHotFragment.class)) > 2);
        PullToRefreshListView starFeeds = FeedsTest.list((HomeTabActivity) star, MxFeedHotFragment.class);
        share(starFeeds, 0);
        assertTrue("no 删除 on her own feed", shows("删除"));
        // Each panel is dismissed before the next share so only one is showing at a time.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        share(starFeeds, 2);
        assertFalse("删除 shows on Star Three's feed after her own", shows("删除"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The feed is still there before 删除, so its absence at the end comes from the delete.
        assertNotNull(run.server.getData().getFeed("1"));
        share(starFeeds, 0);
        assertTrue("no 删除 on her own feed", shows("删除"));
        tapPlan("删除");
        run.runUntil(() -> "删除成功".equals(AppRun.lastToast()));
        assertEquals("删除成功", AppRun.lastToast());
        assertNull(run.server.getData().getFeed("1"));
    }

    /** Taps 分享 on row i of the feed list, scrolled into view first. */
    private static void share(PullToRefreshListView feeds, int i)
    {
        // setSelection adds the header count because adapter row i sits after the headers; idling
        // lets layout give row i a view before it is tapped.
        ListView lv = feeds.getRealListView();
        lv.setSelection(i + lv.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.tap(FeedsTest.shown(feeds, i).findViewById(R.id.shareBtn));
    }

    /** Whether the share panel that is showing, once laid out, shows the cell with that name to the user. */
    static boolean shows(String name)
    {
        // Idle first so the panel is laid out; the child index is the position minus the first
        // visible one, since a GridView holds views only for rows on screen.
        shadowOf(Looper.getMainLooper()).idle();
        GridView plans = plans();
        View label = plans.getChildAt(plan(plans, name) - plans.getFirstVisiblePosition()).findViewById(R.id.nameTv);
        // Both checks are needed: a cell can be VISIBLE yet have a hidden parent, or be clipped
        // wholly out of sight.
        return label.isShown() && label.getGlobalVisibleRect(new Rect());
    }

    /** Taps the cell with that name in the share panel that is showing. */
    static void tapPlan(String name)
    {
        GridView plans = plans();
        AppRun.tapRow(plans, plan(plans, name));
    }

    /** The grid of the share panel that is showing. */
    private static GridView plans()
    {
        // Relies on the share panel being the most recent popup.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (GridView) panel.getContentView().findViewById(R.id.shareGridView);
    }

    /** The position of the cell with that name in the grid. */
    private static int plan(GridView plans, String name)
    {
        for (int i = 0; i < plans.getAdapter().getCount(); i++)
        {
            if (name.equals(((Map<?, ?>) plans.getAdapter().getItem(i)).get("name")))
            {
                return i;
            }
        }
        // Thrown rather than returning -1, which would tap or read the wrong cell.
        throw new IllegalStateException("no " + name + " in the share panel");
    }
}
