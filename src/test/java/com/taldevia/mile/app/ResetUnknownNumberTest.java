package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.FindPwdActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A password reset for a number that has no account is refused: no code is texted and the server's message shows. */
@RunWith(RobolectricTestRunner.class)
public class ResetUnknownNumberTest
{
    private static final String PHONE = "13700001111";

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
    public void anUnknownNumberIsRefused() throws Exception
    {
        Activity login = run.next(run.launch());
        AppRun.click(login, R.id.phoneBtn);
        Activity register = run.next(login);
        AppRun.click(register, R.id.loginBtn);
        Activity phoneLogin = run.next(register);
        AppRun.click(phoneLogin, R.id.forgetBtn);
        Activity reset = run.next(phoneLogin);
        assertTrue(reset instanceof FindPwdActivity);

        AppRun.type(reset, R.id.phoneNumEt, PHONE);
        AppRun.type(reset, R.id.passwordEt, "brandnew77");
        // asking for a code: the server says the number has no account, so none is texted
        AppRun.click(reset, R.id.getCodeBtn);
        run.runUntil(() -> "该手机号未注册".equals(AppRun.lastToast()));
        assertEquals("该手机号未注册", AppRun.lastToast());
        assertNull(run.server.getSmsCode(PHONE));

        // submitting anyway with a guessed code: the server refuses the reset with its message
        ShadowToast.reset();
        AppRun.type(reset, R.id.checkCodeEt, "123456");
        AppRun.click(reset, R.id.enterBtn);
        run.runUntil(() -> "该手机号未注册".equals(AppRun.lastToast()));
        assertEquals("该手机号未注册", AppRun.lastToast());
        // The single call to this endpoint is the submit, sent with type reset; the earlier code
        // request is not among its calls.
        assertEquals(1, run.server.getCalls("/mesapi/user/mobile").size());
        assertEquals("reset", run.server.getCalls("/mesapi/user/mobile").get(0).get("type"));
        // A refused reset leaves the screen open.
        assertFalse(reset.isFinishing());
        // A reset attempt creates no account.
        assertNull(run.server.getData().findByMobile(PHONE));
    }
}
