/*
 * Registers 13912345678 from launch through login, register, the code request and the submit, then
 * signs out by clearing the prefs and signs in again on the phone login screen. The texted code is
 * read from the stub server. After each sign-in it checks the app's current user against the
 * server: the uid, the stored password hash, the session for the app's token, the default nickname
 * and the login type.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.activity.LoginPhoneActivity;
import com.taldevia.mile.app.activity.RegisterActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.lib.util.MD5;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user registers a phone number from the app's start, then signs in with it on the phone login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterThenLoginTest
{
    private static final String PHONE = "13912345678";
    private static final String PASSWORD = "secret88";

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
    public void aNewNumberRegistersWithTheTextedCodeAndThenSignsIn() throws Exception
    {
        Activity login = run.next(run.launch());
        assertTrue(login instanceof LoginActivity);
        AppRun.click(login, R.id.phoneBtn);
        Activity register = run.next(login);
        assertTrue(register instanceof RegisterActivity);

        AppRun.type(register, R.id.phoneNumEt, PHONE);
        AppRun.type(register, R.id.passwordEt, PASSWORD);
        AppRun.click(register, R.id.getCodeBtn);
        // The code exists on the server only once it has handled the request, so the test waits
        // for it to appear.
        run.runUntil(() -> run.server.getSmsCode(PHONE) != null);
        String code = run.server.getSmsCode(PHONE);
        assertNotNull("the server texted no code", code);
        AppRun.type(register, R.id.checkCodeEt, code);
        AppRun.click(register, R.id.registerBtn);
        Activity home = run.next(register);
        // Prints the screen reached, so that a failing assertion below can be traced from the test
        // output.
        System.out.println("Screen reached after register: " + (home == null ? null : AppRun.describe(home)));
        assertTrue(home instanceof HomeTabActivity);
        ServerData.User user = run.server.getData().findByMobile(PHONE);
        assertNotNull(user);
        assertEquals(user.userid, MesUser.getInstance().getUid());
        // The server stores MD5.PHP2JAVAMD5 of the typed password, not the password itself.
        assertEquals(MD5.PHP2JAVAMD5(PASSWORD), user.pass);
        // session() with the app's saved token must give back the same user, so the token the app
        // holds is one the server issued for that uid.
        assertEquals(user, run.server.getData().session(user.userid, MesUser.getInstance().getToken()));
        // The default nickname ends with the number's last four digits, 5678 here.
        assertEquals("用户5678", MesUser.getInstance().getNname());

        // sign out as the app's logout does (it clears the saved user), then start the app again
        PreUtil.clear();
        login = run.next(run.launch());
        assertTrue(login instanceof LoginActivity);
        AppRun.click(login, R.id.phoneBtn);
        register = run.next(login);
        // The login button on register leads to the phone login screen, where the number and
        // password are typed.
        AppRun.click(register, R.id.loginBtn);
        Activity phoneLogin = run.next(register);
        assertTrue(phoneLogin instanceof LoginPhoneActivity);
        AppRun.type(phoneLogin, R.id.phoneNumEt, PHONE);
        AppRun.type(phoneLogin, R.id.passwordEt, PASSWORD);
        AppRun.click(phoneLogin, R.id.loginBtn);
        home = run.next(phoneLogin);
        System.out.println("Screen reached after login: " + (home == null ? null : AppRun.describe(home)));
        assertTrue(home instanceof HomeTabActivity);
        assertEquals(user.userid, MesUser.getInstance().getUid());
        assertEquals(user, run.server.getData().session(user.userid, MesUser.getInstance().getToken()));
        // A phone sign-in leaves the user's type as "mobile".
        assertEquals("mobile", MesUser.getInstance().getType());
    }
}
