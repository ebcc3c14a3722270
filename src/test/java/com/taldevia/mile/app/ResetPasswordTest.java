/*
 * Reaches the reset screen through login, register and phone login, asks for a code for the seeded
 * account 13800000002 and submits it with a new password. It then checks that the server stores
 * the new password's hash. Back on the phone login screen, the old password is refused and the new
 * one signs in, with the app's uid and token matching the server's user and session.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.FindPwdActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LoginPhoneActivity;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.lib.util.MD5;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user who forgot the password resets it by phone from the login screens, then signs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest
{
    // 13800000002 is a seeded account whose password is fan1234
    private static final String PHONE = "13800000002";
    /**
     * The old password must be the seeded one, so its refusal after the reset shows the change
     * took effect.
     */
    private static final String OLD_PASSWORD = "fan1234";
    private static final String NEW_PASSWORD = "brandnew77";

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
    public void theTextedCodeSetsANewPasswordThatThenSignsIn() throws Exception
    {
        Activity login = run.next(run.launch());
        AppRun.click(login, R.id.phoneBtn);
        Activity register = run.next(login);
        AppRun.click(register, R.id.loginBtn);
        Activity phoneLogin = run.next(register);
        assertTrue(phoneLogin instanceof LoginPhoneActivity);
        AppRun.click(phoneLogin, R.id.forgetBtn);
        Activity reset = run.next(phoneLogin);
        assertTrue(reset instanceof FindPwdActivity);

        AppRun.type(reset, R.id.phoneNumEt, PHONE);
        AppRun.type(reset, R.id.passwordEt, NEW_PASSWORD);
        AppRun.click(reset, R.id.getCodeBtn);
        run.runUntil(() -> run.server.getSmsCode(PHONE) != null);
        String code = run.server.getSmsCode(PHONE);
        assertNotNull("the server texted no code", code);
        AppRun.type(reset, R.id.checkCodeEt, code);
        AppRun.click(reset, R.id.enterBtn);
        // The user is fetched before the reset completes, so the later pass assertion relies on
        // the server updating this same User object in place.
        ServerData.User user = run.server.getData().findByMobile(PHONE);
        // The reset screen finishing marks success; if it stays open, the failure message carries
        // the last toast.
        run.runUntil(() -> reset.isFinishing());
        assertTrue("the reset screen stayed open: " + AppRun.lastToast(), reset.isFinishing());
        assertEquals(MD5.PHP2JAVAMD5(NEW_PASSWORD), user.pass);

        // the old password is refused now
        AppRun.type(phoneLogin, R.id.phoneNumEt, PHONE);
        // The phone login screen is still below the finished reset screen, so the test types into
        // it directly.
        AppRun.type(phoneLogin, R.id.passwordEt, OLD_PASSWORD);
        AppRun.click(phoneLogin, R.id.loginBtn);
        run.runUntil(() -> "手机号或密码错误".equals(AppRun.lastToast()));
        assertEquals("手机号或密码错误", AppRun.lastToast());
        // A refused sign-in opens no next screen.
        assertNull(run.next(phoneLogin));

        // and the new one signs in
        AppRun.type(phoneLogin, R.id.passwordEt, NEW_PASSWORD);
        // The phone field keeps the number typed before, so only the password is typed again.
        AppRun.click(phoneLogin, R.id.loginBtn);
        Activity home = run.next(phoneLogin);
        System.out.println("Screen reached after login: " + (home == null ? null : AppRun.describe(home)));
        assertTrue(home instanceof HomeTabActivity);
        assertEquals(user.userid, MesUser.getInstance().getUid());
        // The app's saved token must find this user's session on the server.
        assertEquals(user, run.server.getData().session(user.userid, MesUser.getInstance().getToken()));
    }
}
