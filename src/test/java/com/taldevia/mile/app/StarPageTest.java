/*
 * Drives the whole app under Robolectric in one long scenario. A fresh AppRun per test brings up
 * the server, and sign-in goes through the real screens. Each step taps views and then polls with
 * runUntil, since pages fill in only after their requests return. Outcomes are checked twice: on
 * the screen through describe and text, and in the server's ServerData, as with the follow map and
 * the kept reports. Steps lean on earlier ones: the star page opened first is clicked again after
 * other screens were started over it, the follow is undone before it is redone, and the star's
 * sign-in comes last because it signs the fan out.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevia.mile.app.activity.AttetionActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MesStarProRoadActivity;
import com.taldevia.mile.app.activity.MesUserProActivity;
import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.activity.StarFansActivity;
import com.taldevia.mile.app.entity.responsebean.M077Resp;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * The fan signed in by phone opens 我的 > 喜欢 > Star One: her page shows her city, fans, popularity, rank and
 * guardian; 照片 opens the viewer, 资料 her details, 粉丝 her fans by their gifts, 人气 her road; the heart unfollows
 * (喜欢 then lists her no more) and follows again; 更多 > 举报 reports her; the guardian opens his user page. Star Four's
 * page has 游戏战绩: her game downloads and its installer starts. Star One, signed in after him, finds her own page:
 * its like count opens the stars she follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StarPageTest
{
    /**
     * One app and server per test, made in startServer and shut down in stopServer.
     */
    private AppRun run;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
    }

    /**
     * JUnit runs this even when an assertion failed, so a failed run's server is stopped before
     * the next test makes its own.
     */
    @After
    public void stopServer()
    {
        run.stop();
    }

    @Test
    public void theFanSeesAndUsesEverythingOnHisStarsPage() throws Exception
    {
        // Phone 13800000002 is the fan whose user id is 10002, as the server lookup and the report
        // check below rely on.
        Activity home = run.signIn("13800000002", "fan1234");
        Activity likes = openLikes(home);
        // Polls because the 喜欢 list fills from a request; describe gives the screen's texts each
        // in brackets, which is the form the later asserts match.
        run.runUntil(() -> AppRun.describe(likes).contains("Star One"));
        ListView list = ((PullToRefreshListView) likes.findViewById(R.id.home_attention_stars_list)).getRefreshableView();
        // Child 1 is the row tapped next; checking its height makes sure the list was laid out, so
        // tapRow hits a drawn row.
        assertTrue("her row shows", list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        AppRun.tapRow(list, 1);
        Activity star = run.next(likes);
        assertTrue(String.valueOf(star), star instanceof MesStarProActivity);

        // her header: city, fans, popularity, weekly rank (second of the women) and her guardian
        run.runUntil(() -> text(star, R.id.fansNumTv).equals("3"));
        // Printed so a failing run shows the whole header as the app rendered it.
        System.out.println("Star page: " + AppRun.describe(star));
        // Read only after the wait on the fans count, so these fields come from the same loaded
        // page data.
        assertEquals("上海", text(star, R.id.areaTv));
        assertEquals("3", text(star, R.id.fansNumTv));
        assertEquals("1200", text(star, R.id.sentimentNumTv));
        assertEquals("2", text(star, R.id.rankNumTv));
        assertEquals(View.VISIBLE, star.findViewById(R.id.topFansLayout).getVisibility());

        // 照片: her three photos; a tap opens the viewer
        run.runUntil(() -> star.findViewById(R.id.gridView) != null && ((GridView) star.findViewById(R.id.gridView)).getCount() == 3);
        GridView photos = (GridView) star.findViewById(R.id.gridView);
        assertEquals(3, photos.getCount());
        // Position 1 is the second of three photos, so the viewer's counter reads [2/3].
        AppRun.tapRow(photos, 1);
        Activity viewer = run.next(star);
        assertTrue(String.valueOf(viewer), viewer instanceof ShowPicturesActivity);
        // The intent carries all three paths, not just the tapped photo.
        assertEquals(3, viewer.getIntent().getStringArrayExtra("show_pictures").length);
        assertTrue(AppRun.describe(viewer), AppRun.describe(viewer).contains("[2/3]"));

        // 资料: her details
        AppRun.click(star, R.id.infoBtn);
        // The details load on the click, so the wait is on one field and the others are checked
        // once it shows.
        run.runUntil(() -> AppRun.describe(star).contains("84-60-88"));
        String info = AppRun.describe(star);
        assertTrue(info, info.contains("[03月08日 (双鱼座)]") && info.contains("[168]") && info.contains("[歌手]")
                && info.contains("[爱唱歌，爱旅行]"));

        // 动态: her latest post; she has no game, so no 游戏战绩
        AppRun.click(star, R.id.actionBtn);
        run.runUntil(() -> AppRun.describe(star).contains("#音乐#") || AppRun.describe(star).contains("#晚安#"));
        assertTrue(AppRun.describe(star), AppRun.describe(star).contains("#音乐#") || AppRun.describe(star).contains("#晚安#"));
        // gameBtn is shown only for a star with a game; Star Four below is the case where it turns
        // VISIBLE.
        assertEquals(View.GONE, star.findViewById(R.id.gameBtn).getVisibility());
        AppRun.click(star, R.id.photoListBtn);

        // 粉丝: her fans by what they gave her
        AppRun.click(star, R.id.fansBtn);
        Activity fans = run.next(star);
        assertTrue(String.valueOf(fans), fans instanceof StarFansActivity);
        ListView ranking = (ListView) fans.findViewById(R.id.starListView);
        // Waits for a non-empty adapter so the exact count of 3 is not read while the fans are
        // still loading.
        run.runUntil(() -> ranking.getCount() > 0);
        assertEquals(3, ranking.getCount());
        // Highest gift first: Fan Thirteen, who gave 300, heads the list.
        String[] order = {"Fan Thirteen", "Fan Fourteen", "Fan Two"};
        for (int i = 0; i < order.length; i++)
        {
            assertEquals(order[i], ((M077Resp.StarFansData) ranking.getAdapter().getItem(i)).username);
        }
        assertTrue(AppRun.describe(fans), AppRun.describe(fans).contains("[Fan Thirteen] [贡献人气：300]"));

        // 人气: the levels she reached, with the days, and what the next one needs
        AppRun.click(star, R.id.sentimentBtn);
        Activity road = run.next(star);
        assertTrue(String.valueOf(road), road instanceof MesStarProRoadActivity);
        ListView levels = (ListView) road.findViewById(R.id.listView);
        // Row 2's month is checked as well as the count, so rows are read only after their dates
        // are filled in.
        run.runUntil(() -> levels.getCount() == 6 && rowTexts(levels, 2).contains("08月"));
        assertEquals("[2025] [12月] [06] [蜜星1级] [已达成]", rowTexts(levels, 0));
        assertEquals("[08月] [21] [蜜星3级] [已达成]", rowTexts(levels, 2));
        // Row 3 is the first level not yet reached; instead of a date it shows the popularity
        // still missing.
        assertEquals("[蜜星4级] [还差400人气]", rowTexts(levels, 3));

        // the heart: unfollow (喜欢 lists her no more), then follow again
        ServerData.User fan = run.server.getData().getUser("10002");
        AppRun.click(star, R.id.attentionBtn);
        // Unfollowing asks first, so the latest dialog's confirm button is tapped; the second
        // click, which follows again, needs no dialog.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
        run.runUntil(() -> "取消关注成功".equals(AppRun.lastToast()));
        assertEquals("取消关注成功", AppRun.lastToast());
        assertFalse(fan.follows.containsKey("10001"));
        Activity likesNow = openLikes(home);
        // Waits for the list's image to turn visible before checking that her name is gone from
        // the reopened screen.
        run.runUntil(() -> likesNow.findViewById(R.id.home_attention_stars_image).getVisibility() == View.VISIBLE);
        assertFalse(AppRun.describe(likesNow), AppRun.describe(likesNow).contains("Star One"));
        // The star page is still clicked though 喜欢 was opened over it; Robolectric keeps both
        // activities alive.
        AppRun.click(star, R.id.attentionBtn);
        run.runUntil(() -> "关注成功".equals(AppRun.lastToast()));
        assertTrue(fan.follows.containsKey("10001"));

        // 更多 > 举报 > a cause
        AppRun.click(star, R.id.moreBtn);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView plans = (GridView) share.getContentView().findViewById(R.id.shareGridView);
        int report = -1;
        for (int i = 0; i < plans.getCount(); i++)
        {
            // Picks the share entry whose adapter id is 4097, keeping the last such position if
            // several match, rather than relying on a fixed position.
            report = plans.getAdapter().getItemId(i) == 4097 ? i : report;
        }
        AppRun.tapRow(plans, report);
        PopupWindow causes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // sexInfoBtn is the cause the server keeps as "1" in the report checked below.
        AppRun.tap(causes.getContentView().findViewById(R.id.sexInfoBtn));
        run.runUntil(() -> "举报成功!".equals(AppRun.lastToast()));
        assertEquals("举报成功!", AppRun.lastToast());
        // get(0) expects this report to be the first the server keeps: uid is the reporting fan,
        // gid the star.
        Map<String, String> kept = run.server.getData().getReports().get(0);
        assertEquals("10002", kept.get("uid"));
        assertEquals("10001", kept.get("gid"));
        assertEquals("1", kept.get("cause"));

        // her guardian (Fan Thirteen gave her most) opens his page
        AppRun.click(star, R.id.topFansLayout);
        Activity guardian = run.next(star);
        assertTrue(String.valueOf(guardian), guardian instanceof MesUserProActivity);
        run.runUntil(() -> AppRun.describe(guardian).contains("Fan Thirteen"));
        // The guardian page is Fan Thirteen's, the fan who topped the gift ranking above.
        assertEquals("Fan Thirteen", text(guardian, R.id.girlNameTv));
        assertEquals("广东", text(guardian, R.id.areaTv));
        AppRun.click(guardian, R.id.infoBtn);
        run.runUntil(() -> AppRun.describe(guardian).contains("[m10013]"));
        assertTrue(AppRun.describe(guardian), AppRun.describe(guardian).contains("[m10013]"));
        AppRun.click(guardian, R.id.moreBtn);
        PopupWindow shareHim = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Compared with causes so that the earlier report popup cannot pass as the one the
        // guardian's 更多 opened.
        assertTrue(shareHim != causes && shareHim.isShowing());

        // Star Four, found by her id, has a game: 游戏战绩 lists it at the screen's width; a tap (not installed)
        // downloads its package from the server and starts the installer on the file
        AppRun.click(home, R.id.homeIndexBtn);
        // The search button is clickable only once the tab has switched, hence the wait.
        run.runUntil(() -> home.findViewById(R.id.searchBtn) != null && home.findViewById(R.id.searchBtn).isShown());
        AppRun.click(home, R.id.searchBtn);
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.searchEt)).setText("10004");
        // Searching by a star's id opens her page directly, as the instanceof check shows.
        AppRun.tap(search.findViewById(R.id.toSearchBtn));
        Activity four = run.next(home);
        assertTrue(String.valueOf(four), four instanceof MesStarProActivity);
        run.runUntil(() -> four.findViewById(R.id.gameBtn).getVisibility() == View.VISIBLE);
        assertEquals("游戏战绩", text(four, R.id.gameBtn));
        AppRun.click(four, R.id.gameBtn);
        run.runUntil(() -> four.findViewById(R.id.listView) != null && ((ListView) four.findViewById(R.id.listView)).getChildCount() == 1);
        ListView games = (ListView) four.findViewById(R.id.listView);
        View icon = games.getChildAt(0).findViewById(R.id.fans_stars_info_icon);
        // The icon is as wide as Robolectric's default 320-pixel screen, and its height scales by
        // 320 over 640: 320 * 320 / 640 = 160.
        assertEquals(320, icon.getWidth());
        assertEquals(320 * 320 / 640, icon.getHeight());
        AppRun.tapRow(games, 0);
        PopupWindow download = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("下载蜜星消消乐", ((TextView) download.getContentView().findViewById(R.id.title_tv)).getText().toString());
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] install = new Intent[1];
        // Polled because the package is downloaded before the installer is started.
        run.runUntil(() -> (install[0] = shadowOf(four).getNextStartedActivity()) != null);
        assertNotNull("no installer started", install[0]);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Byte equality with the server's seed file shows the file handed to the installer is the
        // whole downloaded package.
        assertArrayEquals(run.server.getData().getFile("seed/game-1.apk"),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

        // Star One on her own page: its like count opens the stars she follows
        Activity starHome = run.signIn(run.signOut(home), "13800000001", "star123");
        AppRun.click(starHome, R.id.homeIndexBtn);
        run.runUntil(() -> starHome.findViewById(R.id.searchBtn) != null && starHome.findViewById(R.id.searchBtn).isShown());
        AppRun.click(starHome, R.id.searchBtn);
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) window.findViewById(R.id.searchEt)).setText("10001");
        AppRun.tap(window.findViewById(R.id.toSearchBtn));
        // Her own page is found by her id, the same way Star Four's was.
        Activity own = run.next(starHome);
        assertTrue(String.valueOf(own), own instanceof MesStarProActivity);
        run.runUntil(() -> own.findViewById(R.id.likeBtn).isShown());
        AppRun.click(own, R.id.likeBtn);
        Activity herLikes = run.next(own);
        assertTrue(String.valueOf(herLikes), herLikes instanceof AttetionActivity);
    }

    /** 我的 > 喜欢: the stars he follows. */
    private Activity openLikes(Activity home) throws InterruptedException
    {
        AppRun.click(home, R.id.homeMineBtn);
        // The like button is clickable only after the 我的 tab is switched in, so it is waited for
        // before the click.
        run.runUntil(() -> home.findViewById(R.id.likeBtn) != null && home.findViewById(R.id.likeBtn).isShown());
        AppRun.click(home, R.id.likeBtn);
        Activity likes = run.next(home);
        assertTrue(String.valueOf(likes), likes instanceof AttetionActivity);
        return likes;
    }

    /** The texts that the list's row at that position shows. */
    private static String rowTexts(ListView list, int position)
    {
        StringBuilder out = new StringBuilder();
        // getView with no view to reuse builds the row afresh, so the row can be read whether or
        // not it is on screen.
        AppRun.texts(list.getAdapter().getView(position, null, list), out);
        return out.toString().trim();
    }

    private static String text(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // A view that is not a TextView fails here with ClassCastException; the assert above gives
        // a plainer failure for a missing id.
        return ((TextView) view).getText().toString();
    }
}
