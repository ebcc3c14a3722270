/*
 * With no saved user, checks that the launch shows IndexActivity and that the next screen is
 * LoginActivity, printing that screen's description before the check.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.IndexActivity;
import com.taldevia.mile.app.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start from its launcher with no saved user; prints the screen it reaches (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest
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
    public void withNoSavedUserTheSplashOpensTheLoginScreen() throws Exception
    {
        // No PreUtil.init and no uid before launch, unlike the saved-user tests; that is what
        // makes this the no-user case.
        Activity splash = run.launch();
        assertTrue(splash instanceof IndexActivity);
        Activity screen = run.next(splash);
        System.out.println("Screen reached: " + AppRun.describe(screen));
        assertTrue(screen instanceof LoginActivity);
    }
}
