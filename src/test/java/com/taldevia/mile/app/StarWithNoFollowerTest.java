/*
 * Calls the server's endpoints through AppRun.call to log in as Star Eleven and view the fan's
 * profile, which leaves a visit for him. It then signs in as the fan through the UI, opens his
 * visitors from the messages tab, and taps her. Her page must show popularity 300, 四川, zero fans
 * and a hidden top-fans area, and must not be closing.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.VisitActivity;
import com.taldevia.mile.lib.util.MD5;
import com.taldevia.mile.pulltorefresh.PullToRefreshGridView;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A star whom nobody follows (Star Eleven) looks at the fan's profile; the fan opens her page from his visitors:
 * it shows her city, popularity and no fans, and no guardian.
 */
@RunWith(RobolectricTestRunner.class)
public class StarWithNoFollowerTest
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
    public void herPageOpensWithNoGuardian() throws Exception
    {
        // Star Eleven, whom nobody follows, looks at the fan's profile from her phone
        JsonObject eleven = AppRun.call("POST", "/user/login", null,
                "{\"type\":\"mobile\",\"data\":{\"mobile\":\"13800000011\",\"pass\":\"" + MD5.PHP2JAVAMD5("star123") + "\"}}");
        // The login response goes with the profile request, which is made as Star Eleven; the
        // visit it leaves is what the fan's visitors list shows.
        AppRun.call("GET", "/user/profile?userid=10002", eleven, null);
        Activity home = run.signIn("13800000002", "fan1234");
        AppRun.click(home, R.id.homeMsgBtn);
        // Row 1 is tapped below, so the list must hold more than one row; it must also exist
        // first, since the messages tab fills in after the click.
        run.runUntil(() -> home.findViewById(R.id.msgListView) != null && ((ListView) home.findViewById(R.id.msgListView)).getCount() > 1);
        AppRun.tapRow((ListView) home.findViewById(R.id.msgListView), 1);
        Activity visits = run.next(home);
        assertTrue(String.valueOf(visits), visits instanceof VisitActivity);
        // Waiting for her name makes sure the grid's first cell is hers when it is tapped.
        run.runUntil(() -> AppRun.describe(visits).contains("Star Eleven"));
        AppRun.tapRow(((PullToRefreshGridView) visits.findViewById(R.id.msgListView)).getRefreshableView(), 0);
        Activity star = run.next(visits);
        assertTrue(String.valueOf(star), star instanceof MesStarProActivity);
        // A popularity of 300 means her details have loaded, so the other fields are checked after
        // it.
        run.runUntil(() -> text(star, R.id.sentimentNumTv).equals("300"));
        assertEquals("四川", text(star, R.id.areaTv));
        assertEquals("0", text(star, R.id.fansNumTv));
        // With no fans, the top-fans area is hidden altogether (GONE), not merely left empty.
        assertEquals(View.GONE, star.findViewById(R.id.topFansLayout).getVisibility());
        assertFalse(star.isFinishing());
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
