/*
 * Drives the recharge screen for the saved user 10002 against the stub server and checks that an
 * unpaid billing answer credits nothing. openRecharge sets up the saved prefs and uid, starts the
 * screen and waits for the 50-mibi balance. buyFirstPack taps the first pack, builds the billing
 * activity from the captured intent and feeds its result back to the screen. The test then repeats
 * this for the three-day VIP and reopens the screen to see the reloaded state, checking orders,
 * balance and VIP fields on the server each time.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.srapp.abm.BillingActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Buying mibi, then 三天VIP, on the recharge screen when the billing screen answers unpaid (its only answer outside
 * tests): neither is credited.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeUnpaidTest
{
    /**
     * A new AppRun is made for the test, and the order counts asserted below count only the orders
     * this test makes.
     */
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

    /** Opens the recharge screen as SendGiftWindow does, for the saved user 10002 (50 mibi). */
    static Activity openRecharge(AppRun run) throws Exception
    {
        // The prefs and uid are set before the screen starts because the screen shows the balance
        // of the current user; the wait for 50 shows that the balance has loaded.
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        // The screen is started straight from an intent, so calling openRecharge again yields a
        // fresh screen that reloads its data.
        Activity screen = run.start(new Intent(RuntimeEnvironment.getApplication(), RechargeFeeActivity.class));
        TextView balance = (TextView) screen.findViewById(R.id.recharge_last_fee);
        // The assertion after the wait repeats its condition, so a wait that ends without the
        // balance fails the test here.
        run.runUntil(() -> balance.getText().toString().equals("米币余额：50"));
        assertEquals("米币余额：50", balance.getText().toString());
        return screen;
    }

    /** Taps the first mibi pack and lets the billing screen that it starts answer; returns its result code. */
    static int buyFirstPack(AppRun run, Activity screen) throws Exception
    {
        AppRun.click(screen, R.id.recharge_one_layout);
        // The one-element array lets the lambda store the started intent, since a lambda may
        // capture only effectively final locals.
        final Intent[] started = new Intent[1];
        run.runUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("no billing screen started", started[0]);
        assertEquals(BillingActivity.class.getName(), started[0].getComponent().getClassName());
        // 1800 is the price for the first pack; the three-day VIP below asks 600.
        assertEquals(1800, started[0].getIntExtra("BILLING_PRICE", 0));
        // The billing screen is built by hand from the captured intent because Robolectric only
        // records started activities; setup() runs its lifecycle, and by the end of it the screen
        // is finishing and has set its result.
        Activity billing = Robolectric.buildActivity(BillingActivity.class, started[0]).setup().get();
        assertEquals(true, billing.isFinishing());
        int code = shadowOf(billing).getResultCode();
        // receiveResult hands the billing result to the recharge screen as a returning activity
        // would, and idling the main looper runs the work that posts before the code is returned.
        shadowOf(screen).receiveResult(started[0], code, shadowOf(billing).getResultIntent());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return code;
    }

    @Test
    public void anUnpaidAnswerCreditsNothing() throws Exception
    {
        Activity screen = openRecharge(run);
        int code = buyFirstPack(run, screen);

        // A paid answer gives 0, so a nonzero code is the unpaid answer.
        assertNotEquals(0, code);
        assertEquals("支付失败!", AppRun.lastToast());
        assertFalse(screen.isFinishing());
        assertEquals("米币余额：50", ((TextView) screen.findViewById(R.id.recharge_last_fee)).getText().toString());
        List<ServerData.Order> orders = run.server.getData().getOrders("10002");
        // The order is still made on the server before billing: one order, goodid "1", left
        // unpaid, with the balance still 50.
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).goodid);
        assertFalse(orders.get(0).paid);
        assertEquals(50, run.server.getData().getUser("10002").money);

        // 三天VIP, unpaid: the reloaded screen shows no VIP, and the order stays unpaid
        AppRun.click(screen, R.id.recharge_three_vip);
        Intent[] vip = new Intent[1];
        run.runUntil(() -> (vip[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(600, vip[0].getIntExtra("BILLING_PRICE", 0));
        Activity billing = Robolectric.buildActivity(BillingActivity.class, vip[0]).setup().get();
        assertEquals(BillingActivity.RESULT_UNPAID, shadowOf(billing).getResultCode());
        // No wait follows the result; reopening the screen loads the profile again, and its empty
        // remaining-time text shows no VIP was credited.
        shadowOf(screen).receiveResult(vip[0], shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        Activity again = openRecharge(run);
        assertEquals("", ((TextView) again.findViewById(R.id.recharge_retime_count)).getText().toString());
        ServerData.User fan = run.server.getData().getUser("10002");
        assertEquals("0", fan.vip);
        assertEquals("0", fan.vipendtime);
        orders = run.server.getData().getOrders("10002");
        assertEquals(2, orders.size());
        // The VIP purchase makes a second order with goodid "8", also unpaid.
        assertEquals("8", orders.get(1).goodid);
        assertFalse(orders.get(1).paid);
    }
}
