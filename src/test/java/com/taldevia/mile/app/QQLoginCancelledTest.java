/*
 * Launches the app to its login screen, taps the QQ button with no QQ account set, and waits for
 * the 授权取消 toast. It then checks that no screen followed, the login screen stays open, the server
 * got no login call, its user count is unchanged and no user id is stored.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mldz.R;
import com.tencent.tauth.QQAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user backs out of the QQ sign-in: the app stays on the login screen and the server makes no account. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginCancelledTest
{
    private AppRun run;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
        // QQAccount holds its account across tests, so it is cleared here to start with none, even
        // if an earlier test set one.
        QQAccount.clear();
    }

    @After
    public void stopServer()
    {
        run.stop();
    }

    @Test
    public void backingOutOfQQLeavesTheUserOnTheLoginScreen() throws Exception
    {
        Activity login = run.next(run.launch());
        assertTrue(login instanceof LoginActivity);
        int accounts = run.server.getData().allUsers().size();

        AppRun.click(login, R.id.qqBtn);
        run.runUntil(() -> "授权取消".equals(AppRun.lastToast()));
        assertEquals("授权取消", AppRun.lastToast());
        // Null is expected because the cancelled sign-in must start no screen after the login one.
        assertNull(run.next(login));
        assertTrue(!login.isFinishing());
        assertTrue(run.server.getCalls("/mesapi/user/login").isEmpty());
        assertEquals(accounts, run.server.getData().allUsers().size());
        assertTrue(MesUser.getInstance().getUid() == null || MesUser.getInstance().getUid().isEmpty());
    }
}
