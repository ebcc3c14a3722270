package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.activity.ChatRoomFragmentActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.fragment.chat.ChatPrivateFragment;
import com.taldevia.mile.app.fragment.chat.ChatPublicFragment;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A fan enters the chat room of a star who has one (her page, found by her id, then her chat button): his
 * public message shows in the room and reaches the room's group, the star's shows too, each in a row that lies
 * whole on the screen; the private tab makes him buy the star's private chat first, then sends his text to the
 * star. The chat button of a star with no room shows the buy window, then their private chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest
{
    private static final String ROOM = "room10003";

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
    public void aFanTalksInTheStarsRoomAndBuysHerPrivateChat() throws Exception
    {
        ServerData data = run.server.getData();
        ServerData.User star = data.getUser("10003");
        ServerData.User fan = data.getUser("10002");
        synchronized (data)
        {
            // 100 coins, enough to buy her private chat; the balance is changed holding data's
            // lock.
            fan.money = 100;
        }
        // The check after buying expects coins minus chatPrice; e.g. a chatPrice of 30 leaves 70.
        int coins = fan.money;

        Activity home = PrivateChatTest.signIn(run, "13800000002", "fan1234");
        assertTrue(home instanceof HomeTabActivity);

        // her page, then her chat button: the server names her room, the room opens on its public tab
        Activity page = starPage(home, "10003");
        // The chatBtn inside btnLayout, the star page's button bar.
        AppRun.tap(page.findViewById(R.id.btnLayout).findViewById(R.id.chatBtn));
        Activity room = run.next(page);
        assertTrue(String.valueOf(room), room instanceof ChatRoomFragmentActivity);
        assertEquals(ROOM, room.getIntent().getStringExtra("roomId"));
        // fragment() returns null until the public tab's view exists.
        run.runUntil(() -> fragment(room, ChatPublicFragment.class) != null);
        View publicTab = fragment(room, ChatPublicFragment.class).getView();
        assertNotNull(publicTab);
        // Entering the room joined the fan to its group on the server.
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(ROOM).getMembers().contains("10002"));

        ((EditText) publicTab.findViewById(R.id.et_sendmessage)).setText("大家好");
        AppRun.tap(publicTab.findViewById(R.id.btn_send));
        ListView publicList = (ListView) publicTab.findViewById(R.id.chat_public_listview);
        run.runUntil(() -> PrivateChatTest.allTexts(publicList).contains("大家好"));
        System.out.println("Public chat: " + PrivateChatTest.allTexts(publicList));
        assertTrue(PrivateChatTest.allTexts(publicList).contains("大家好"));
        // The fan's conversation with ROOM ends with his text, sent as a group message.
        EMMessage sent = EMChatManager.getInstance().getConversationOf("10002", ROOM).getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals("大家好", ((TextMessageBody) sent.getBody()).getMessage());

        // the star writes to her room from her phone: the fan sees it
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.setChatType(EMMessage.ChatType.GroupChat);
        hello.addBody(new TextMessageBody("欢迎来到我的房间"));
        hello.setReceipt(ROOM);
        hello.setAttribute("name", "Star Three");
        hello.setAttribute("user_pic", "");
        hello.setAttribute("uid", "10003");
        hello.setAttribute("type", "text");
        hello.setAttribute("isStar", true);
        EMChatManager.getInstance().sendMessageFrom("10003", hello, null);
        run.runUntil(() -> PrivateChatTest.allTexts(publicList).contains("欢迎来到我的房间"));
        assertTrue(PrivateChatTest.allTexts(publicList).contains("欢迎来到我的房间"));
        // Each row must lie whole inside the list and screen, not clipped.
        shownWhole(publicList, "大家好");
        shownWhole(publicList, "欢迎来到我的房间");

        // the private tab: not bought yet, so the buy window shows the server's price
        AppRun.click(room, R.id.chat_two);
        // The buy window's content loads later; the wait lasts until its btnSure exists.
        run.runUntil(() -> latestPopup().getContentView().findViewById(R.id.btnSure) != null);
        PopupWindow buy = latestPopup();
        assertNotNull("no buy window", buy);
        AppRun.tap(buy.getContentView().findViewById(R.id.btnSure));
        // After buying, the private tab's fragment becomes visible.
        run.runUntil(() -> fragment(room, ChatPrivateFragment.class) != null
                && fragment(room, ChatPrivateFragment.class).isVisible());
        assertEquals("购买成功", AppRun.lastToast());
        assertEquals(coins - star.chatPrice, fan.money);
        assertTrue(data.canChat(fan, star));

        View privateTab = fragment(room, ChatPrivateFragment.class).getView();
        ((EditText) privateTab.findViewById(R.id.et_sendmessage)).setText("只想和你说");
        AppRun.tap(privateTab.findViewById(R.id.btn_send));
        ListView privateList = (ListView) privateTab.findViewById(R.id.chat_private_xlistview);
        run.runUntil(() -> PrivateChatTest.allTexts(privateList).contains("只想和你说"));
        System.out.println("Private chat: " + PrivateChatTest.allTexts(privateList));
        assertTrue(PrivateChatTest.allTexts(privateList).contains("只想和你说"));
        // The star's side gets the text as a one-to-one Chat from 10002, not in the room.
        EMConversation stars = EMChatManager.getInstance().getConversationOf("10003", "10002");
        assertNotNull(stars);
        assertEquals("只想和你说", ((TextMessageBody) stars.getLastMessage().getBody()).getMessage());
        assertEquals(EMMessage.ChatType.Chat, stars.getLastMessage().getChatType());

        // a star with no room: her chat button shows the buy window, then their private chat
        room.finish();
        Activity roomless = starPage(home, "10001");
        AppRun.tap(roomless.findViewById(R.id.btnLayout).findViewById(R.id.chatBtn));
        // The check latestPopup() != buy demands a new buy window, not the one from the room.
        run.runUntil(() -> latestPopup() != buy && latestPopup().getContentView().findViewById(R.id.btnSure) != null);
        AppRun.tap(latestPopup().getContentView().findViewById(R.id.btnSure));
        Activity chat = run.next(roomless);
        assertTrue(String.valueOf(chat), chat instanceof ChatPrivateDetailActivity);
        assertEquals("10001", chat.getIntent().getStringExtra("uid"));
        // Buying from a roomless star's page also opens the private chat.
        assertTrue(data.canChat(fan, data.getUser("10001")));
    }

    /** The star's page, found by her id from the home tab's search. */
    private Activity starPage(Activity home, String id) throws Exception
    {
        AppRun.click(home, R.id.searchBtn);
        // The search box is the latest popup window after searchBtn.
        View search = latestPopup().getContentView();
        ((EditText) search.findViewById(R.id.searchEt)).setText(id);
        AppRun.tap(search.findViewById(R.id.toSearchBtn));
        Activity page = run.next(home);
        assertTrue(String.valueOf(page), page instanceof MesStarProActivity);
        return page;
    }

    /** Fails unless the list's row with that text, scrolled to as a user would, lies whole on the screen. */
    private static void shownWhole(ListView list, String text)
    {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (PrivateChatTest.rowTexts(list, i).contains(text))
            {
                // Scrolls to the row as a user would; idling the main looper lays it out.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                // Children are indexed from the first visible row, not from the adapter's start.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                Rect seen = new Rect();
                // The row counts as whole only if its visible height is its full height and its
                // bottom stays inside the root view.
                assertTrue(text + " is not shown whole in the " + list.getHeight() + "-px list", row != null && row.isShown()
                        && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight() && seen.bottom <= list.getRootView().getHeight());
                return;
            }
        }
        fail("no row shows " + text);
    }

    private static PopupWindow latestPopup()
    {
        // The latest popup window of the application.
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The room's fragment of that type, once added. */
    private static <T extends Fragment> T fragment(Activity room, Class<T> type)
    {
        for (Fragment f : ((ChatRoomFragmentActivity) room).getSupportFragmentManager().getFragments())
        {
            // A fragment whose view is not yet created is skipped, so null means not ready.
            if (type.isInstance(f) && f.getView() != null)
            {
                return type.cast(f);
            }
        }
        return null;
    }
}
