package com.taldevia.mile.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldevia.mile.app.activity.TXAndNotificationActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reminder and notification settings, opened from the settings screen: each switch saves its pref. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest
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
    public void tappingTheSwitchesSavesThemAndTheScreenShowsThemAgain() throws Exception
    {
        Activity settings = SettingClearCacheAndAboutTest.openSettings(run);
        AppRun.click(settings, R.id.set_txandnotifiy);
        Activity notifications = run.next(settings);
        assertTrue(notifications instanceof TXAndNotificationActivity);
        // Before any tap, these two prefs read false.
        assertFalse(PreUtil.getBoolByName("showNotifi"));
        assertFalse(PreUtil.getBoolByName("WIFIAuto"));
        // private chat notices start on (the app's first-run default)
        assertTrue(PreUtil.getBoolByName("siLiao"));

        // A tap both toggles a switch and saves its pref at once; there is no save step.
        AppRun.click(notifications, R.id.setting_switch1);
        AppRun.click(notifications, R.id.setting_switch6);
        assertTrue(PreUtil.getBoolByName("showNotifi"));
        assertTrue(PreUtil.getBoolByName("WIFIAuto"));

        // the screen shows the saved "on": one tap turns private chat notices off
        AppRun.click(notifications, R.id.setting_switch2);
        assertFalse(PreUtil.getBoolByName("siLiao"));

        // a second tap turns it off again
        AppRun.click(notifications, R.id.setting_switch6);
        assertFalse(PreUtil.getBoolByName("WIFIAuto"));

        // opened again, the screen starts from the saved values: one tap turns showNotifi off
        AppRun.click(settings, R.id.set_txandnotifiy);
        Activity again = run.next(settings);
        // showNotifi was saved true, so one tap turning it false shows the new screen read the
        // saved value.
        AppRun.click(again, R.id.setting_switch1);
        assertFalse(PreUtil.getBoolByName("showNotifi"));
    }
}
