/*
 * Saves user 10002, launches the app, and checks that the screen after the splash is
 * HomeTabActivity with HomeFragment in its tab content. The screen's description is printed before
 * the assertions, so it appears even when they fail.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.home.HomeFragment;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start from its launcher with a saved user; prints the screen it reaches (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartSavedUserTest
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
    public void withASavedUserTheSplashOpensTheMainTabsOnTheHomeTab() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        // run.next(run.launch()) gives the screen the splash opens, not the splash itself.
        Activity screen = run.next(run.launch());
        System.out.println("Screen reached: " + AppRun.describe(screen));
        assertTrue(screen instanceof HomeTabActivity);
        android.support.v4.app.FragmentManager fragments = ((HomeTabActivity) screen).getSupportFragmentManager();
        // The fragment is added after the activity starts, so the test waits for it before
        // checking its class.
        run.runUntil(() -> fragments.findFragmentById(R.id.homeTabContent) != null);
        assertEquals(HomeFragment.class, fragments.findFragmentById(R.id.homeTabContent).getClass());
    }
}
