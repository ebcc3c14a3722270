package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVPush;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mldz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A signed-in fan on the message tab gets a comment push and then a system push from the push service: each
 * raises the unread count of its row of the open tab and the tab's badge, and shows a notification. He reads
 * both rows' lists and comes back: the badge is gone, and the next push shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest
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
    public void commentAndSystemPushesAreCountedAndNotified() throws Exception
    {
        Activity home = PrivateChatTest.signIn(run, "13800000002", "fan1234");
        assertTrue(home instanceof HomeTabActivity);
        TextView badge = (TextView) home.findViewById(R.id.homeMsgNumTv);
        Context app = RuntimeEnvironment.getApplication();
        final int[] refreshes = new int[1];
        app.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                refreshes[0]++;
            }
        }, new IntentFilter(MesMsgManager.REFRESH_UNREAD_ACTION));
        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // the message tab is open, its rows with no count
        AppRun.click(home, R.id.homeMsgBtn);
        run.runUntil(() -> home.findViewById(R.id.msgListView) != null
                && ((ListView) home.findViewById(R.id.msgListView)).getAdapter() != null
                && ((ListView) home.findViewById(R.id.msgListView)).getAdapter().getCount() > 0);
        ListView list = (ListView) home.findViewById(R.id.msgListView);
        int refreshesBefore = refreshes[0];

        // someone comments on the fan's post: the push service pushes to his comment channel
        push("r_10002", "Star One 评论了你：好看", "5");
        run.runUntil(() -> "1".equals(unreadOf("评论")));
        assertEquals("1", unreadOf("评论"));
        assertTrue(refreshes[0] > refreshesBefore);
        run.runUntil(() -> "1".contentEquals(badge.getText()));
        assertEquals("1", badge.getText().toString());
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Star One 评论了你：好看", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // a system message to everyone: counted on the assistant's row, the badge adds it up
        refreshesBefore = refreshes[0];
        push("system", "系统维护通知", "1");
        run.runUntil(() -> "1".equals(unreadOf("蜜助手")));
        assertEquals("1", unreadOf("蜜助手"));
        assertTrue(refreshes[0] > refreshesBefore);
        run.runUntil(() -> "2".contentEquals(badge.getText()));
        assertEquals("2", badge.getText().toString());
        shown = notifications.getAllNotifications();
        assertEquals("系统维护通知", String.valueOf(shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // the open message tab shows both counts on their rows
        String comments = PrivateChatTest.rowTexts(list, PrivateChatTest.rowOf(list, "评论"));
        String assistant = PrivateChatTest.rowTexts(list, PrivateChatTest.rowOf(list, "蜜助手"));
        System.out.println("Message tab: " + PrivateChatTest.allTexts(list));
        assertTrue(comments, comments.contains("[1]"));
        assertTrue(assistant, assistant.contains("[1]"));

        // he opens 评论, then 蜜助手, coming back each time: the counts are read, and the badge is gone
        read(home, list, "评论");
        read(home, list, "蜜助手");
        assertEquals("0", unreadOf("评论"));
        assertEquals("0", unreadOf("蜜助手"));
        assertEquals(View.GONE, badge.getVisibility());

        // a third push shows it again, with 1
        push("r_10002", "Star One 评论了你：真棒", "5");
        run.runUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // with system notices off, a role push (type 13) still makes him a star, without a notification
        PreUtil.saveBool("systemMsg", false);
        int shownBefore = notifications.getAllNotifications().size();
        push("system", "祝贺您通过蜜星海选", "13");
        run.runUntil(() -> MesUser.getInstance().getIsGirl());
        assertTrue(MesUser.getInstance().getIsGirl());
        assertEquals(shownBefore, notifications.getAllNotifications().size());
    }

    /** Taps the message tab's row, and leaves the screen that it opens: the main screen is paused meanwhile. */
    private void read(Activity home, ListView list, String row) throws InterruptedException
    {
        AppRun.tapRow(list, PrivateChatTest.rowOf(list, row));
        Activity opened = run.next(home);
        Instrumentation system = ReflectionHelpers.getField(home, "mInstrumentation");
        system.callActivityOnPause(home);
        opened.finish();
        system.callActivityOnResume(home);
    }

    /** What the push service sends for a push to the channel (AVOSUtils.pushMsg's form). */
    private static void push(String channel, String alert, String pushType) throws Exception
    {
        JSONObject data = new JSONObject();
        data.put("action", "com.m.act");
        data.put("alert", alert);
        data.put("pushType", pushType);
        AVPush push = new AVPush();
        push.setChannel(channel);
        push.setData(data);
        push.sendInBackground();
    }

    private static String unreadOf(String row)
    {
        return MesMsgManager.getInstance().getContactByName(row).getUnreadMsgCount();
    }
}
