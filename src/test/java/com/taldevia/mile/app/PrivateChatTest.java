package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.activity.LoginPhoneActivity;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The star signs in; a fan writes to her through the chat service; the message tab counts it as
 * unread, its row opens the private chat, which shows it, and her reply lands in the fan's
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest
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
    public void aFansMessageIsCountedShownAndAnswered() throws Exception
    {
        Activity home = signIn(run, "13800000001", "star123");
        assertTrue(home instanceof HomeTabActivity);
        run.runUntil(() -> MesMsgManager.isLogin);
        assertTrue("the star is not signed in to the chat service", MesMsgManager.isLogin);

        // the fan 10002, on his own phone, writes to the star
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("你好，明星"));
        hello.setReceipt("10001");
        hello.setAttribute("name", "Fan Two");
        hello.setAttribute("user_pic", "");
        hello.setAttribute("uid", "10002");
        hello.setAttribute("type", "text");
        hello.setAttribute("level", 0);
        hello.setAttribute("isStar", false);
        EMChatManager.getInstance().sendMessageFrom("10002", hello, null);
        run.runUntil(() -> MesMsgManager.getInstance().getMyAllUnreadPrivateNumber() == 1);
        assertEquals(1, MesMsgManager.getInstance().getMyAllUnreadPrivateNumber());

        // the message tab lists the fan with one unread message
        AppRun.click(home, R.id.homeMsgBtn);
        run.runUntil(() -> home.findViewById(R.id.msgListView) != null
                && ((ListView) home.findViewById(R.id.msgListView)).getAdapter() != null
                && rowOf((ListView) home.findViewById(R.id.msgListView), "Fan Two") >= 0);
        ListView list = (ListView) home.findViewById(R.id.msgListView);
        int row = rowOf(list, "Fan Two");
        String rowText = rowTexts(list, row);
        System.out.println("Message tab row: " + rowText);
        assertTrue(rowText, rowText.contains("你好，明星"));
        assertTrue(rowText, rowText.contains("[1]"));

        // its row opens the private chat with the fan, which shows his message as read
        AppRun.tapRow(list, row);
        Activity chat = run.next(home);
        assertTrue(String.valueOf(chat), chat instanceof ChatPrivateDetailActivity);
        assertEquals("10002", chat.getIntent().getStringExtra("uid"));
        // the pictures and videos it sends come from the app's own broadcasts only
        assertTrue(AppRun.onlyOwnBroadcasts(ChatPrivateDetailActivity.PIC_BROADCAST));
        ListView messages = (ListView) chat.findViewById(R.id.chat_private_xlistview);
        run.runUntil(() -> allTexts(messages).contains("你好，明星"));
        System.out.println("Chat screen: " + allTexts(messages));
        assertTrue(allTexts(messages).contains("你好，明星"));
        assertEquals(0, MesMsgManager.getInstance().getMyAllUnreadPrivateNumber());

        // the star answers: the reply lands in the fan's conversation and shows in the list
        AppRun.type(chat, R.id.et_sendmessage, "谢谢你的支持");
        AppRun.click(chat, R.id.btn_send);
        run.runUntil(() -> allTexts(messages).contains("谢谢你的支持"));
        assertTrue(allTexts(messages).contains("谢谢你的支持"));
        EMConversation fans = EMChatManager.getInstance().getConversationOf("10002", "10001");
        assertNotNull(fans);
        EMMessage reply = fans.getLastMessage();
        assertEquals("10001", reply.getFrom());
        assertEquals(EMMessage.Direct.RECEIVE, reply.direct);
        assertEquals("谢谢你的支持", ((TextMessageBody) reply.getBody()).getMessage());
        assertEquals(1, fans.getUnreadMsgCount());
    }

    /** Signs in from the app's start on the phone login screen; returns the screen reached. */
    static Activity signIn(AppRun run, String phone, String password) throws Exception
    {
        Activity login = run.next(run.launch());
        assertTrue(login instanceof LoginActivity);
        AppRun.click(login, R.id.phoneBtn);
        Activity register = run.next(login);
        AppRun.click(register, R.id.loginBtn);
        Activity phoneLogin = run.next(register);
        assertTrue(phoneLogin instanceof LoginPhoneActivity);
        AppRun.type(phoneLogin, R.id.phoneNumEt, phone);
        AppRun.type(phoneLogin, R.id.passwordEt, password);
        AppRun.click(phoneLogin, R.id.loginBtn);
        return run.next(phoneLogin);
    }

    /** The first row of the list whose texts contain the text, or -1. */
    static int rowOf(ListView list, String text)
    {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (rowTexts(list, i).contains(text))
            {
                return i;
            }
        }
        return -1;
    }

    /** The texts that one row of the list shows, as the adapter draws it. */
    static String rowTexts(ListView list, int position)
    {
        StringBuilder out = new StringBuilder();
        AppRun.texts(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    /** The texts of every row of the list. */
    static String allTexts(ListView list)
    {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            out.append(rowTexts(list, i)).append(" |");
        }
        return out.toString();
    }
}
