package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.taldevia.mile.app.activity.BindPhoneActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LogoutActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.lib.util.MD5;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;
import com.tencent.tauth.QQAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user signed in by QQ binds a phone number: 帐号和退出 > 绑定手机, the number, a password, the code texted to
 * the number: "手机号码绑定成功"; the number and password then sign him in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest
{
    /**
     * No seed user may hold this number: BindPhoneWrongCodeTest asserts that after a failed bind
     * no user at all has it.
     */
    static final String NUMBER = "13900000077";

    private AppRun run;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
        // The QQ button on the login screen signs in as this account, so askCode depends on it; it
        // is cleared after each test so no later test signs in as it.
        QQAccount.set("QQOPENID7700", "小红QQ", "qqtoken-7700");
    }

    @After
    public void stopServer()
    {
        QQAccount.clear();
        run.stop();
    }

    @Test
    public void aQQUserBindsANumberThatThenSignsIn() throws Exception
    {
        Activity bind = askCode(run);
        // The QQ user's record is fetched before the bind and read again after it, so the
        // assertion sees the server's own object change.
        ServerData.User user = run.server.getData().findByThirdParty("qq", "QQOPENID7700");
        // The code is the one the server texted to NUMBER, so askCode must already have seen the
        // "sent" toast.
        String code = run.server.getSmsCode(NUMBER);
        AppRun.type(bind, R.id.checkNumEt, code);
        AppRun.click(bind, R.id.submitBtn);
        // A successful bind finishes the screen, so the test waits on that rather than on the
        // toast.
        run.runUntil(bind::isFinishing);
        assertEquals("手机号码绑定成功", AppRun.lastToast());
        assertEquals(NUMBER, user.mobile);

        // the number and password sign in to his account
        JsonObject signedIn = AppRun.call("POST", "/user/login", null,
                "{\"type\":\"mobile\",\"data\":{\"mobile\":\"" + NUMBER + "\",\"pass\":\"" + MD5.PHP2JAVAMD5("bind1234") + "\"}}");
        // The sign-in must return the QQ user's id. That proves the number and password joined his
        // account instead of making a new one. The password is sent as MD5.PHP2JAVAMD5 of the
        // plain text typed in askCode.
        assertEquals(user.userid, signedIn.get("userid").getAsString());
    }

    /**
     * A new user by QQ (the account set on the stand-in): 我的 > 设置 > 帐号和退出 > 绑定手机, a new number and a
     * password, and the code texted to it; the binding screen, waiting for the code.
     */
    static Activity askCode(AppRun run) throws InterruptedException
    {
        // run.launch() opens the login screen; each run.next(x) returns the screen that x started.
        Activity login = run.next(run.launch());
        AppRun.click(login, R.id.qqBtn);
        Activity home = run.next(login);
        assertTrue(String.valueOf(home), home instanceof HomeTabActivity);
        AppRun.click(home, R.id.homeMineBtn);
        // The 我的 tab builds its view later, so setBtn is null until then.
        run.runUntil(() -> home.findViewById(R.id.setBtn) != null);
        AppRun.click(home, R.id.setBtn);
        Activity settings = run.next(home);
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
        AppRun.click(settings, R.id.logout);
        Activity account = run.next(settings);
        assertTrue(String.valueOf(account), account instanceof LogoutActivity);
        ((CheckBox) account.findViewById(R.id.checkBox)).setChecked(true);
        // The checkbox is ticked before phoneNumLayout is tapped.
        AppRun.click(account, R.id.phoneNumLayout);
        Activity bind = run.next(account);
        assertTrue(String.valueOf(bind), bind instanceof BindPhoneActivity);
        AppRun.type(bind, R.id.phoneNumEt, NUMBER);
        AppRun.type(bind, R.id.passwordEt, "bind1234");
        AppRun.click(bind, R.id.checkBtn);
        run.runUntil(() -> "验证码已发送，请注意查收".equals(AppRun.lastToast()));
        assertEquals("验证码已发送，请注意查收", AppRun.lastToast());
        return bind;
    }
}
