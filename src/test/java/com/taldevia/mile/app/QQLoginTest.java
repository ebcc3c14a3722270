/*
 * Drives the app under Robolectric through a QQ sign-in. Before each test a QQ account with a
 * fixed openid, nickname and token is set on the device, and afterwards it is cleared and the run
 * stopped. The test checks that the server has no account for that openid, taps the QQ button and
 * expects the main tabs. It then checks that the server built the account from the QQ data, and
 * that the app's user holds its id, a live session token and the "qq" type.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;
import com.tencent.tauth.QQAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user signed in to QQ on the device taps the QQ button on the login screen and gets a new account. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest
{
    private static final String OPENID = "QQOPENID4711";
    private static final String TOKEN = "qqtoken-4711";

    private AppRun run;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
        // The openid and token set here are what the checks after sign-in compare against.
        QQAccount.set(OPENID, "小明QQ", TOKEN);
    }

    @After
    public void stopServer()
    {
        // Cleared before stopping, so the next test starts with no QQ account on the device.
        QQAccount.clear();
        run.stop();
    }

    @Test
    public void theQQButtonSignsInThroughTheServerAndOpensTheMainTabs() throws Exception
    {
        Activity login = run.next(run.launch());
        assertTrue(login instanceof LoginActivity);
        // the WeChat sign-in code is taken from the app's own broadcast only
        assertTrue(AppRun.onlyOwnBroadcasts("broadcast_weixin_login"));
        // Shows the account is made by this sign-in and was not already on the server.
        assertEquals(null, run.server.getData().findByThirdParty("qq", OPENID));

        AppRun.click(login, R.id.qqBtn);
        Activity home = run.next(login);
        System.out.println("Screen reached after QQ sign-in: " + (home == null ? null : AppRun.describe(home)));
        assertTrue(home instanceof HomeTabActivity);

        ServerData.User user = run.server.getData().findByThirdParty("qq", OPENID);
        assertNotNull("the server made no account for the QQ user", user);
        assertEquals("小明QQ", user.nickname);
        assertEquals(TOKEN, user.thirdToken);
        assertEquals(user.userid, MesUser.getInstance().getUid());
        // The server's session lookup maps the id and the app's stored token back to the user, so
        // equality shows the token is a live session for this account.
        assertEquals(user, run.server.getData().session(user.userid, MesUser.getInstance().getToken()));
        assertEquals("qq", MesUser.getInstance().getType());
    }
}
