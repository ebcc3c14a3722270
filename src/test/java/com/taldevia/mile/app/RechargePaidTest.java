package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.srapp.abm.BillingActivity;
import com.taldevia.mile.app.activity.CostDetailActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The saved fan (10002, 50 mibi) buys the first pack (18元, 180 mibi) from the start: + > 充值, the billing screen
 * answers paid (set by this test only), the server confirms the order with billing (faceid 97) and credits it, and
 * the screen shows the new balance; the same billing result arriving again credits nothing; 米币明细 lists the
 * recharge. Then 九十天VIP, paid: the server credits it before it answers the profile that the screen reloads (VIP 2,
 * 90 days, the gold icon, the balance still the account's), and a second reload credits nothing.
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
        // The paid answer is static, so it is reset to keep it from reaching other tests.
        BillingActivity.setAnswerPaidForTest(false);
        run.stop();
    }

    @Test
    public void aPaidRechargeIsCreditedOnceAndListed() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        assertTrue(String.valueOf(home), home instanceof HomeTabActivity);
        AppRun.click(home, R.id.homeReleaseImage);
        // The + button opens a popup rather than a screen, so its content is taken from the latest
        // popup.
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(release.getContentView().findViewById(R.id.chargeBtn));
        Activity screen = run.next(home);
        assertTrue(String.valueOf(screen), screen instanceof RechargeFeeActivity);
        TextView balance = (TextView) screen.findViewById(R.id.recharge_last_fee);
        run.runUntil(() -> balance.getText().toString().equals("米币余额：50"));
        assertEquals("米币余额：50", balance.getText().toString());

        // the first pack, paid
        BillingActivity.setAnswerPaidForTest(true);
        AppRun.click(screen, R.id.recharge_one_layout);
        Intent[] started = new Intent[1];
        // The started intent is kept because getNextStartedActivity removes it.
        run.runUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("no billing screen started", started[0]);
        // The billing screen is built by hand from the intent, and its result is handed back to
        // the recharge screen below.
        Activity billing = Robolectric.buildActivity(BillingActivity.class, started[0]).setup().get();
        assertEquals(0, shadowOf(billing).getResultCode());
        shadowOf(screen).receiveResult(started[0], 0, shadowOf(billing).getResultIntent());
        // 50 plus the pack's 180 gives 230.
        run.runUntil(() -> balance.getText().toString().equals("米币余额：230"));

        assertTrue(ShadowToast.showedToast("支付成功，蜜币马上就会冲入到您的账户中!"));
        assertEquals("米币余额：230", balance.getText().toString());
        ServerData data = run.server.getData();
        assertEquals(230, data.getUser("10002").money);
        List<ServerData.Order> orders = data.getOrders("10002");
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).paid);

        // the same billing result again: the app asks to confirm the order again, and nothing more is credited
        int confirms = run.server.getCalls("/index.php").size();
        shadowOf(screen).receiveResult(started[0], 0, shadowOf(billing).getResultIntent());
        run.runUntil(() -> run.server.getCalls("/index.php").size() > confirms);
        // Extra time so that a second credit, if any, would have landed before the checks.
        idle(1000);
        assertEquals(230, data.getUser("10002").money);
        assertEquals("米币余额：230", balance.getText().toString());
        // One mibi record of 180 shows the repeat added no second credit.
        List<ServerData.Record> records = data.records("10002", "mibi");
        assertEquals(1, records.size());
        assertEquals(180, records.get(0).amount);

        // 九十天VIP, paid: the server learns of it from billing before it answers the profile that the screen reloads
        long before = System.currentTimeMillis() / 1000;
        AppRun.click(screen, R.id.recharge_ninety_vip);
        Intent[] vip = new Intent[1];
        run.runUntil(() -> (vip[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(10800, vip[0].getIntExtra("BILLING_PRICE", 0));
        Activity vipBilling = Robolectric.buildActivity(BillingActivity.class, vip[0]).setup().get();
        // Unlike the pack above, the billing screen's own result code is passed here.
        shadowOf(screen).receiveResult(vip[0], shadowOf(vipBilling).getResultCode(), shadowOf(vipBilling).getResultIntent());
        TextView left = (TextView) screen.findViewById(R.id.recharge_retime_count);
        run.runUntil(() -> left.getText().length() > 0);
        assertTrue(ShadowToast.showedToast("支付成功，欢迎您的使用!"));
        ServerData.User fan = data.getUser("10002");
        assertEquals("2", fan.vip);
        long end = Long.parseLong(fan.vipendtime);
        // The end must lie 90 days (7,776,000 s) after a moment within the test: between before
        // and now.
        assertTrue(fan.vipendtime, end >= before + 90 * 86400L && end <= System.currentTimeMillis() / 1000 + 90 * 86400L);
        // 89 is accepted too, since the end is under 90 full days away by the time the screen
        // counts.
        assertTrue(left.getText().toString(), left.getText().toString().matches("剩余时间:(89|90)天"));
        ImageView gold = (ImageView) screen.findViewById(R.id.recharge_vip_icon);
        // getCreatedFromResId tells which drawable the icon was set from.
        assertEquals(R.drawable.icon_vip_gold, shadowOf(gold.getDrawable()).getCreatedFromResId());
        // The VIP was paid through billing, so the balance stays 230.
        assertEquals("米币余额：230", balance.getText().toString());

        // the profile reloaded again (the same billing result): nothing more is credited
        int profiles = run.server.getCalls("/mesapi/user/profile").size();
        shadowOf(screen).receiveResult(vip[0], shadowOf(vipBilling).getResultCode(), shadowOf(vipBilling).getResultIntent());
        run.runUntil(() -> run.server.getCalls("/mesapi/user/profile").size() > profiles);
        idle(1000);
        // An unchanged end shows the second reload added no further 90 days.
        assertEquals(String.valueOf(end), fan.vipendtime);
        assertEquals("2", fan.vip);
        assertEquals(230, fan.money);

        // 米币明细 (the balance) lists the recharge
        AppRun.click(screen, R.id.recharge_last_fee);
        Activity detail = run.next(screen);
        assertTrue(String.valueOf(detail), detail instanceof CostDetailActivity);
        run.runUntil(() -> AppRun.describe(detail).contains("充值18元米币"));
        String shown = AppRun.describe(detail);
        assertTrue(shown, shown.contains("[充值18元米币]") && shown.contains("[+180]") && shown.contains("[余额：230]"));
    }

    /**
     * Runs the main looper for about millis of real time, so background replies and their posts to
     * the main thread can both finish.
     */
    private static void idle(long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            // Each pass moves the looper clock 100 ms, then sleeps 20 ms of real time for other
            // threads.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
