package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralletec.lib.utils.JSONBeanUtil;
import com.taldevia.mile.app.activity.CommentActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.TopicActivity;
import com.taldevia.mile.app.activity.TopicListActivity;
import com.taldevia.mile.app.adapter.FeedAdapter;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean;
import com.taldevia.mile.app.fragment.action.HomeActionManagerFragment;
import com.taldevia.mile.app.fragment.action.MxFeedFavFragment;
import com.taldevia.mile.app.fragment.action.MxFeedHotFragment;
import com.taldevia.mile.app.fragment.action.MxFeedNewFragment;
import com.taldevia.mile.app.fragment.action.MyActionFragment;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.lib.util.MD5;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The saved fan (10002) on 动态: 热门 shows the seeded feeds (the pinned one first, then by popularity) with their
 * authors, texts and counts; he comments on the pinned feed (the comment shows at once, the server keeps it and the
 * feed's count, and it is there when he opens the comments again); he unlocks the locked feed with his coins; a
 * pull-up loads the next page; 关注 shows only the followed star's feeds, 最新 the newest first; "#旅行#" opens its
 * topic page, whose 列表 picks another topic. Back on 最新 after 我的, a pull-down shows a post made meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest
{
    private static final String FEEDS = "/mesapi/square/feedtoplist";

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
    public void theFanBrowsesTheFeedsCommentsUnlocksAndOpensATopic() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        HomeTabActivity home = (HomeTabActivity) run.next(run.launch());
        AppRun.click(home, R.id.homeActionBtn);

        // 热门: the pinned feed, then the first 20 by popularity
        run.runUntil(() -> count(list(home, MxFeedHotFragment.class)) == 21);
        PullToRefreshListView hot = list(home, MxFeedHotFragment.class);
        assertEquals(21, count(hot));
        // the action bar's views and the three tabs stand in rows above the list
        assertEquals(top(home, R.id.actionbar_left_btn), top(home, R.id.actionbar_right_btn));
        assertEquals(top(home, R.id.feedHotBtn), top(home, R.id.feedNewBtn));
        String pinned = row(hot, 0);
        assertTrue(pinned, pinned.contains("[Star One]") && pinned.contains("[新歌MV拍摄花絮，周末上线 #音乐#] [520] [3]"));
        assertTrue(row(hot, 1), row(hot, 1).contains("[Star One] [上海]") && row(hot, 1).contains("[排练室里的一段清唱 #音乐#] [410] [1]"));
        assertTrue(row(hot, 2), row(hot, 2).contains("[Star Three]") && row(hot, 2).contains("[#旅行# 北京的秋天] [380]"));
        assertEquals(View.VISIBLE, shown(hot, 0).findViewById(R.id.topIv).getVisibility());
        assertNotNull("the feed's picture loads", AppRun.fetch(feeds(hot).getItem(0).feedbase.feedpic.get(0)));

        // 评论 on the pinned feed: its comments (a reply under its comment); a comment sent shows at once
        AppRun.tap(shown(hot, 0).findViewById(R.id.commentBtn));
        Activity comments = run.next(home);
        assertTrue(String.valueOf(comments), comments instanceof CommentActivity);
        ListView commentList = (ListView) comments.findViewById(R.id.listView);
        run.runUntil(() -> rows(commentList).contains("谢谢支持"));
        String listed = rows(commentList);
        assertTrue(listed, listed.contains("[花絮好好看]") && listed.contains("[Fan Fourteen]")
                && listed.contains("[期待新歌！]") && listed.contains("[Star One回复Fan Thirteen:谢谢支持～]"));
        AppRun.type(comments, R.id.speakEt, "新歌一定好听");
        AppRun.click(comments, R.id.sendBtn);
        assertTrue(rows(commentList), rows(commentList).contains("[新歌一定好听]"));
        ServerData.Feed pinnedFeed = run.server.getData().getFeed("1");
        run.runUntil(() -> pinnedFeed.commentCount == 4);
        assertEquals(4, pinnedFeed.commentCount);
        String told = run.server.getData().messages("10001", "2").get(0).fields.get("data").getAsString();
        assertTrue(told, told.contains("\"alert\":\"新歌一定好听\"") && told.contains("\"title\":\"Fan Two\""));
        // opened again, the comment comes from the server, with his name
        AppRun.tap(shown(hot, 0).findViewById(R.id.commentBtn));
        Activity again = run.next(home);
        ListView againList = (ListView) again.findViewById(R.id.listView);
        run.runUntil(() -> rows(againList).contains("新歌一定好听"));
        assertTrue(rows(againList), rows(againList).matches(".*\\[新歌一定好听\\] \\[[^\\]]*\\] \\[Fan Two\\].*"));

        // the locked feed asks to unlock; buying it takes 40 of his 50 coins and opens it
        hot.getRealListView().setSelection(4 + hot.getRealListView().getHeaderViewsCount());
        idle(300);
        View locked = shown(hot, 4);
        assertTrue(row(hot, 4), row(hot, 4).contains("[片场独家照片，只给最爱我的你]"));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lockLayout).getVisibility());
        AppRun.tap(locked.findViewById(R.id.lockLayout));
        Dialog unlock = dialog();
        assertTrue(texts(unlock.getWindow().getDecorView()), texts(unlock.getWindow().getDecorView()).contains("[需要解锁] [解锁这条动态需要40蜜币"));
        AppRun.tap(unlock.findViewById(R.id.sure_btn));
        run.runUntil(() -> "购买成功".equals(AppRun.lastToast()));
        assertEquals("购买成功", AppRun.lastToast());
        assertEquals(10, run.server.getData().getUser("10002").money);
        assertEquals(View.GONE, locked.findViewById(R.id.lockLayout).getVisibility());

        // at the end of the list a pull-up loads page 2
        ListView hotRows = hot.getRealListView();
        hotRows.setSelection(hotRows.getCount() - 1);
        idle(300);
        for (int i = 0; i < 100 && hotRows.getChildAt(hotRows.getChildCount() - 1).getBottom() > hotRows.getHeight(); i++)
        {
            hotRows.scrollListBy(20);
        }
        AppRun.drag(hot, hot.getHeight() / 2, -400);
        run.runUntil(() -> count(hot) == 24);
        assertEquals(24, count(hot));
        assertEquals("2", run.server.getCalls(FEEDS).get(run.server.getCalls(FEEDS).size() - 1).get("pageindex"));

        // 关注: only Star One's feeds, the newest first
        AppRun.click(home, R.id.feedFavBtn);
        run.runUntil(() -> count(list(home, MxFeedFavFragment.class)) == 4);
        PullToRefreshListView fav = list(home, MxFeedFavFragment.class);
        assertEquals(4, count(fav));
        assertEquals(4, rows(fav).split("\\[Star One\\]", -1).length - 1);
        assertTrue(row(fav, 0), row(fav, 0).contains("[排练室里的一段清唱 #音乐#]"));

        // 最新: the newest first
        AppRun.click(home, R.id.feedNewBtn);
        run.runUntil(() -> count(list(home, MxFeedNewFragment.class)) == 20);
        PullToRefreshListView latest = list(home, MxFeedNewFragment.class);
        assertTrue(row(latest, 0), row(latest, 0).contains("[Star Four]") && row(latest, 0).contains("[#旅行# 外滩的夜景]"));
        assertTrue(row(latest, 1), row(latest, 1).contains("[Star Eight]") && row(latest, 1).contains("[今天的第一杯咖啡]"));

        // "#旅行#" opens the topic page: its count and its feeds
        TextView text = (TextView) shown(latest, 0).findViewById(R.id.topicContentTv);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Activity topic = run.next(home);
        assertTrue(String.valueOf(topic), topic instanceof TopicActivity);
        run.runUntil(() -> AppRun.describe(topic).contains("[#旅行#] [5条]") && AppRun.describe(topic).contains("外滩的夜景")
                && AppRun.describe(topic).contains("北京的秋天"));
        String page = AppRun.describe(topic);
        assertTrue(page, page.contains("[#旅行#] [5条]") && page.contains("[Star Four] [上海] [喜欢] [#旅行# 外滩的夜景]")
                && page.contains("[#旅行# 北京的秋天]"));

        // 列表: the topics with their counts; picking 晚安 shows its feeds
        AppRun.click(topic, R.id.actionbar_right_btn);
        Activity topics = run.next(topic);
        assertTrue(String.valueOf(topics), topics instanceof TopicListActivity);
        PullToRefreshListView topicList = (PullToRefreshListView) topics.findViewById(R.id.topicListView);
        run.runUntil(() -> count(topicList) == 4);
        assertEquals(" [#音乐#] [5条] [#旅行#] [5条] [#晚安#] [3条] [#舞蹈#] [2条]", rows(topicList));
        ListView topicRows = topicList.getRealListView();
        AppRun.tapRow(topicRows, 2 + topicRows.getHeaderViewsCount());
        shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivityForResult().intent,
                shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        run.runUntil(() -> AppRun.describe(topic).contains("[#晚安#] [3条]") && AppRun.describe(topic).contains("雨天的声音")
                && !AppRun.describe(topic).contains("旅行"));
        page = AppRun.describe(topic);
        assertTrue(page, page.contains("[#晚安#] [3条]") && page.contains("[雨天的声音 #晚安#]") && !page.contains("旅行"));
        // each topic's feeds are kept under its own name for the page's next opening
        CacheUtils cache = CacheUtils.getInstance(topic);
        assertNotNull(cache.getFeedListData(FeedListResp.TYPE_TALK_TIME + "_" + MD5.PHP2JAVAMD5("旅行")));
        assertNotNull(cache.getFeedListData(FeedListResp.TYPE_TALK_TIME + "_" + MD5.PHP2JAVAMD5("晚安")));

        // 我的, then 活动 again: 最新 scrolled a little and back, a pull-down asks the server again and shows a
        // post made meanwhile
        ServerData.Feed made = new ServerData.Feed();
        made.userid = "10003";
        made.text = "刚拍的街景";
        made.pics.add("seed/feed-7.png");
        run.server.getData().addFeed(made);
        AppRun.click(home, R.id.homeMineBtn);
        AppRun.click(home, R.id.homeActionBtn);
        PullToRefreshListView newest = list(home, MxFeedNewFragment.class);
        newest.getRealListView().scrollListBy(20);
        newest.getRealListView().scrollListBy(-20);
        int asked = run.server.getCalls(FEEDS).size();
        AppRun.drag(newest, 20, 400);
        run.runUntil(() -> row(newest, 0).contains("[刚拍的街景]"));
        assertTrue(run.server.getCalls(FEEDS).size() > asked);
        assertTrue(row(newest, 0), row(newest, 0).contains("[Star Three]") && row(newest, 0).contains("[刚拍的街景]"));

        // 我的动态 (not placed on any screen, so hosted here): a cached empty page opens it without a crash, and a
        // cached row stays in its list; a row's 关注 on a star not yet followed opens her page
        for (String cached : new String[] {"[]", "[{\"id\":\"7\",\"create_time\":1400000000}]"})
        {
            CacheUtils.getInstance(home).saveM74myListData(JSONBeanUtil.getObjectFromJson(
                    "{\"code\":\"200\",\"data\":" + cached + "}", StarActionsListBean.class), false);
            MyActionFragment mine = new MyActionFragment();
            home.getSupportFragmentManager().beginTransaction().add(mine, cached).commit();
            home.getSupportFragmentManager().executePendingTransactions();
            assertEquals(cached.length() > 2 ? 1 : 0, count((PullToRefreshListView) mine.getView().findViewById(R.id.home_action_mx_list)));
        }
        while (shadowOf(home).getNextStartedActivity() != null);
        ((MyActionFragment) home.getSupportFragmentManager().findFragmentByTag("[]")).getAttention(0, "10003", "Star Three", "");
        Intent star = shadowOf(home).getNextStartedActivity();
        assertEquals(MesStarProActivity.class.getName(), star == null ? null : star.getComponent().getClassName());
        assertEquals("10003", star.getStringExtra("starId"));
    }

    private void idle(long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        run.runUntil(() -> System.currentTimeMillis() > end);
    }

    /** The prompt that the screen shows (a PromptDialog: it has the sure button). */
    private Dialog dialog() throws InterruptedException
    {
        run.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The feed list of the action tab's page of that kind. */
    static PullToRefreshListView list(HomeTabActivity home, Class<? extends Fragment> page)
    {
        for (Fragment tab : home.getSupportFragmentManager().getFragments())
        {
            if (tab instanceof HomeActionManagerFragment)
            {
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                {
                    if (page.isInstance(f) && f.getView() != null)
                    {
                        return (PullToRefreshListView) f.getView().findViewById(R.id.home_action_mx_list);
                    }
                }
            }
        }
        return null;
    }

    /** The rows of the list (its header left out). */
    static int count(PullToRefreshListView list)
    {
        ListAdapter a = list == null ? null : list.getRealListView().getAdapter();
        return a == null ? 0 : a.getCount() - list.getRealListView().getHeaderViewsCount();
    }

    private static FeedAdapter feeds(PullToRefreshListView list)
    {
        return (FeedAdapter) ((HeaderViewListAdapter) list.getRealListView().getAdapter()).getWrappedAdapter();
    }

    /** Row i of the list as it stands on the screen (it must be in view). */
    static View shown(PullToRefreshListView list, int i)
    {
        ListView lv = list.getRealListView();
        return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    /** The texts that row i shows when the list is scrolled to it. */
    static String row(PullToRefreshListView list, int i)
    {
        ListView lv = list.getRealListView();
        return texts(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
    }

    static String rows(PullToRefreshListView list)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count(list); i++)
        {
            out.append(row(list, i));
        }
        return out.toString();
    }

    private static String rows(ListView lv)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
        {
            View v = lv.getAdapter().getView(i, null, lv);
            out.append(v == null ? "" : texts(v)).append(" /");
        }
        return out.toString();
    }

    static String texts(View view)
    {
        StringBuilder out = new StringBuilder();
        AppRun.texts(view, out);
        return out.toString();
    }

    private static int top(Activity screen, int id)
    {
        int[] at = new int[2];
        screen.findViewById(id).getLocationOnScreen(at);
        return at[1];
    }
}
