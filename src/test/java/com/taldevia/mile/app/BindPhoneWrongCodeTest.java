/*
 * Checks that a wrong check code leaves a QQ user's account without a phone number. It reuses
 * BindPhoneTest.askCode to reach the binding screen with a code already texted, types a code that
 * cannot match, and then checks the toast, the screen and the server's user records.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;
import com.tencent.tauth.QQAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user signed in by QQ binds a phone number with a wrong check code: "手机号码绑定失败", the screen stays, and
 * the number is not his.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneWrongCodeTest
{
    private AppRun run;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
        // Sets the QQ account that the login screen's QQ button signs in with; stopServer clears
        // it again.
        QQAccount.set("QQOPENID7700", "小红QQ", "qqtoken-7700");
    }

    @After
    public void stopServer()
    {
        QQAccount.clear();
        run.stop();
    }

    @Test
    public void aWrongCheckCodeBindsNothing() throws Exception
    {
        Activity bind = BindPhoneTest.askCode(run);
        ServerData.User user = run.server.getData().findByThirdParty("qq", "QQOPENID7700");
        String code = run.server.getSmsCode(BindPhoneTest.NUMBER);
        // Types a code that must differ from the texted one: "111111" if the texted code is
        // "000000", otherwise "000000".
        AppRun.type(bind, R.id.checkNumEt, code.equals("000000") ? "111111" : "000000");
        AppRun.click(bind, R.id.submitBtn);
        run.runUntil(() -> "手机号码绑定失败".equals(AppRun.lastToast()));
        assertEquals("手机号码绑定失败", AppRun.lastToast());
        assertTrue(!bind.isFinishing());
        // Both the account's mobile field and a lookup by the number come back empty, so the
        // number was not given to anyone.
        assertNull(user.mobile);
        assertNull(run.server.getData().findByMobile(BindPhoneTest.NUMBER));
    }
}
