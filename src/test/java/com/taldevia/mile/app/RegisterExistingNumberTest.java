/*
 * Walks from launch through the login screen's phone button to register and enters the seeded
 * number 13800000001. Both steps are refused with the same message: asking for a code leaves no
 * code stored for the number, and submitting a typed code anyway shows the message again and opens
 * no next screen.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

/** A number that has an account is refused at register: no code is texted, and the server refuses the register call. */
@RunWith(RobolectricTestRunner.class)
public class RegisterExistingNumberTest
{
    /** a seeded account */
    private static final String PHONE = "13800000001";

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
    public void aNumberThatExistsIsRefused() throws Exception
    {
        Activity login = run.next(run.launch());
        AppRun.click(login, R.id.phoneBtn);
        Activity register = run.next(login);
        assertTrue(register instanceof RegisterActivity);

        AppRun.type(register, R.id.phoneNumEt, PHONE);
        AppRun.type(register, R.id.passwordEt, "secret88");
        AppRun.click(register, R.id.getCodeBtn);
        run.runUntil(() -> "该手机号已注册".equals(AppRun.lastToast()));
        assertEquals("该手机号已注册", AppRun.lastToast());
        assertNull(run.server.getSmsCode(PHONE));

        // typed in a code anyway: the server refuses the number itself
        int shown = ShadowToast.shownToastCount();
        // The toast count is taken first because the expected message equals the first refusal's,
        // so waiting on the text alone would end at once; the wait below needs a new toast.
        AppRun.type(register, R.id.checkCodeEt, "123456");
        AppRun.click(register, R.id.registerBtn);
        run.runUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("该手机号已注册", AppRun.lastToast());
        // A null next screen means register started nothing.
        assertNull(run.next(register));
    }
}
