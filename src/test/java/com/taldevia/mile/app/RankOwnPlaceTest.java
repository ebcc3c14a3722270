/*
 * Signs in seeded star 10004 by phone, opens the rank screen from the home tab, waits for its
 * three rows and taps the first, the female list. It then waits until the floating bar at the
 * list's foot carries her name, and checks her week's popularity, her place this week and her
 * place last week. Each step that depends on data loading waits with runUntil before it reads the
 * screen.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.RankListActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A seeded star (10004) signs in and opens 排行 > the female list: the bar at its foot shows her own place this week
 * (first, by the store's week scores), her week's popularity and her place last week.
 */
@RunWith(RobolectricTestRunner.class)
public class RankOwnPlaceTest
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
    public void theSignedInStarSeesHerOwnPlaceInTheBar() throws Exception
    {
        Activity home = run.signIn("13800000004", "star123");
        // The button is clicked only once it exists, so the click never lands on a view the home
        // screen has not built yet.
        run.runUntil(() -> home.findViewById(R.id.rankBtn) != null);
        AppRun.click(home, R.id.rankBtn);
        Activity rank = run.next(home);
        ListView rows = (ListView) rank.findViewById(R.id.listView);
        // The rows are female, male and wealth, in that order, so row 0 opens the female week
        // list.
        run.runUntil(() -> rows.getAdapter().getCount() == 3);
        AppRun.tapRow(rows, 0);
        Activity week = run.next(rank);
        assertTrue(String.valueOf(week), week instanceof RankListActivity);
        run.runUntil(() -> text(week, R.id.floatNameTv).equals("Star Four"));
        assertEquals(View.VISIBLE, week.findViewById(R.id.floatView).getVisibility());
        assertEquals("Star Four", text(week, R.id.floatNameTv));
        View bar = week.findViewById(R.id.floatView);
        // rqTv is looked up inside the bar because the grid cells use the same id, and a lookup on
        // the whole screen could return a cell's text instead.
        assertEquals("人气：410", ((TextView) bar.findViewById(R.id.rqTv)).getText().toString());
        assertEquals("1", text(week, R.id.weekRankTv));
        assertEquals("3", text(week, R.id.lastWeekRankTv));
    }

    /**
     * Throws if the id is missing or not a TextView.
     */
    private static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
