/*
 * Checks that after the star blocks a fan from their private chat, his later messages no longer
 * reach her. The star signs in and the fan sends her one message, which makes her unread private
 * count 1. She opens his row under messages, taps the action bar's right button and confirms the
 * dialog. The chat closes with the blacklist toast. The fan's second message then ends up in his
 * own conversation but not in hers.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The star blocks a fan from the private chat's report button: his later messages no longer reach her. */
@RunWith(RobolectricTestRunner.class)
public class BlockFanTest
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
    public void aBlockedFansMessagesAreNotDelivered() throws Exception
    {
        Activity home = PrivateChatTest.signIn(run, "13800000001", "star123");
        // The next steps expect the fan's first message to raise her unread private count to 1, so
        // this waits until MesMsgManager reports her signed in.
        run.runUntil(() -> MesMsgManager.isLogin);
        fanWrites("你好");
        run.runUntil(() -> MesMsgManager.getInstance().getMyAllUnreadPrivateNumber() == 1);

        AppRun.click(home, R.id.homeMsgBtn);
        // The message list is looked up again on each check because the messages tab builds its
        // views after the click; the wait ends once the list and its adapter exist and a row for
        // "Fan Two" is found.
        run.runUntil(() -> home.findViewById(R.id.msgListView) != null
                && ((ListView) home.findViewById(R.id.msgListView)).getAdapter() != null
                && PrivateChatTest.rowOf((ListView) home.findViewById(R.id.msgListView), "Fan Two") >= 0);
        ListView list = (ListView) home.findViewById(R.id.msgListView);
        int row = PrivateChatTest.rowOf(list, "Fan Two");
        AppRun.tapRow(list, row);
        Activity chat = run.next(home);
        assertTrue(String.valueOf(chat), chat instanceof ChatPrivateDetailActivity);

        // 举报: the star confirms blocking him; the chat closes
        AppRun.tap(chat.findViewById(R.id.actionbar).findViewById(R.id.actionbar_right_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppRun.tap(confirm.findViewById(R.id.sure_btn));
        run.runUntil(chat::isFinishing);
        assertTrue(chat.isFinishing());
        assertEquals("已经加入黑名单，您将不会接收到他的消息了", AppRun.lastToast());

        // his next message does not reach her
        fanWrites("为什么不理我");
        // Runs the work queued on the main looper so that any delivery of the new message is done
        // before the counts are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Her conversation with 10002 still holds only the first "你好", so the second message was
        // not added.
        assertEquals(1, EMChatManager.getInstance().getConversation("10002").getMsgCount());
        assertEquals(0, MesMsgManager.getInstance().getMyAllUnreadPrivateNumber());
        // The fan's own conversation with 10001 ends with the new text, which shows that it was
        // sent and only kept from her.
        assertEquals("为什么不理我", ((TextMessageBody) EMChatManager.getInstance()
                .getConversationOf("10002", "10001").getLastMessage().getBody()).getMessage());
    }

    /** The fan 10002 writes to the star from his own phone. */
    private static void fanWrites(String text)
    {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt("10001");
        message.setAttribute("name", "Fan Two");
        message.setAttribute("user_pic", "");
        message.setAttribute("uid", "10002");
        message.setAttribute("type", "text");
        message.setAttribute("level", 0);
        message.setAttribute("isStar", false);
        // Sends from 10002's side to 10001 with the attributes the star's chat reads: name,
        // picture, uid, type, level and star flag.
        EMChatManager.getInstance().sendMessageFrom("10002", message, null);
    }
}
