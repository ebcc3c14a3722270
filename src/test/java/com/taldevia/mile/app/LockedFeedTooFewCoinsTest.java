/*
 * Plays the saved fan 10014 opening a locked feed she cannot afford, reading feeds and dialogs
 * through FeedsTest's helpers. The two prompts must show in order, the unlock offer and then the
 * refusal, and afterwards the server's data and the feed row must be unchanged: balance still 30,
 * first order unpaid, lock still visible. prompt waits for the newest dialog to carry a given
 * title and returns it.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.action.MxFeedHotFragment;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The saved fan 10014 has 30 coins; on 动态 → 热门 she taps the locked feed (40 coins): it asks to unlock, and
 * buying it is refused with the app's "蜜币不足啦" prompt; her coins stay and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedFeedTooFewCoinsTest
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
    public void buyingALockedFeedWithTooFewCoinsIsRefused() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10014");
        HomeTabActivity home = (HomeTabActivity) run.next(run.launch());
        AppRun.click(home, R.id.homeActionBtn);
        // More than four rows must have loaded so that index 4, the locked feed, exists.
        run.runUntil(() -> FeedsTest.count(FeedsTest.list(home, MxFeedHotFragment.class)) > 4);
        PullToRefreshListView hot = FeedsTest.list(home, MxFeedHotFragment.class);
        // ListView positions count header views, so the header count is added to reach feed 4.
        hot.getRealListView().setSelection(4 + hot.getRealListView().getHeaderViewsCount());
        // setSelection takes effect on a later layout pass, hence the wait before reading the row.
        run.runUntil(() -> hot.getRealListView().getFirstVisiblePosition() > 0);
        View locked = FeedsTest.shown(hot, 4);
        assertTrue(FeedsTest.texts(locked), FeedsTest.texts(locked).contains("[片场独家照片，只给最爱我的你]"));

        AppRun.tap(locked.findViewById(R.id.lockLayout));
        Dialog unlock = prompt("需要解锁");
        assertTrue(FeedsTest.texts(unlock.getWindow().getDecorView()),
                FeedsTest.texts(unlock.getWindow().getDecorView()).contains("[解锁这条动态需要40蜜币，您现有30蜜币]"));
        AppRun.tap(unlock.findViewById(R.id.sure_btn));
        Dialog refused = prompt("蜜币不足啦");
        assertTrue(refused.isShowing());
        assertTrue(FeedsTest.texts(refused.getWindow().getDecorView()).contains("[是否跳转到充值页面?]"));

        assertEquals(30, run.server.getData().getUser("10014").money);
        // Her first recorded order is still unpaid after the refusal.
        assertFalse(run.server.getData().getOrders("10014").get(0).paid);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lockLayout).getVisibility());
    }

    /** The app's prompt with that title, once it shows. */
    private Dialog prompt(String title) throws InterruptedException
    {
        // Texts are bracketed as [text], so the title must match a whole text, not a fragment of a
        // longer one.
        run.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && FeedsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[" + title + "]"));
        // The latest dialog is returned, so after the tap on sure the refusal replaces the unlock
        // offer as the one found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(FeedsTest.texts(dialog.getWindow().getDecorView()), FeedsTest.texts(dialog.getWindow().getDecorView()).contains("[" + title + "]"));
        return dialog;
    }
}
