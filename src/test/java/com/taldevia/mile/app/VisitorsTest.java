package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.VisitActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.lib.util.MD5;
import com.taldevia.mile.pulltorefresh.PullToRefreshGridView;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The signed-in fan (10002) opens "recent visitors" from the message tab: it shows who viewed his profile (the star,
 * "刚刚"); a pull-down asks the server again and shows a user who looked meanwhile; the screen does not page, so a
 * pull-up asks nothing;
 * tapping a visitor opens her page.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest
{
    private static final String VISITORS = "/mesapi/user/vistorslogging";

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
    public void visitorsShowTheirViewsAndPullDownShowsANewOne() throws Exception
    {
        // the star signs in on her phone and looks at the fan's profile
        JsonObject star = AppRun.call("POST", "/user/login", null,
                "{\"type\":\"mobile\",\"data\":{\"mobile\":\"13800000001\",\"pass\":\"" + MD5.PHP2JAVAMD5("star123") + "\"}}");
        AppRun.call("GET", "/user/profile?userid=10002", star, null);

        // the fan, signed in on this phone, starts the app and opens messages > visitors
        JsonObject fan = AppRun.call("POST", "/user/login", null,
                "{\"type\":\"mobile\",\"data\":{\"mobile\":\"13800000002\",\"pass\":\"" + MD5.PHP2JAVAMD5("fan1234") + "\"}}");
        // The fan is written into the app's stored user before launch, so the app opens on home
        // signed in as 10002.
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        MesUser.getInstance().setToken(fan.get("token").getAsString());
        Activity home = run.next(run.launch());
        assertTrue(String.valueOf(home), home instanceof HomeTabActivity);
        AppRun.click(home, R.id.homeMsgBtn);
        // More than one row is needed, since row 1 (visitors) is tapped next.
        run.runUntil(() -> list(home) != null && list(home).getCount() > 1);
        AppRun.tapRow(list(home), 1);
        Activity visits = run.next(home);
        assertTrue(String.valueOf(visits), visits instanceof VisitActivity);
        run.runUntil(() -> AppRun.describe(visits).contains("Star One"));
        assertTrue(AppRun.describe(visits), AppRun.describe(visits).contains("[Star One] [刚刚]"));
        // Opening the screen asks the server once.
        assertEquals(1, run.server.getCalls(VISITORS).size());

        // meanwhile a new member registers and looks at the fan too; the fan pulls the grid down
        AppRun.call("GET", "/sms/getsmscode?mobile=13900000009", null, null);
        // No SMS is sent, so the code is read back from the test server.
        JsonObject newcomer = AppRun.call("GET", "/user/mobile?type=reg&mobile=13900000009&vcode="
                + run.server.getSmsCode("13900000009") + "&pass=" + MD5.PHP2JAVAMD5("new1234"), null, null);
        AppRun.call("GET", "/user/profile?userid=10002", newcomer, null);
        PullToRefreshGridView grid = (PullToRefreshGridView) visits.findViewById(R.id.msgListView);
        // Dragging from y=20 down to 400 is a pull-down.
        AppRun.drag(grid, 20, 400);
        run.runUntil(() -> AppRun.describe(visits).contains("用户0009"));
        assertEquals(2, run.server.getCalls(VISITORS).size());
        String shown = AppRun.describe(visits);
        assertTrue(shown, shown.contains("[用户0009] [刚刚]"));
        // The refreshed list puts the newest visit first.
        assertTrue("the latest visitor comes first: " + shown, shown.indexOf("用户0009") < shown.indexOf("Star One"));

        // no pages: a pull-up asks the server nothing
        AppRun.drag(grid, 400, 20);
        // This waits for a third request that should never come. The assert below then requires
        // the count to have stayed at 2.
        run.runUntil(() -> run.server.getCalls(VISITORS).size() > 2);
        assertEquals(2, run.server.getCalls(VISITORS).size());

        // tapping the star's cell opens her page
        AppRun.tapRow(grid.getRefreshableView(), 1);
        Intent[] opened = new Intent[1];
        run.runUntil(() -> (opened[0] = shadowOf(visits).getNextStartedActivity()) != null);
        assertEquals(MesStarProActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("10001", opened[0].getStringExtra("starId"));
        assertEquals("Star One", opened[0].getStringExtra("starName"));
    }

    private static ListView list(Activity home)
    {
        return (ListView) home.findViewById(R.id.msgListView);
    }
}
