/*
 * Drives the app through touches under Robolectric, from launch through registration and phone
 * login to the home tabs, the release popup, and the rank and settings screens. Each step goes
 * through touch, which waits for the control to be laid out, runs check over the whole window,
 * then sends a down and an up at the middle of the control's visible part, asserting that the
 * control became pressed. check walks the view tree, and for each listened-to view on the showing
 * pager page it calls onScreen, which scrolls the view in and asserts it has size and meets the
 * display. Time passes only by idling the main looper.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LoginPhoneActivity;
import com.taldevia.mile.app.activity.RankActivity;
import com.taldevia.mile.app.activity.RegisterActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The app on a phone of 360 by 740 dp, drawn natively, walked by touch from its start: the login screens, signing in,
 * the four tabs, the release window, 排行 and 设置. On each screen every control that the code listens to has room
 * and lies on the screen (or scrolls into it), and each touch at a control's middle reaches that control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest
{
    /**
     * A fresh instance is made before each test and stopped after it, so no state carries between
     * tests.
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
        run.stop();
    }

    @Test
    public void everyControlOnTheWayInHasRoomAndTakesATouch() throws Exception
    {
        // Each touch returns the screen it touched, which is passed to run.next; the result is
        // asserted to be the expected activity type before it is used.
        Activity login = run.next(run.launch());
        Activity register = run.next(touch(login, R.id.phoneBtn));
        assertTrue(String.valueOf(register), register instanceof RegisterActivity);
        Activity phoneLogin = run.next(touch(register, R.id.loginBtn));
        assertTrue(String.valueOf(phoneLogin), phoneLogin instanceof LoginPhoneActivity);
        AppRun.type(phoneLogin, R.id.phoneNumEt, "13800000002");
        AppRun.type(phoneLogin, R.id.passwordEt, "fan1234");
        Activity home = run.next(touch(phoneLogin, R.id.loginBtn));
        assertTrue(String.valueOf(home), home instanceof HomeTabActivity);

        // homeIndexBtn comes last, so it is the tab showing when rankBtn is touched below.
        for (int tab : new int[] {R.id.homeActionBtn, R.id.homeMsgBtn, R.id.homeMineBtn, R.id.homeIndexBtn})
        {
            touch(home, tab);
            // Lets the tab load its content before check measures its views.
            settle();
            check(home.getWindow().getDecorView());
        }
        touch(home, R.id.homeReleaseImage);
        // The popup has its own window outside the activity's decor view, so it is found through
        // the application shadow and checked from its own root.
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(release != null && release.isShowing());
        check(release.getContentView().getRootView());
        // Dismissed so that the following touches reach the home window again.
        release.dismiss();

        Activity rank = run.next(touch(home, R.id.rankBtn));
        assertTrue(String.valueOf(rank), rank instanceof RankActivity);
        touch(home, R.id.homeMineBtn);
        // setBtn is waited for after switching to the mine tab, since touch needs it to exist.
        run.runUntil(() -> home.findViewById(R.id.setBtn) != null);
        Activity settings = run.next(touch(home, R.id.setBtn));
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
    }

    /**
     * Checks the screen, then touches its control at the middle of what shows of it, as a finger would, failing when
     * the touch reaches another view; returns the screen.
     */
    private Activity touch(Activity screen, int id) throws InterruptedException
    {
        // Waits until the control exists and has been given a width, so the measurements that
        // follow are real.
        run.runUntil(() -> screen.findViewById(id) != null && screen.findViewById(id).getWidth() > 0);
        View root = screen.getWindow().getDecorView();
        check(root);
        View control = screen.findViewById(id);
        Rect seen = onScreen(control);
        long down = SystemClock.uptimeMillis();
        // The point is the middle of the visible part, not of the full bounds: if only the top 40
        // px of a 100 px control show, the touch lands 20 px below the visible top.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        // A view inside a scrolling container shows its pressed state only after the tap timeout,
        // so the looper is advanced 200 ms before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(name(control) + " does not take a touch at its middle " + seen, control.isPressed());
        // An up at the same point 250 ms after the down completes the click.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Lets the screen load what it shows (its network calls and pictures). */
    private static void settle() throws InterruptedException
    {
        // Twenty rounds give about 2 s of looper time and 1 s of real time, so work on other
        // threads can post its results.
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Fails on a control (a shown view that the code listens to) that has no room or can't be brought on the screen. */
    private void check(View view)
    {
        // Adapter views are skipped whole, so their item views are never checked.
        if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView)
        {
            return;
        }
        if (view.hasOnClickListeners() && onPage(view))
        {
            onScreen(view);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                check(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The part of the view on the screen, after scrolling it in as a user would; fails when it has none. */
    private static Rect onScreen(View view)
    {
        assertTrue(name(view) + " has no room: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        int w = view.getResources().getDisplayMetrics().widthPixels, h = view.getResources().getDisplayMetrics().heightPixels;
        // The display is 1080 by 2220 px here (360 by 740 dp at xxhdpi's factor of 3); the visible
        // rect is clipped to it.
        assertTrue(name(view) + " is not on the screen", view.getGlobalVisibleRect(seen) && seen.intersect(0, 0, w, h));
        return seen;
    }

    /** Whether the view is not on a pager's page that is off the screen. */
    private static boolean onPage(View view)
    {
        View child = view;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent())
        {
            // A page shows only when its left edge equals the pager's scroll: the second page of a
            // 1080 px pager, at left 1080, is off while scrollX is 0.
            if (parent instanceof ViewPager && child.getLeft() != ((ViewPager) parent).getScrollX())
            {
                return false;
            }
            child = (View) parent;
        }
        return true;
    }

    private static String name(View view)
    {
        // Views with a resource id are named by its entry name; others fall back to toString.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
    }
}
