package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.more.HomeMineStarFragment;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A saved star (10001) on the main tab screen: the help window shows on her first start and steps through its
 * pictures, her "mine" tab is the star's one with her photos, counts and details, the release button opens the
 * star's release window, and the help window does not show again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabStarTest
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
    public void theStarSeesTheHelpOnceHerMineTabAndHerReleaseWindow() throws Exception
    {
        // Prefs are set up and the star is stored before the launch, so the app opens straight on
        // the main tab as 10001 instead of at login.
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10001");
        MesUser.getInstance().setIsGirl(true);
        Activity screen = run.next(run.launch());
        assertTrue(String.valueOf(screen), screen instanceof HomeTabActivity);
        HomeTabActivity home = (HomeTabActivity) screen;
        // Gives the help window time to be posted before the wait below looks for it.
        idle(1000);

        // the help window on the first start: three pictures, one per tap, then it closes
        run.runUntil(() -> latestPopup() != null && latestPopup().isShowing());
        // latestPopup() is null until some popup has shown, so the wait above checks for null
        // before asking isShowing.
        PopupWindow help = latestPopup();
        assertNotNull("no help window", help);
        assertTrue(help.isShowing());
        View helpLayout = help.getContentView().findViewById(R.id.helpLayout);
        assertNotNull(helpLayout);
        assertTrue(help.getContentView().findViewById(R.id.helpIv1).isShown());
        // Each tap on the layout moves to the next picture; the third tap closes the window.
        AppRun.tap(helpLayout);
        assertTrue(help.getContentView().findViewById(R.id.helpIv2).isShown());
        AppRun.tap(helpLayout);
        assertTrue(help.getContentView().findViewById(R.id.helpIv3).isShown());
        AppRun.tap(helpLayout);
        assertFalse(help.isShowing());

        // her "mine" tab is the star's
        AppRun.click(home, R.id.homeMineBtn);
        // The tab switch lands later on the main looper, so the wait needs both the fragment type
        // and its visibility.
        run.runUntil(() -> shown(home) instanceof HomeMineStarFragment && shown(home).isVisible());
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof HomeMineStarFragment);
        // it shows her photos (after the add tile), fans, weekly rank, popularity and, on 资料, her details
        View mine = shown(home).getView();
        // Four grid items: the add tile plus three photos.
        run.runUntil(() -> text(mine, R.id.fansNumTv).equals("3") && mine.findViewById(R.id.gridView) != null
                && ((GridView) mine.findViewById(R.id.gridView)).getCount() == 4);
        assertEquals(4, ((GridView) mine.findViewById(R.id.gridView)).getCount());
        assertEquals("2", text(mine, R.id.rankNumTv));
        assertEquals("1200", text(mine, R.id.sentimentNumTv));
        AppRun.tap(mine.findViewById(R.id.infoBtn));
        // The details load after the tap on 资料, so the wait is on a text from them rather than on
        // the tap.
        run.runUntil(() -> AppRun.describe(home).contains("84-60-88"));
        assertTrue(AppRun.describe(home), AppRun.describe(home).contains("[歌手]"));
        AppRun.tap(mine.findViewById(R.id.photoListBtn));
        // Back on 相册, the pager is on its first page.
        assertEquals(0, ((ViewPager) mine.findViewById(R.id.viewPage)).getCurrentItem());

        // the release button opens the star's release window
        AppRun.click(home, R.id.homeReleaseImage);
        PopupWindow release = latestPopup();
        // Not the help window, so this is a new popup opened by the release button.
        assertTrue(release != help && release.isShowing());
        assertNotNull(release.getContentView().findViewById(R.id.videoBtn));
        release.dismiss();

        // the next start shows no help window
        Activity again = run.next(run.launch());
        assertTrue(String.valueOf(again), again instanceof HomeTabActivity);
        // Not expected to come true; it only gives a second help window time to appear before the
        // check below.
        run.runUntil(() -> latestPopup() != release);
        assertSame("the help window showed again", release, latestPopup());
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets the screen settle as a user would see it before the next tap. */
    private static void idle(long millis) throws InterruptedException
    {
        // Each pass moves the looper clock 100 ms and sleeps 20 ms so work on other threads can
        // post back; idle(1000) makes at most 50 passes, so up to 5000 ms of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The tab fragment that the main screen shows. */
    private static Fragment shown(HomeTabActivity home)
    {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
        {
            // Hidden tabs stay in the manager, so isVisible picks the current one; null entries
            // are skipped, and null is returned while no tab is shown.
            if (fragment != null && fragment.getId() == R.id.homeTabContent && fragment.isVisible())
            {
                return fragment;
            }
        }
        return null;
    }
}
