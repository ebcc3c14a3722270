package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The signed-in fan (10002) opens "recent visitors" from the message tab: it shows who viewed his profile (the star,
 * "刚刚"); a pull-down asks the server again and shows a user who looked meanwhile; the screen does not page, so a
 * pull-up asks nothing;
 * tapping a visitor opens her page.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest
{
    private static final String API = "http://api.app.example:9080/mesapi";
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
        JsonObject star = call("POST", "/user/login", null,
                "{\"type\":\"mobile\",\"data\":{\"mobile\":\"13800000001\",\"pass\":\"" + MD5.PHP2JAVAMD5("star123") + "\"}}");
        call("GET", "/user/profile?userid=10002", star, null);

        // the fan, signed in on this phone, starts the app and opens messages > visitors
        JsonObject fan = call("POST", "/user/login", null,
                "{\"type\":\"mobile\",\"data\":{\"mobile\":\"13800000002\",\"pass\":\"" + MD5.PHP2JAVAMD5("fan1234") + "\"}}");
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        MesUser.getInstance().setToken(fan.get("token").getAsString());
        Activity home = run.next(run.launch());
        assertTrue(String.valueOf(home), home instanceof HomeTabActivity);
        AppRun.click(home, R.id.homeMsgBtn);
        run.runUntil(() -> list(home) != null && list(home).getCount() > 1);
        shadowOf(list(home)).performItemClick(1);
        Activity visits = run.next(home);
        assertTrue(String.valueOf(visits), visits instanceof VisitActivity);
        run.runUntil(() -> AppRun.describe(visits).contains("Star One"));
        assertTrue(AppRun.describe(visits), AppRun.describe(visits).contains("[Star One] [刚刚]"));
        assertEquals(1, run.server.getCalls(VISITORS).size());

        // meanwhile a new member registers and looks at the fan too; the fan pulls the grid down
        call("GET", "/sms/getsmscode?mobile=13900000009", null, null);
        JsonObject newcomer = call("GET", "/user/mobile?type=reg&mobile=13900000009&vcode="
                + run.server.getSmsCode("13900000009") + "&pass=" + MD5.PHP2JAVAMD5("new1234"), null, null);
        call("GET", "/user/profile?userid=10002", newcomer, null);
        PullToRefreshGridView grid = (PullToRefreshGridView) visits.findViewById(R.id.msgListView);
        drag(grid, 20, 400);
        run.runUntil(() -> AppRun.describe(visits).contains("用户0009"));
        assertEquals(2, run.server.getCalls(VISITORS).size());
        String shown = AppRun.describe(visits);
        assertTrue(shown, shown.contains("[用户0009] [刚刚]"));
        assertTrue("the latest visitor comes first: " + shown, shown.indexOf("用户0009") < shown.indexOf("Star One"));

        // no pages: a pull-up asks the server nothing
        drag(grid, 400, 20);
        run.runUntil(() -> run.server.getCalls(VISITORS).size() > 2);
        assertEquals(2, run.server.getCalls(VISITORS).size());

        // tapping the star's cell opens her page
        shadowOf(grid.getRefreshableView()).performItemClick(1);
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

    /** A finger on the grid from one height to another, in steps, then lifted. */
    private static void drag(View view, float fromY, float toY)
    {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++)
        {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** A call to the server as another phone's app makes it (uid/token headers of its user); the answer's data. */
    private static JsonObject call(String method, String path, JsonObject user, String body) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod(method);
        if (user != null)
        {
            c.setRequestProperty("uid", user.get("userid").getAsString());
            c.setRequestProperty("token", user.get("token").getAsString());
        }
        if (body != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream())
        {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(answer.toString(), "200", answer.get("code").getAsString());
            return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        }
    }
}
