package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MesUserProActivity;
import com.taldevia.mile.app.activity.RankActivity;
import com.taldevia.mile.app.activity.RankListActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The saved fan (10002) opens 排行 from the home tab: the female, male and wealth rows show the store's first five
 * under the rankings banner; the female row opens the week list (top three, then the grid numbered
 * from 4), 总榜 after a pull-up past the end switches it to the all-time order and the first star's photo opens
 * her page, 本周 switches it back; the wealth row opens
 * 财富榜 with the fans by spending, and tapping the fourth opens his page.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest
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
    public void theRankRowsListsAndEntriesFollowTheStore() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        run.runUntil(() -> home.findViewById(R.id.rankBtn) != null && CacheUtils.getInstance(home).getRankAdvData() != null
                && CacheUtils.getInstance(home).getRankAdvData().items().size() > 0);
        AppRun.click(home, R.id.rankBtn);
        Activity rank = run.next(home);
        assertTrue(String.valueOf(rank), rank instanceof RankActivity);
        ListView rows = (ListView) rank.findViewById(R.id.listView);
        run.runUntil(() -> rows.getAdapter().getCount() == 3 && AppRun.describe(rank).contains("Fan Two"));
        String shown = AppRun.describe(rank);
        assertTrue(shown, shown.contains("[Star Four] [Star One] [Star Three] [Star Five] [Star Six]"));
        assertTrue(shown, shown.contains("[Star Seven] [Star Nine] [Star Eight] [Star Ten] [Star Eleven]"));
        assertTrue(shown, shown.contains("[Fan Twelve] [Fan Thirteen] [Fan Fourteen] [Fan Two] [Fan Fifteen]"));
        // above them the seed's rankings banner, downloaded at the start
        assertEquals(View.VISIBLE, rank.findViewById(R.id.advLayout).getVisibility());

        // the female row: this week's list, the top three and then the grid from 4th place
        AppRun.tapRow(rows, 0);
        Activity week = run.next(rank);
        assertTrue(String.valueOf(week), week instanceof RankListActivity);
        GridView grid = (GridView) week.findViewById(R.id.gridView);
        run.runUntil(() -> text(week, R.id.topStarNameTv).equals("Star Four") && grid.getAdapter().getCount() == 2
                && cell(grid, 1).contains("Star Six"));
        assertEquals("Star Four", text(week, R.id.topStarNameTv));
        assertEquals("Star One", text(week, R.id.secondStarNameTv));
        assertEquals("Star Three", text(week, R.id.thirdStarNameTv));
        assertEquals("人气：410", text(week, R.id.topRqTv));
        assertEquals("[4] [Star Five] [广东] [人气：120]", cell(grid, 0));
        assertEquals("[5] [Star Six] [广东] [人气：90]", cell(grid, 1));

        // a pull-up past the end, then 总榜: all time, by popularity (mixing)
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) week.findViewById(R.id.scrollView);
        scroll.getRefreshableView().scrollTo(0, 10000);
        AppRun.drag(scroll, scroll.getHeight() - 10, -300);
        run.runUntil(() -> "只显示前5条数据".equals(AppRun.lastToast()));
        assertEquals("只显示前5条数据", AppRun.lastToast());
        AppRun.click(week, R.id.allRankBtn);
        run.runUntil(() -> text(week, R.id.topStarNameTv).equals("Star Three") && cell(grid, 1).contains("Star Six"));
        assertEquals("2", last("/mesapi/mes/week", "listtype"));
        assertEquals("Star Three", text(week, R.id.topStarNameTv));
        assertEquals("Star Five", text(week, R.id.secondStarNameTv));
        assertEquals("Star One", text(week, R.id.thirdStarNameTv));
        assertEquals("[4] [Star Four] [上海] [人气：800]", cell(grid, 0));

        // her photo opens her page
        AppRun.tap(week.findViewById(R.id.topStarPhotoIv));
        Intent star = opened(week);
        assertEquals(MesStarProActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("10003", star.getStringExtra("starId"));

        // 本周 again: the week's order, and the second photo opens the week's second star
        AppRun.click(week, R.id.weekRankBtn);
        run.runUntil(() -> text(week, R.id.topStarNameTv).equals("Star Four") && cell(grid, 1).contains("Star Six"));
        assertEquals("Star One", text(week, R.id.secondStarNameTv));
        assertEquals("[4] [Star Five] [广东] [人气：120]", cell(grid, 0));
        AppRun.tap(week.findViewById(R.id.secondStarPhotoIv));
        assertEquals("10001", opened(week).getStringExtra("starId"));

        // the wealth row: 财富榜, the fans by what they spent
        AppRun.tapRow(rows, 2);
        Activity rich = run.next(rank);
        GridView richGrid = (GridView) rich.findViewById(R.id.gridView);
        run.runUntil(() -> text(rich, R.id.topStarNameTv).equals("Fan Twelve") && richGrid.getAdapter().getCount() == 2);
        assertEquals("财富榜", text(rich, R.id.weekrankTv));
        assertEquals("Fan Twelve", text(rich, R.id.topStarNameTv));
        assertEquals("Fan Thirteen", text(rich, R.id.secondStarNameTv));
        assertEquals("Fan Fourteen", text(rich, R.id.thirdStarNameTv));
        assertEquals("人气：900", text(rich, R.id.topStarAddressBottomTv));
        assertEquals("[4] [Fan Two] [人气：80]", cell(richGrid, 0));

        // the fourth opens the fan's page
        AppRun.tapRow(richGrid, 0);
        Intent fan = opened(rich);
        assertEquals(MesUserProActivity.class.getName(), fan.getComponent().getClassName());
        assertEquals("10002", fan.getStringExtra("userId"));

        // the fans list (whichRank "fans"): a pull-down does not put the wealth list in its place
        Activity fans = run.start(new Intent(rich, RankListActivity.class).putExtra("whichRank", "fans")
                .putExtra("type", "none").putExtra("starId", "10001"));
        PullToRefreshScrollView fansScroll = (PullToRefreshScrollView) fans.findViewById(R.id.scrollView);
        AppRun.drag(fansScroll, 10, 400);
        run.runUntil(() -> !fansScroll.isHeaderShown());
        assertFalse(fansScroll.isHeaderShown());
        assertEquals("", text(fans, R.id.topStarNameTv));
    }

    private static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts that a grid cell shows. */
    private static String cell(GridView grid, int position)
    {
        if (grid.getAdapter().getCount() <= position)
        {
            return "";
        }
        View cell = grid.getAdapter().getView(position, null, grid);
        StringBuilder out = new StringBuilder();
        for (int id : new int[] {R.id.rankTv, R.id.girlNameTv, R.id.addressBottomTv, R.id.rqTv})
        {
            TextView tv = (TextView) cell.findViewById(id);
            if (tv.getVisibility() == View.VISIBLE && tv.getText().length() > 0)
            {
                out.append('[').append(tv.getText()).append("] ");
            }
        }
        return out.toString().trim();
    }

    private Intent opened(Activity from) throws InterruptedException
    {
        Intent[] started = new Intent[1];
        run.runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private String last(String path, String name)
    {
        List<Map<String, String>> calls = run.server.getCalls(path);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).get(name);
    }
}
