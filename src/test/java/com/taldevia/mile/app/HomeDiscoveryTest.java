/*
 * Runs the home tab against AppRun's stub server as the seeded fan, checking each result on screen
 * and, where a request or change is expected, in the server's recorded calls and data. Every step
 * first waits with runUntil for asynchronous loading, then reuses what it found, such as the
 * search popup's content view across the filter, city and id steps. The helpers read adapters and
 * the last recorded request, and return zero, null or an error when nothing is there yet.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seed fan (10002) signs in and lands on the home tab: the stars show with names and cities, a pull-down asks
 * the list again, tapping an empty heart follows that star, the search window's female choice lists only female
 * stars, its same-city picker lists the cities with their stars, and searching a star's id opens her page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDiscoveryTest
{
    /**
     * Path of the home-list request; the pull and filter steps count its recorded calls and read
     * the parameters of the latest one.
     */
    private static final String HOME = "/mesapi/mes/home";

    /**
     * Created before each test and stopped after it; the test reads both its screens and its
     * server's data through it.
     */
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
    public void theHomeTabListsFollowsAndFiltersTheStars() throws Exception
    {
        Activity home = run.signIn("13800000002", "fan1234");
        // Both grids fill asynchronously, so the test waits for their final counts (4 and 6)
        // before reading any text.
        run.runUntil(() -> count(home, R.id.headGridView) == 4 && count(home, R.id.contentGridView) == 6);
        // A text dump of the screen, passed as the failure message so a failing check shows what
        // was on screen.
        String shown = AppRun.describe(home);
        // top group: the recommended stars, then the most popular; below them the rest by popularity
        assertEquals(4, count(home, R.id.headGridView));
        assertEquals(6, count(home, R.id.contentGridView));
        assertTrue(shown, shown.contains("[Star Five] [广东]"));
        assertTrue(shown, shown.contains("[Star Three] [北京]"));
        assertTrue(shown, shown.contains("[Star One] [上海]"));
        assertTrue(shown, shown.indexOf("Star Three") < shown.indexOf("Star One"));

        // a pull-down asks the list again
        int asked = run.server.getCalls(HOME).size();
        View pull = home.findViewById(R.id.headGridView);
        while (!(pull instanceof PullToRefreshScrollView))
        {
            pull = (View) pull.getParent();
        }
        // Waits until the two banner items are in the cache before dragging, so the banner check
        // later runs on loaded data.
        run.runUntil(() -> CacheUtils.getInstance(home).getUserAdvData() != null
                && CacheUtils.getInstance(home).getUserAdvData().items().size() == 2);
        AppRun.drag(pull, 20, 600);
        PullToRefreshScrollView refreshed = (PullToRefreshScrollView) pull;
        run.runUntil(() -> run.server.getCalls(HOME).size() > asked && !refreshed.isHeaderShown());
        assertEquals(asked + 1, run.server.getCalls(HOME).size());
        // the banner above them shows the seed's two banner pictures, downloaded at the start
        View banner = pull.findViewById(R.id.advLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, ((ViewPager) banner.findViewById(R.id.contentPager)).getAdapter().getCount());

        // Star Three's heart is empty; a tap follows her and fills it
        GridView head = (GridView) home.findViewById(R.id.headGridView);
        // Finds the cell by adapter item id rather than by place, so the grid's order does not
        // matter; id 10003 is Star Three.
        int cell = position(head, "10003");
        // getChildAt counts visible children, so this matches the adapter position only while the
        // grid shows from its first item.
        View heart = head.getChildAt(cell).findViewById(R.id.attentionIv);
        assertEquals(R.drawable.icon_like, shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId());
        AppRun.tap(heart);
        run.runUntil(() -> run.server.getData().getUser("10002").follows.containsKey("10003"));
        assertTrue(run.server.getData().getUser("10002").follows.containsKey("10003"));
        run.runUntil(() -> shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId() == R.drawable.icon_like_c);
        assertEquals(R.drawable.icon_like_c, shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId());

        // search window: female only
        AppRun.click(home, R.id.searchBtn);
        // The newest popup is the search window; its content view is kept in window and reused by
        // the city and id steps.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View window = popup.getContentView();
        AppRun.tap(window.findViewById(R.id.femaleSexBtn));
        AppRun.tap(window.findViewById(R.id.searchBtn));
        // A female search sends sex=1 on the home request; the wait needs both that parameter and
        // the filtered total of five stars.
        run.runUntil(() -> "1".equals(last(HOME, "sex")) && count(home, R.id.headGridView) + count(home, R.id.contentGridView) == 5);
        shown = AppRun.describe(home);
        assertEquals(5, count(home, R.id.headGridView) + count(home, R.id.contentGridView));
        assertTrue(shown, shown.contains("Star Four") && shown.contains("Star Six"));
        assertFalse(shown, shown.contains("Star Seven") || shown.contains("Star Nine"));

        // same city, tapped twice: the picker lists each city with its stars
        AppRun.click(home, R.id.searchBtn);
        AppRun.tap(window.findViewById(R.id.cityWideBtn));
        AppRun.tap(window.findViewById(R.id.cityWideBtn));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The picker must be a new popup, distinct from the search window, and already showing.
        assertTrue(picker != popup && picker.isShowing());
        ListView cities = (ListView) picker.getContentView().findViewById(R.id.cityListView);
        String rows = rows(cities);
        assertTrue(rows, rows.startsWith("[上海] [本月新增0蜜星] [3蜜星]"));
        assertTrue(rows, rows.contains("[北京] [本月新增0蜜星] [2蜜星]"));
        // Closing the picker leaves the search window, whose views window still references, ready
        // for the id search.
        picker.dismiss();

        // searching a star's id opens her page
        ((EditText) window.findViewById(R.id.searchEt)).setText("10004");
        AppRun.tap(window.findViewById(R.id.toSearchBtn));
        // A one-slot array because the lambda can only capture effectively final variables;
        // getNextStartedActivity removes the intent it returns, so it is stored from the same call
        // that found it.
        Intent[] opened = new Intent[1];
        run.runUntil(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        assertEquals(MesStarProActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("10004", opened[0].getStringExtra("starId"));
        assertEquals("Star Four", opened[0].getStringExtra("starName"));
    }

    /**
     * Returns 0 while the grid or its adapter is missing, so runUntil conditions can call it
     * before the grid is built.
     */
    private static int count(Activity home, int grid)
    {
        GridView view = (GridView) home.findViewById(grid);
        return view == null || view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /**
     * Scans adapter item ids for the parsed user id; throws AssertionError when no cell matches,
     * and parseLong throws on a non-numeric id.
     */
    private static int position(GridView grid, String userid)
    {
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
        {
            if (grid.getAdapter().getItemId(i) == Long.parseLong(userid))
            {
                return i;
            }
        }
        throw new AssertionError("no cell for " + userid);
    }

    /**
     * The named parameter of the latest recorded call to path; null when there were no calls or
     * the parameter was absent.
     */
    private String last(String path, String name)
    {
        java.util.List<java.util.Map<String, String>> calls = run.server.getCalls(path);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).get(name);
    }

    /** The texts of the list's rows, as the picker shows them. */
    private static String rows(ListView list)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[] {R.id.tvProvince, R.id.tvAddmx, R.id.tvMxDetail})
            {
                out.append('[').append(((android.widget.TextView) row.findViewById(id)).getText()).append("] ");
            }
        }
        // trim drops the space left after the last bracket.
        return out.toString().trim();
    }
}
