/*
 * Fills the register screen for 13911112222 and asks for a code, then submits a code one digit
 * off. It checks that the server's refusal message shows, that no screen opens and that the server
 * has no account for the number.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.RegisterActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register refuses a check code other than the one the server texted, with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class RegisterWrongCodeTest
{
    private static final String PHONE = "13911112222";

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
    public void aWrongCheckCodeIsRefused() throws Exception
    {
        Activity login = run.next(run.launch());
        AppRun.click(login, R.id.phoneBtn);
        Activity register = run.next(login);
        assertTrue(register instanceof RegisterActivity);

        AppRun.type(register, R.id.phoneNumEt, PHONE);
        AppRun.type(register, R.id.passwordEt, "secret88");
        AppRun.click(register, R.id.getCodeBtn);
        // Waiting for both the stored code and the sent toast makes sure the app has handled the
        // server's answer before the code field is filled.
        run.runUntil(() -> run.server.getSmsCode(PHONE) != null && "验证码已发送，请注意查收".equals(AppRun.lastToast()));
        String code = run.server.getSmsCode(PHONE);
        assertNotNull(code);
        // a code that differs from the texted one in its last digit
        String wrong = code.substring(0, code.length() - 1) + (char) ('0' + (code.charAt(code.length() - 1) - '0' + 1) % 10);
        // The last digit is raised by one modulo 10, so a code ending 4 ends 5 and one ending 9
        // ends 0; the length stays the same and only that digit differs.
        AppRun.type(register, R.id.checkCodeEt, wrong);
        AppRun.click(register, R.id.registerBtn);
        run.runUntil(() -> "验证码错误".equals(AppRun.lastToast()));
        assertEquals("验证码错误", AppRun.lastToast());
        assertNull(run.next(register));
        // A refused register leaves no account for the number on the server.
        assertNull(run.server.getData().findByMobile(PHONE));
    }
}
