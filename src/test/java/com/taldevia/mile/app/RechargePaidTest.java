package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.srapp.abm.BillingActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying mibi when the billing screen answers paid (set by this test only): the screen takes the paid
 * path and asks the server to confirm the order (faceid 97), which the server stand-in does not know,
 * so nothing is credited.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePaidTest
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
        BillingActivity.setAnswerPaidForTest(false);
        run.stop();
    }

    @Test
    public void aPaidAnswerTakesThePaidPathAndCreditsNothingUnconfirmed() throws Exception
    {
        BillingActivity.setAnswerPaidForTest(true);
        Activity screen = RechargeUnpaidTest.openRecharge(run);
        int code = RechargeUnpaidTest.buyFirstPack(run, screen);
        assertEquals(0, code);
        run.runUntil(() -> ShadowToast.showedToast("支付成功，蜜币马上就会冲入到您的账户中!"));

        assertTrue(ShadowToast.showedToast("支付成功，蜜币马上就会冲入到您的账户中!"));
        assertFalse(screen.isFinishing());
        assertEquals("米币余额：50", ((TextView) screen.findViewById(R.id.recharge_last_fee)).getText().toString());
        assertEquals(50, run.server.getData().getUser("10002").money);
    }
}
