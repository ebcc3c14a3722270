package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.activity.LogoutActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.action.HomeActionManagerFragment;
import com.taldevia.mile.app.fragment.home.HomeFragment;
import com.taldevia.mile.app.fragment.home.HomeMessageFragment;
import com.taldevia.mile.app.fragment.more.HomeMineUserFragment;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A saved fan (10002) on the main tab screen: each tab shows its fragment, the home banners' "to action" broadcast
 * moves to the action tab, the chat connection's unread refresh shows a waiting message on the badge, the release
 * button opens the user's release window, and signing out (its broadcast_login) closes the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFanTest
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
    public void theFansMainScreenSwitchesTabsCountsUnreadAndClosesOnSignOut() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity screen = run.next(run.launch());
        assertTrue(String.valueOf(screen), screen instanceof HomeTabActivity);
        HomeTabActivity home = (HomeTabActivity) screen;
        // Gives the first loads time to finish before tabs are switched.
        idle(1000);

        // each tab shows its fragment; the fan's "mine" is the user's one
        assertTab(home, R.id.homeActionBtn, HomeActionManagerFragment.class);
        assertTab(home, R.id.homeMsgBtn, HomeMessageFragment.class);
        assertTab(home, R.id.homeMineBtn, HomeMineUserFragment.class);
        // The home tab is checked last, so the broadcast below starts from it.
        assertTab(home, R.id.homeIndexBtn, HomeFragment.class);

        // a home banner that leads to the actions sends broadcast_to_action
        home.sendBroadcast(new Intent("broadcast_to_action"));
        run.runUntil(() -> shown(home) instanceof HomeActionManagerFragment);
        assertEquals(R.id.homeActionBtn, ((RadioGroup) home.findViewById(R.id.homeTabGroup)).getCheckedRadioButtonId());
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof HomeActionManagerFragment);

        // the star writes while the fan's chat is not connected; when the chat service connects him (as the chat
        // client's own login does), the app's unread refresh shows the waiting message on the message tab's badge
        TextView badge = (TextView) home.findViewById(R.id.homeMsgNumTv);
        assertEquals(View.GONE, badge.getVisibility());
        // The star's name, picture, level and star mark travel as message attributes; the contact
        // below is kept under the name.
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("你好"));
        hello.setReceipt("10002");
        hello.setAttribute("name", "Star One");
        hello.setAttribute("user_pic", "");
        hello.setAttribute("level", 3);
        hello.setAttribute("isStar", true);
        // Sent as from 10001 while 10002 is not connected, so the message waits for him.
        EMChatManager.getInstance().sendMessageFrom("10001", hello, null);
        run.runUntil(() -> MesMsgManager.getInstance().getContactByName("Star One") != null);
        assertNotNull("the app kept no contact for the star's message", MesMsgManager.getInstance().getContactByName("Star One"));
        EMChatManager.getInstance().login("10002", "10002", null);
        run.runUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // One waiting message gives a badge of "1".
        assertEquals("1", badge.getText().toString());

        // the release button opens the user's release window
        AppRun.click(home, R.id.homeReleaseImage);
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(release);
        assertTrue(release.isShowing());
        assertNotNull(release.getContentView().findViewById(R.id.starBtn));
        // The fan's release window has the star button but no video button.
        assertNull(release.getContentView().findViewById(R.id.videoBtn));
        release.dismiss();

        // mine > settings > account > sign out: broadcast_login closes the main screen, the login screen opens
        AppRun.click(home, R.id.homeMineBtn);
        run.runUntil(() -> home.findViewById(R.id.setBtn) != null);
        AppRun.click(home, R.id.setBtn);
        Activity setting = run.next(home);
        assertTrue(String.valueOf(setting), setting instanceof SettingActivity);
        AppRun.click(setting, R.id.logout);
        Activity account = run.next(setting);
        assertTrue(String.valueOf(account), account instanceof LogoutActivity);
        AppRun.click(account, R.id.logoutBtn);
        // Read at once after the tap, so the confirmation dialog must show within the tap.
        Dialog sure = ShadowDialog.getLatestDialog();
        assertNotNull(sure);
        AppRun.tap(sure.findViewById(R.id.sure_btn));
        run.runUntil(home::isFinishing);
        assertTrue("the main screen is still open", home.isFinishing());
        // The login screen is the one started from the account screen.
        Activity login = run.next(account);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
    }

    /**
     * Each tab must show exactly one visible tab fragment of the given type; then the screen is
     * given 500 ms to settle.
     */
    private void assertTab(HomeTabActivity home, int tab, Class<? extends Fragment> type) throws InterruptedException
    {
        AppRun.click(home, tab);
        run.runUntil(() -> type.isInstance(shown(home)) && shown(home).isVisible());
        Fragment fragment = shown(home);
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        int visible = 0;
        for (Fragment tabFragment : home.getSupportFragmentManager().getFragments())
        {
            // The fragment list may hold null entries, which are skipped.
            visible += tabFragment != null && tabFragment.isVisible() ? 1 : 0;
        }
        assertEquals("the tabs shown at once", 1, visible);
        idle(500);
    }

    /** Lets the screen settle as a user would see it before the next tap. */
    private static void idle(long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            // Each step moves the main looper's clock 100 ms and sleeps 20 ms of real time, so
            // background work can go on; an idle of 1000 ms takes at most about 50 steps, up to
            // about 5 s of looper time.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The tab fragment that the main screen shows. */
    private static Fragment shown(HomeTabActivity home)
    {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
        {
            // Only fragments in the tab container count; fragments held elsewhere are skipped.
            if (fragment != null && fragment.getId() == R.id.homeTabContent && fragment.isVisible())
            {
                return fragment;
            }
        }
        return null;
    }
}
