/*
 * Writes files of known size into two cache locations, opens the settings screen, and checks the
 * shown cache size. It then checks that confirming the clear-cache dialog deletes both files and
 * shows 0MB, and that the About screen shows the app's name and version. The two static helpers,
 * openSettings and buttonWithText, are package-visible.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldevia.mile.app.activity.AboutMeActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen opened from the mine tab: clearing the cache, then "about". */
@RunWith(RobolectricTestRunner.class)
public class SettingClearCacheAndAboutTest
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

    /** The settings screen, reached from the launcher through the mine tab's settings button (saved user 10002). */
    static Activity openSettings(AppRun run) throws Exception
    {
        // Preferences are initialised before the uid is saved; with a saved user the launch goes
        // past the splash to HomeTabActivity, as the assertion below checks.
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        assertTrue(home instanceof HomeTabActivity);
        AppRun.click(home, R.id.homeMineBtn);
        // The settings button appears only once the mine tab's content is in place, so the test
        // waits for it before clicking.
        run.runUntil(() -> home.findViewById(R.id.setBtn) != null);
        AppRun.click(home, R.id.setBtn);
        Activity settings = run.next(home);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /**
     * Depth-first search for the first Button whose text equals the given text exactly: the view
     * itself is checked before its children, and children in index order. Returns null when
     * nothing matches, for example at a leaf that is not a Button.
     */
    static Button buttonWithText(View view, String text)
    {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
        {
            return (Button) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                Button found = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes a file of mb megabytes of zero bytes after creating its parent directories; mb = 2
     * gives 2 * 1024 * 1024 = 2,097,152 bytes, built as one buffer in memory.
     */
    private static void writeMegabytes(File file, int mb) throws Exception
    {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[mb * 1024 * 1024]);
        out.close();
    }

    @Test
    public void clearingTheCacheEmptiesItAndAboutShowsNameAndVersion() throws Exception
    {
        // One file goes under the app's cache directory and the other under ConfigManager's
        // picture cache path, so the size shown must cover both locations.
        File inner = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        File app = new File(ConfigManager.getCachePath(RuntimeEnvironment.getApplication(), ConfigManager.PIC), "b.jpg");
        writeMegabytes(inner, 2);
        writeMegabytes(app, 1);

        Activity settings = openSettings(run);
        TextView size = (TextView) settings.findViewById(R.id.size_text);
        // 2MB in the first file plus 1MB in the second give the 3MB expected here.
        assertEquals("3MB", size.getText().toString());

        AppRun.click(settings, R.id.set_clear_cache);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        AppRun.tap(buttonWithText(dialog.getWindow().getDecorView(), "确定"));
        // Clearing finishes after the tap returns, so the test waits until the label reads 0MB.
        run.runUntil(() -> size.getText().toString().equals("0MB"));
        assertEquals("0MB", size.getText().toString());
        assertFalse(inner.exists());
        assertFalse(app.exists());

        AppRun.click(settings, R.id.set_about_us);
        Activity about = run.next(settings);
        assertTrue(about instanceof AboutMeActivity);
        String shown = AppRun.describe(about);
        System.out.println("About: " + shown);
        // The shown text is also the assertion message, so a failure prints what the About screen
        // showed.
        assertTrue(shown, shown.contains("mldz 1.0"));
    }
}
