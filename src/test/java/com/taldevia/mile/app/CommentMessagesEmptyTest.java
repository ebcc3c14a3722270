/*
 * Starts the app as saved user 10012, opens the comment messages screen through
 * MessageListsTest.open, and waits until the screen shows its empty view. The checks then tie what
 * is seen to the stub server: the view holds "暂无消息", the list has no rows, and the server's data
 * holds no messages for 10012 under kind "2".
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taldevia.mile.app.activity.CommentMessageActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A saved fan (10012) whose posts nobody has answered opens 消息 > 评论: the list is empty and the
 * screen shows its empty view, "暂无消息".
 */
@RunWith(RobolectricTestRunner.class)
public class CommentMessagesEmptyTest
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
    public void aFanWithNoCommentsSeesTheEmptyView() throws Exception
    {
        // PreUtil gets the application before MesUser's uid is set and before run.launch(), so the
        // app starts as user 10012 without signing in.
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10012");
        Activity comments = MessageListsTest.open(run, run.next(run.launch()), 2, CommentMessageActivity.class);
        // The empty view is looked up once and then polled; the wait ends as soon as the screen
        // makes it visible.
        View empty = comments.findViewById(R.id.llNoContent);
        run.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(AppRun.describe(comments), AppRun.describe(comments).contains("[暂无消息]"));
        assertEquals(0, MessageListsTest.rows(MessageListsTest.list(comments)));
        // The stub server's store is checked as well, so the empty screen is known to match an
        // empty store for this user and kind.
        assertTrue(run.server.getData().messages("10012", "2").isEmpty());
    }
}
