package com.taldevia.mile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The seed fan, who has bought Star One's private chat, opens her page (我的 > 关注 > her row): 送花
 * shows the gifts with their prices and a gift goes to her. In their private chat the gift button
 * lists the gifts with prices, his balance and the popularity he gave today; a gift shows
 * "赠送成功" and a note in the chat. The server took the coins and raised her popularity. He sends
 * a picture made for the run: it shows in the chat, reaches her as an address, and its bytes are
 * in the server's store.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGiftAndPictureTest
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
    public void aFanGivesGiftsFromHerPageAndInChatAndSendsAPicture() throws Exception
    {
        ServerData data = run.server.getData();
        ServerData.User star = data.getUser("10001");
        ServerData.User fan = data.getUser("10002");
        synchronized (data)
        {
            // chatUntil is in seconds: now plus 86400 opens the private chat for one day, e.g.
            // 1,700,000,000 → 1,700,086,400. The write is made holding data's lock.
            fan.chatUntil.put(star.userid, System.currentTimeMillis() / 1000 + 86400);
        }
        // Popularity is read before any gift, so the later checks are relative: +1 after the
        // flower, +3 after the kiss.
        int popularity = star.mixing;

        // her page: 送花 lists the gifts with their prices; the flower (10 mibi, 1 popularity) goes to her
        Activity page = starPage(run);
        View gifts = giftWindow(run, page);
        // The same first slot reads "10蜜币" on her page but "免费" in the chat panel.
        assertEquals("10蜜币", text(gifts, R.id.chat_gift_free_tv));
        assertEquals("990蜜币", text(gifts, R.id.chat_gift_999_tv));
        AppRun.tap(gifts.findViewById(R.id.ll_plus1));
        // The flower costs 10 mibi, so the balance goes from 50 to 40.
        run.runUntil(() -> fan.money == 40 && star.mixing == popularity + 1);
        assertEquals(40, fan.money);
        assertEquals(popularity + 1, star.mixing);
        // The fan's mibi record at index 0 is the flower's debit.
        assertEquals(-10, data.records("10002", "mibi").get(0).amount);

        // their private chat: 更多 → the gift button shows the gifts, his balance and what he gave today
        AppRun.click(page, R.id.chatBtn);
        Activity chat = run.next(page);
        assertTrue(String.valueOf(chat), chat instanceof ChatPrivateDetailActivity);
        AppRun.click(chat, R.id.btn_more);
        AppRun.click(chat, R.id.btn_take_gift);
        // The balance and the prices load from the server, so the test waits for both before
        // reading the panel.
        run.runUntil(() -> "余额：40".equals(text(chat, R.id.chat_gift_money_tv)) && "20蜜币".equals(text(chat, R.id.chat_gift_30_tv)));
        System.out.println("Gift panel: " + AppRun.describe(chat));
        assertEquals("免费", text(chat, R.id.chat_gift_free_tv));
        assertEquals("20蜜币", text(chat, R.id.chat_gift_30_tv));
        assertEquals("余额：40", text(chat, R.id.chat_gift_money_tv));
        // The flower given on her page already counts toward today's popularity.
        assertEquals("今日贡献人气：1", text(chat, R.id.chat_gift_renqi_tv));

        // the kiss (20 mibi, 2 popularity)
        AppRun.click(chat, R.id.chat_gift_30);
        // The kiss: 1 + 2 = 3 popularity, and 40 − 20 = 20 mibi.
        run.runUntil(() -> "今日贡献人气：3".equals(text(chat, R.id.chat_gift_renqi_tv)) && "余额：20".equals(text(chat, R.id.chat_gift_money_tv)));
        assertEquals("赠送成功", AppRun.lastToast());
        assertEquals("余额：20", text(chat, R.id.chat_gift_money_tv));
        assertEquals(20, fan.money);
        assertEquals(popularity + 3, star.mixing);
        // The server's type "3" messages to the star at index 0 name the kiss.
        assertEquals("香吻", data.messages("10001", "3").get(0).fields.get("prop_name").getAsString());
        ListView messages = (ListView) chat.findViewById(R.id.chat_private_xlistview);
        // Waits on the start of the note, then checks the full note with its +2.
        run.runUntil(() -> PrivateChatTest.allTexts(messages).contains("送您香吻"));
        assertTrue(PrivateChatTest.allTexts(messages), PrivateChatTest.allTexts(messages).contains("送您香吻,人气增加2"));
        // Only the gift panel closes. 更多 stays open, so the picture button is tapped next without
        // reopening it.
        AppRun.click(chat, R.id.dialog_send_close_btn);

        // a picture from the album (更多 is still open), cropped, sent: uploaded, then named with faceid 171
        AppRun.click(chat, R.id.btn_take_picture);
        // Item 0 of the source chooser is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A solid 400×400 colour, so any pixel inside it still identifies the picture after
        // cropping.
        run.pickPicture(chat, AppRun.picture("chat.png", 400, 400, Color.rgb(200, 40, 160)));
        EMMessage[] received = new EMMessage[1];
        // The one-slot array lets the lambda hand back the message it found.
        run.runUntil(() -> (received[0] = lastPicture(star.userid, fan.userid)) != null);
        assertNotNull("the star received no picture", received[0]);
        String url = received[0].getStringAttribute("file1", null);
        // local "false" means the star got an address, not a file on this phone.
        assertEquals("false", received[0].getStringAttribute("local", null));
        assertTrue(url, url.startsWith(ServerData.FILE_URL + "upload/"));
        byte[] bytes = data.getFile(url);
        assertNotNull(bytes);
        // The bytes served at the address must equal the bytes the server stored.
        assertArrayEquals(bytes, AppRun.fetch(url));
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int kept = picture.getPixel(5, 5);
        // The channel differences must sum to under 12, which allows for lossy re-encoding; e.g.
        // 205,38,158 gives 5 + 2 + 2 = 9.
        assertTrue(Integer.toHexString(kept), Math.abs(Color.red(kept) - 200) + Math.abs(Color.green(kept) - 40) + Math.abs(Color.blue(kept) - 160) < 12);
        // file2 must also name a stored file.
        assertNotNull(data.getFile(received[0].getStringAttribute("file2", null)));

        // the chat shows it from its address
        String path = url.substring(ServerData.FILE_URL.length());
        // The chat asks /mesfile/ plus the address's part after FILE_URL; for example, FILE_URL +
        // "upload/a.png" is asked as /mesfile/upload/a.png.
        run.runUntil(() -> !run.server.getCalls("/mesfile/" + path).isEmpty());
        assertFalse(run.server.getCalls("/mesfile/" + path).isEmpty());
    }

    /** The newest picture that the user received from the other in their private chat, or null. */
    private static EMMessage lastPicture(String user, String from)
    {
        com.easemob.chat.EMConversation c = EMChatManager.getInstance().getConversationOf(user, from);
        EMMessage last = c == null ? null : c.getLastMessage();
        // Only a picture counts: a newer message of any other type makes this return null.
        return last != null && "picture".equals(last.getStringAttribute("type", null)) ? last : null;
    }

    /** Signs the seed fan in and opens Star One's page from his followed stars (我的 > 关注 > her row). */
    static Activity starPage(AppRun run) throws Exception
    {
        Activity home = run.signIn("13800000002", "fan1234");
        AppRun.click(home, R.id.homeMineBtn);
        run.runUntil(() -> home.findViewById(R.id.likeBtn) != null);
        AppRun.click(home, R.id.likeBtn);
        Activity follows = run.next(home);
        ListView list = ((PullToRefreshListView) follows.findViewById(R.id.home_attention_stars_list)).getRefreshableView();
        // Waiting for more than one row makes sure that row 1, the one tapped, exists.
        run.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        AppRun.tapRow(list, 1);
        Activity page = run.next(follows);
        assertTrue(String.valueOf(page), page instanceof MesStarProActivity);
        // The page must be Star One's, 10001.
        assertEquals("10001", page.getIntent().getStringExtra("starId"));
        return page;
    }

    /** Taps 送花 on the star's page; returns the gift window's view once its gifts show. */
    static View giftWindow(AppRun run, Activity page) throws Exception
    {
        AppRun.tap(page.findViewById(R.id.btnLayout).findViewById(R.id.giveFlowerBtn));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no gift window", window);
        View gifts = window.getContentView();
        // The prices arrive after the window shows; until then this slot does not end in 蜜币.
        run.runUntil(() -> text(gifts, R.id.chat_gift_free_tv).endsWith("蜜币"));
        System.out.println("Gift window: " + text(gifts, R.id.recharge_last_fee) + " " + text(gifts, R.id.chat_gift_free_tv)
                + " " + text(gifts, R.id.chat_gift_30_tv) + " " + text(gifts, R.id.chat_gift_90_tv));
        return gifts;
    }

    static String text(View view, int id)
    {
        TextView tv = (TextView) view.findViewById(id);
        // A missing view reads as "", so polling conditions can run before the view exists.
        return tv == null ? "" : tv.getText().toString();
    }

    static String text(Activity activity, int id)
    {
        return text(activity.getWindow().getDecorView(), id);
    }
}
