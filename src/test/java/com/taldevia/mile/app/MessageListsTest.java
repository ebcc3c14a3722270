package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taldevia.mile.app.activity.CommentActivity;
import com.taldevia.mile.app.activity.CommentMessageActivity;
import com.taldevia.mile.app.activity.GiftMessageActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.SystemMessageActivity;
import com.taldevia.mile.app.fragment.action.MxFeedHotFragment;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seed fan signs in, comments on Star One's pinned feed (动态 > 评论) and gives her a flower from
 * its comment screen, then signs out (设置 > 退出). She signs in: 消息 > 评论 lists his comment, and
 * tapping it opens the feed's comments, where she answers him; 人气 lists "Fan Two 赠送：鲜花 +1";
 * 蜜助手 lists her system messages newest first, and a pull-up loads the rest. She signs out and he
 * signs in again: his 评论 lists her reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest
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
    public void commentsGiftsAndAssistantMessagesAreListed() throws Exception
    {
        ServerData data = run.server.getData();

        // the fan: 动态 > the pinned feed's 评论: a comment, then (empty box) the gift button > 鲜花
        HomeTabActivity fanHome = (HomeTabActivity) run.signIn("13800000002", "fan1234");
        AppRun.click(fanHome, R.id.homeActionBtn);
        run.runUntil(() -> FeedsTest.count(FeedsTest.list(fanHome, MxFeedHotFragment.class)) > 0);
        AppRun.tap(FeedsTest.shown(FeedsTest.list(fanHome, MxFeedHotFragment.class), 0).findViewById(R.id.commentBtn));
        Activity feedComments = run.next(fanHome);
        AppRun.type(feedComments, R.id.speakEt, "MV什么时候上线？");
        AppRun.click(feedComments, R.id.sendBtn);
        // Waits until the server holds the comment for 10001 before the send button is used again.
        run.runUntil(() -> !data.messages("10001", "2").isEmpty());
        // The box is empty after the comment went out, so the same button now opens the gift
        // window.
        AppRun.click(feedComments, R.id.sendBtn);
        View gifts = ((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
        // Waits until the gift window has filled its texts before the flower is tapped.
        run.runUntil(() -> ChatGiftAndPictureTest.text(gifts, R.id.chat_gift_free_tv).endsWith("蜜币"));
        AppRun.tap(gifts.findViewById(R.id.ll_plus1));
        run.runUntil(() -> !data.messages("10001", "3").isEmpty());
        // The fan's coins on the server after paying for the flower.
        assertEquals(40, data.getUser("10002").money);

        // the star: 消息 > 评论 lists his comment; tapping it opens the feed's comments, where she answers him
        Activity home = run.signIn(run.signOut(fanHome), "13800000001", "star123");
        // Rows of 消息 are opened by index, so their order matters here: 2 is 评论, 3 人气, 4 蜜助手.
        Activity commentScreen = open(run, home, 2, CommentMessageActivity.class);
        ListView comments = list(commentScreen);
        // The first comment is read at position 1, after the list's header.
        run.runUntil(() -> PrivateChatTest.rowOf(comments, "MV什么时候上线") > 0);
        String row = PrivateChatTest.rowTexts(comments, 1);
        assertTrue(row, row.contains("[Fan Two]") && row.contains("[MV什么时候上线？]")
                && row.contains("[回复了您的评论：新歌MV拍摄花絮，周末上线 #音乐#]"));
        AppRun.tapRow(comments, 1);
        Activity feed = run.next(commentScreen);
        assertTrue(String.valueOf(feed), feed instanceof CommentActivity);
        ListView thread = (ListView) feed.findViewById(R.id.listView);
        run.runUntil(() -> PrivateChatTest.rowOf(thread, "MV什么时候上线") > 0);
        assertTrue(PrivateChatTest.allTexts(thread), PrivateChatTest.allTexts(thread).contains("[期待新歌！]"));
        assertTrue(AppRun.describe(feed), AppRun.describe(feed).contains("[Star One]"));
        // Tapping his comment first makes the answer a reply to him, as the server check below
        // shows.
        AppRun.tapRow(thread, PrivateChatTest.rowOf(thread, "MV什么时候上线"));
        AppRun.type(feed, R.id.speakEt, "这个周末就上线");
        AppRun.click(feed, R.id.sendBtn);
        // Her answer is stored for 10002.
        run.runUntil(() -> !data.messages("10002", "2").isEmpty());
        assertTrue(data.messages("10002", "2").get(0).fields.toString().contains("这个周末就上线"));

        // 人气: his flower
        ListView popularity = list(open(run, home, 3, GiftMessageActivity.class));
        run.runUntil(() -> PrivateChatTest.allTexts(popularity).contains("鲜花"));
        String gift = PrivateChatTest.allTexts(popularity);
        assertTrue(gift, gift.contains("[Fan Two 赠送：鲜花]") && gift.contains("[+1]"));

        // 蜜助手: a page of her system messages, newest first; a pull-up brings the last two
        Activity assistant = open(run, home, 4, SystemMessageActivity.class);
        ListView system = list(assistant);
        // A first page holds 10 rows; the last two come with the pull-up, 12 in all.
        run.runUntil(() -> rows(system) == 10);
        String first = PrivateChatTest.allTexts(system);
        assertTrue(first, first.indexOf("本周人气榜已更新") < first.indexOf("你的动态被推荐到热门"));
        assertTrue(first, first.contains("周末聊天室活动报名开始") && !first.contains("欢迎加入"));
        PullToRefreshListView pull = (PullToRefreshListView) assistant.findViewById(R.id.msgListView);
        // Selects the last row, then scrolls until its bottom fits the list, at most 100 steps of
        // 20 px, so the drag starts at the very end.
        system.setSelection(system.getCount() - 1);
        run.runUntil(() -> system.getLastVisiblePosition() == system.getCount() - 1);
        for (int i = 0; i < 100 && system.getChildAt(system.getChildCount() - 1).getBottom() > system.getHeight(); i++)
        {
            system.scrollListBy(20);
        }
        // Dragging 400 px up from mid-height is the pull-up that loads the next page.
        AppRun.drag(pull, pull.getHeight() / 2, -400);
        run.runUntil(() -> PrivateChatTest.allTexts(system).contains("欢迎加入"));
        String all = PrivateChatTest.allTexts(system);
        assertTrue(all, all.indexOf("你的第一条动态发布成功") < all.indexOf("欢迎加入，开始你的明星之路"));
        assertEquals(12, rows(system));

        // the fan again: his 评论 lists her reply
        Activity fanAgain = run.signIn(run.signOut(home), "13800000002", "fan1234");
        ListView replies = list(open(run, fanAgain, 2, CommentMessageActivity.class));
        run.runUntil(() -> PrivateChatTest.rowOf(replies, "这个周末就上线") > 0);
        String reply = PrivateChatTest.rowTexts(replies, 1);
        assertTrue(reply, reply.contains("[Star One]") && reply.contains("[回复了您的评论：MV什么时候上线？]"));
    }

    /** 消息, then the row at that place; returns the screen it opens. */
    static Activity open(AppRun run, Activity home, int row, Class<? extends Activity> screen) throws Exception
    {
        AppRun.click(home, R.id.homeMsgBtn);
        run.runUntil(() -> home.findViewById(R.id.msgListView) != null
                && ((ListView) home.findViewById(R.id.msgListView)).getCount() > row);
        AppRun.tapRow((ListView) home.findViewById(R.id.msgListView), row);
        Activity opened = run.next(home);
        assertTrue(String.valueOf(opened), screen.isInstance(opened));
        return opened;
    }

    static ListView list(Activity screen)
    {
        return ((PullToRefreshListView) screen.findViewById(R.id.msgListView)).getRefreshableView();
    }

    /** The list's rows, its header and footer left out. */
    static int rows(ListView list)
    {
        // A list with no adapter has no rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
