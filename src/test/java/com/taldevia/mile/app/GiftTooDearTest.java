/*
 * A Robolectric scenario against the stub server. A fresh AppRun starts before the test and stops
 * after it. The test reads the fan's and star's records from the server store before acting. It
 * reaches the gift window through ChatGiftAndPictureTest's helpers and taps the 520 gift. It then
 * checks the prompt's text and that the store is unchanged. Finally it cancels and follows 充值.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The seed fan (50 mibi) opens Star One's page, 送花, and taps the ring (钻戒, 520 mibi): "蜜币不足啦"
 * with the price and his balance; nothing is given, and the server's store is unchanged. He cancels the
 * prompt and taps the window's 充值: the recharge screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTooDearTest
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
    public void aGiftHeCannotAffordAsksHimToRecharge() throws Exception
    {
        ServerData data = run.server.getData();
        ServerData.User star = data.getUser("10001");
        ServerData.User fan = data.getUser("10002");
        // The int copies mixing before the tap, so the later check compares against the value from
        // before the gift.
        int popularity = star.mixing;

        Activity page = ChatGiftAndPictureTest.starPage(run);
        View gifts = ChatGiftAndPictureTest.giftWindow(run, page);
        assertEquals("520蜜币", ChatGiftAndPictureTest.text(gifts, R.id.chat_gift_520_tv));
        AppRun.tap(gifts.findViewById(R.id.ll_plus5200));

        // Taken with no wait, so the prompt must already be showing when the tap returns.
        Dialog prompt = ShadowDialog.getLatestDialog();
        String shown = texts(prompt.getWindow().getDecorView());
        System.out.println("Prompt: " + shown);
        assertTrue(prompt.isShowing());
        // The title must match a whole TextView, while the price and balance lines are matched
        // only as parts of longer texts.
        assertTrue(shown, shown.contains("[蜜币不足啦]") && shown.contains("礼物所需蜜币：520") && shown.contains("当前蜜币：50"));
        assertEquals(50, fan.money);
        assertEquals(popularity, star.mixing);
        assertTrue(data.messages("10001", "3").isEmpty());

        AppRun.tap(prompt.findViewById(R.id.cancel_btn));
        AppRun.tap(gifts.findViewById(R.id.tv_recharge_pay));
        // run.next(page) yields the screen that the page started, here the recharge screen.
        Activity recharge = run.next(page);
        assertTrue(String.valueOf(recharge), recharge instanceof RechargeFeeActivity);
    }

    /**
     * Walks the views depth first and adds " [text]" for each non-empty TextView, so a title "A"
     * over an empty label gives " [A]".
     */
    private static String texts(View view)
    {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0)
        {
            out.append(" [").append(((android.widget.TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
            {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
