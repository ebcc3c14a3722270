package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevia.mile.app.activity.ConvertCenterActivity;
import com.taldevia.mile.app.activity.ConvertSetActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The saved star (10001, level 3, 350 星币 of gifts), her 我 tab seen, opens + > 兑换: her 星币 and the goods show; she exchanges 100
 * 星币 for the 100元 bounty ("申请兑换成功!"), her 星币 drop and the exchange is recorded; under 管理 she fills her
 * payout details, 完成 keeps them, and 管理 shows them again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest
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
    public void theStarExchangesHerXingbiAndKeepsHerPayoutDetails() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10001");
        MesUser.getInstance().setIsGirl(true);
        Activity home = run.next(run.launch());
        run.runUntil(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().dismiss();
        // her 我 tab loads her profile, which the release window reads
        AppRun.click(home, R.id.homeMineBtn);
        run.runUntil(() -> CacheUtils.getInstance(home).getUserProfileRespData("10001") != null);
        AppRun.click(home, R.id.homeReleaseImage);
        AppRun.tap(latestPopup().getContentView().findViewById(R.id.converBtn));
        Activity convert = run.next(home);
        assertTrue(String.valueOf(convert), convert instanceof ConvertCenterActivity);
        run.runUntil(() -> AppRun.describe(convert).contains("100星币"));
        String shown = AppRun.describe(convert);
        assertTrue(shown, shown.contains("[350.0]"));
        for (String text : new String[] {"[100星币]", "[剩余时间：不限]", "[限兑等级：蜜星1-23级]", "[剩余数量：50]",
                "[每人限兑：每天1次]"})
        {
            assertTrue(shown, shown.contains(text));
        }

        // the 100元 bounty
        ListView goods = ((PullToRefreshListView) convert.findViewById(R.id.convertListView)).getRefreshableView();
        AppRun.tap(goods.getChildAt(0).findViewById(R.id.getXbBtn));
        PopupWindow confirm = latestPopup();
        assertTrue(confirm.isShowing());
        assertEquals("是否确定兑换100元赏金（税前）到以下账户：",
                ((TextView) confirm.getContentView().findViewById(R.id.priceTv)).getText().toString());
        AppRun.tap(confirm.getContentView().findViewById(R.id.enterBtn));
        run.runUntil(() -> "申请兑换成功!".equals(AppRun.lastToast()));
        assertEquals("申请兑换成功!", AppRun.lastToast());
        run.runUntil(() -> AppRun.describe(convert).contains("[250.0]"));
        assertTrue(AppRun.describe(convert), AppRun.describe(convert).contains("[250.0]"));
        assertTrue(AppRun.describe(convert), AppRun.describe(convert).contains("[剩余数量：49]"));
        ServerData data = run.server.getData();
        assertEquals(250, data.getUser("10001").xingbi);
        ServerData.Record record = data.records("10001", "xingbi").get(0);
        assertEquals("exchange", record.type);
        assertEquals(-100, record.amount);

        // 管理: her payout details, kept
        AppRun.click(convert, R.id.actionbar_right_btn);
        Activity set = run.next(convert);
        assertTrue(String.valueOf(set), set instanceof ConvertSetActivity);
        AppRun.type(set, R.id.realNameEt, "张星");
        AppRun.type(set, R.id.phoneNumEt, "13800000001");
        AppRun.type(set, R.id.addressEv, "上海市静安区1号");
        AppRun.type(set, R.id.idCardEt, "310101199503080021");
        AppRun.type(set, R.id.bankCardEt, "6222000011112222");
        AppRun.click(set, R.id.actionbar_right_btn);
        assertTrue(set.isFinishing());
        // each detail is sent on its own and 完成 closes at once: the server has to keep all eight (her five and the
        // picked province, city and district) before 管理 reads them
        Map<String, Map<String, String>> payouts = ReflectionHelpers.getField(
                run.server.getPart(Class.forName("com.taldevia.mile.stub.server.WalletCalls")), "payouts");
        run.runUntil(() -> { synchronized (data) { return payouts.containsKey("10001") && payouts.get("10001").size() == 8; } });
        AppRun.click(convert, R.id.actionbar_right_btn);
        Activity again = run.next(convert);
        EditText name = (EditText) again.findViewById(R.id.realNameEt);
        run.runUntil(() -> name.getText().toString().equals("张星"));
        assertEquals("张星", name.getText().toString());
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.phoneNumEt)).getText().toString());
        assertEquals("上海市静安区1号", ((EditText) again.findViewById(R.id.addressEv)).getText().toString());
        assertEquals("310101199503080021", ((EditText) again.findViewById(R.id.idCardEt)).getText().toString());
        assertEquals("6222 0000 1111 2222", ((EditText) again.findViewById(R.id.bankCardEt)).getText().toString());

        // a save that the server refuses (for a user it does not know) is told, not dropped
        MesUser.getInstance().setUid("99999");
        AppRun.click(again, R.id.actionbar_right_btn);
        run.runUntil(() -> "保存失败".equals(AppRun.lastToast()));
        assertEquals("保存失败", AppRun.lastToast());
    }

    private static PopupWindow latestPopup()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
