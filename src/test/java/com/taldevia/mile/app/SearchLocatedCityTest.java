/*
 * Drives the home tab's search popup with a fixed device location and checks two results: the city
 * saved as the user's filter, and the city parameter on the home list calls the server recorded.
 * Each test gets a fresh AppRun, and teardown clears the location and stops the run. The test
 * waits for the search button before it sets the location, then taps the popup's city-wide and
 * search buttons in that order.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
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
 * The home tab's search window, "same city": the city comes from the device's location (the Baidu
 * stand-in), is saved as the user's filter and sent with the home list request.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLocatedCityTest
{
    /**
     * The app runner and its server, created anew before each test and stopped after it.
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
        // The location is set through a static call, so it is cleared here to keep the next test
        // from starting with this one's location.
        LocationClient.setLocation(null);
        run.stop();
    }

    @Test
    public void sameCitySearchUsesTheLocatedCity() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        assertTrue(home instanceof HomeTabActivity);
        run.runUntil(() -> home.findViewById(R.id.searchBtn) != null);
        // The saved city is expected to be 上海, the city at the front of this address.
        LocationClient.setLocation(new BDLocation(31.2304, 121.4737, "上海市黄浦区南京东路1号"));

        AppRun.click(home, R.id.searchBtn);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View window = popup.getContentView();
        AppRun.tap(((RadioButton) window.findViewById(R.id.cityWideBtn)));
        AppRun.tap(window.findViewById(R.id.searchBtn));

        // Tapping search closes the popup, so waiting for it to close makes sure the search has
        // been handled before the saved city is read.
        run.runUntil(() -> !popup.isShowing());
        assertFalse(popup.isShowing());
        assertEquals("上海", MesUser.getInstance().getSelectCity());
        run.runUntil(() -> sentCity("上海"));
        assertTrue("home list asked for the located city", sentCity("上海"));
    }

    /**
     * True once any recorded call to /mesapi/mes/home carried exactly this city in its city
     * parameter; a call with no city parameter gives null and never matches, and no calls at all
     * gives false.
     */
    private boolean sentCity(String city)
    {
        List<Map<String, String>> calls = run.server.getCalls("/mesapi/mes/home");
        for (Map<String, String> call : calls)
        {
            if (city.equals(call.get("city")))
            {
                return true;
            }
        }
        return false;
    }
}
