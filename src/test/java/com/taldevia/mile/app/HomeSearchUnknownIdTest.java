/*
 * Signs in by storing a uid instead of going through the login screens, so launching goes straight
 * to the home screen, then searches an id that the server does not know. The search must fail with
 * only a toast: the popup stays up and no screen is started.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved fan (10002) searches the home tab for an id that nobody has: 没有该用户, and no page opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchUnknownIdTest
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
    public void searchingAnUnknownIdShowsNoSuchUser() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        // The search button exists only once the home view is inflated, so the test waits for it
        // before clicking.
        run.runUntil(() -> home.findViewById(R.id.searchBtn) != null);
        AppRun.click(home, R.id.searchBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.searchEt)).setText("99999");
        AppRun.tap(popup.getContentView().findViewById(R.id.toSearchBtn));
        run.runUntil(() -> "没有该用户".equals(AppRun.lastToast()));
        assertEquals("没有该用户", AppRun.lastToast());
        assertTrue("the search window stays open", popup.isShowing());
        // Null means no activity start is queued on the home screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
