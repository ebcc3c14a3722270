/*
 * Walks from the launch screen through the phone and login buttons to the phone login screen, then
 * submits a known phone number with a wrong password. The refusal must show as the server's toast,
 * open no further screen and leave no uid in the saved user.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.LoginPhoneActivity;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone login screen refuses a wrong password with the server's message and stays signed out. */
@RunWith(RobolectricTestRunner.class)
public class LoginWrongPasswordTest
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
    public void aWrongPasswordIsRefused() throws Exception
    {
        Activity login = run.next(run.launch());
        AppRun.click(login, R.id.phoneBtn);
        Activity register = run.next(login);
        AppRun.click(register, R.id.loginBtn);
        Activity phoneLogin = run.next(register);
        assertTrue(phoneLogin instanceof LoginPhoneActivity);

        // 13800000002 is a seeded account whose password is fan1234
        AppRun.type(phoneLogin, R.id.phoneNumEt, "13800000002");
        // One character longer than the seeded fan1234, so only the password is wrong.
        AppRun.type(phoneLogin, R.id.passwordEt, "fan12345");
        AppRun.click(phoneLogin, R.id.loginBtn);
        run.runUntil(() -> "手机号或密码错误".equals(AppRun.lastToast()));
        assertEquals("手机号或密码错误", AppRun.lastToast());
        assertNull(run.next(phoneLogin));
        // A signed-out user may have either a null or an empty uid.
        assertTrue(MesUser.getInstance().getUid() == null || MesUser.getInstance().getUid().isEmpty());
    }
}
