/*
 * With no QQ account, opens the audition page, waits for one contestant in the gallery, and taps
 * 拉票 and then QQ空间. It expects the cancel toast and exactly one share recorded by the server,
 * which shows that the share text was still fetched before QQ answered.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.stub.server.ShareCalls;
import com.taldevia.mldz.R;
import com.tencent.tauth.QQAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The saved fan (10002) with no QQ account on the phone: the audition page's 拉票 → QQ空间 gets the
 * text from the server, and QQ answers as a user who backs out: "分享取消".
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCancelledTest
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
    public void aQzoneShareWithNoQQAccountIsCancelled() throws Exception
    {
        // The QQ account is held in static state, so it is cleared first in case an earlier test
        // set one.
        QQAccount.clear();
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        AppRun.click(home, R.id.auditionBtn);
        // Sliding the pager brings in the gallery, and the wait below asks for exactly one child
        // in it.
        run.slide((ViewPager) home.findViewById(R.id.viewPage));
        run.runUntil(() -> ((ViewGroup) home.findViewById(R.id.gallery)).getChildCount() == 1);
        AppRun.click(home, R.id.lapiao);
        ShareTest.tapPlan("QQ空间");
        run.runUntil(() -> "分享取消".equals(AppRun.lastToast()));
        assertEquals("分享取消", AppRun.lastToast());
        // One recorded share shows that the server was asked for the text even though the share
        // was then cancelled.
        assertEquals(1, run.server.getPart(ShareCalls.class).shares().size());
    }
}
