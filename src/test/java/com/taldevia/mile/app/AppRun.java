package com.taldevia.mile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.LoginPhoneActivity;
import com.taldevia.mile.app.wediget.ZCrop.ZCropImageActivity;
import com.taldevia.mldz.R;
import com.taldevia.mile.stub.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Test support: runs the app from its launcher under Robolectric against the server stand-in
 * (ports 9080 and 80 on this machine; the code's *.example hosts point there through src/test/hosts).
 */
public class AppRun
{
    public final AppServer server;

    public AppRun() throws Exception
    {
        server = new AppServer(new File("stubs/com/taldevia/mile/stub/server/seed.json"));
        server.start(9080, 80);
    }

    public void stop()
    {
        server.stop();
    }

    /** Starts the activity that the launcher intent names, as the system would. */
    public Activity launch()
    {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent)
    {
        try
        {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the app's network calls run until the condition holds (10 s at most). */
    public void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + Long.getLong("run.wait", 10_000);
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lets the pager finish the slide that a tap began: the frames that Robolectric doesn't draw move it on. */
    public void slide(ViewPager pages) throws InterruptedException
    {
        runUntil(() -> { pages.computeScroll(); return pages.getScrollX() == pages.getCurrentItem() * pages.getWidth(); });
    }

    /** Follows the activity's next start (the screen it opens), or null when it opened none. */
    public Activity next(Activity from) throws InterruptedException
    {
        final Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0] == null ? null : start(started[0]);
    }

    /**
     * Starts the app from its launcher with no saved user and signs in on the phone login screen
     * (login screen > phone > sign in); returns the main tab screen that it reaches.
     */
    public Activity signIn(String mobile, String password) throws InterruptedException
    {
        return signIn(next(launch()), mobile, password);
    }

    /** Signs in on the phone login screen, from the login screen shown; returns the main tab screen. */
    public Activity signIn(Activity login, String mobile, String password) throws InterruptedException
    {
        click(login, R.id.phoneBtn);
        Activity register = next(login);
        click(register, R.id.loginBtn);
        Activity phoneLogin = next(register);
        if (!(phoneLogin instanceof LoginPhoneActivity))
        {
            throw new IllegalStateException("no phone login screen: " + phoneLogin);
        }
        type(phoneLogin, R.id.phoneNumEt, mobile);
        type(phoneLogin, R.id.passwordEt, password);
        click(phoneLogin, R.id.loginBtn);
        Activity home = next(phoneLogin);
        if (!(home instanceof HomeTabActivity))
        {
            throw new IllegalStateException("signing in reached " + home + ", toast " + lastToast());
        }
        return home;
    }

    /** Signs out from the main tab screen (我的 > 设置 > 帐号和退出 > 退出登录 > 确定); returns the login screen. */
    public Activity signOut(Activity home) throws InterruptedException
    {
        click(home, R.id.homeMineBtn);
        runUntil(() -> home.findViewById(R.id.setBtn) != null);
        click(home, R.id.setBtn);
        Activity settings = next(home);
        click(settings, R.id.logout);
        Activity logout = next(settings);
        click(logout, R.id.logoutBtn);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
        return next(logout);
    }

    /**
     * Answers the screen's open request for a picture from the album (ZCrop) with the file, lets the
     * crop screen that it opens take the framed part ("next"), and hands the crop's result back to
     * the screen, as the user would pick and crop a picture.
     */
    public void pickPicture(Activity screen, File picture) throws InterruptedException
    {
        Intent[] pick = new Intent[1];
        runUntil(() -> (pick[0] = shadowOf(screen).getNextStartedActivity()) != null);
        if (pick[0] == null || !Intent.ACTION_PICK.equals(pick[0].getAction()))
        {
            throw new IllegalStateException("the screen asked for no picture: " + pick[0]);
        }
        shadowOf(screen).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent[] crop = new Intent[1];
        runUntil(() -> (crop[0] = shadowOf(screen).getNextStartedActivity()) != null);
        Activity cropScreen = start(crop[0]);
        if (!(cropScreen instanceof ZCropImageActivity))
        {
            throw new IllegalStateException("no crop screen: " + cropScreen);
        }
        runUntil(() -> cropScreen.findViewById(R.id.cropImageView).getWidth() > 0);
        click(cropScreen, R.id.actionbar_right_btn);
        runUntil(cropScreen::isFinishing);
        shadowOf(screen).receiveResult(crop[0], shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    /** A picture of one colour, w by h, written as a PNG file in the app's files folder. */
    public static File picture(String name, int w, int h, int color) throws Exception
    {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger on the view from one height to another, in steps, then lifted (pull down, pull up). */
    public static void drag(View view, float fromY, float toY)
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

    /**
     * A /mesapi call to the server as another phone's app makes it (the uid/token headers of the user
     * that a login answer gave, or none); the answer's data when it is an object, after checking "200".
     */
    public static JsonObject call(String method, String path, JsonObject user, String body) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example:9080/mesapi" + path).openConnection();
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
            if (!"200".equals(answer.get("code").getAsString()))
            {
                throw new AssertionError(path + ": " + answer);
            }
            return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        }
    }

    /** The bytes that a GET of the address gives, or null when it fails. */
    public static byte[] fetch(String url) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200)
        {
            return null;
        }
        try (InputStream in = c.getInputStream())
        {
            return in.readAllBytes();
        }
    }

    /** Types the text into the screen's EditText with that id, as the user would. */
    public static void type(Activity activity, int id, String text)
    {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the screen's view with that id, as {@link #tap(View)} does. */
    public static void click(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        if (view == null)
        {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " shows no view with id " + id);
        }
        tap(view);
    }

    /**
     * Taps the view as a user would: brings it into view as a user's scroll would ({@link View#requestRectangleOnScreen})
     * and fails when it then has no area on the screen.
     */
    public static void tap(View view)
    {
        inView(view).performClick();
    }

    /** Taps the list's row at that position (headers counted), scrolled into view first as {@link #tap(View)} does. */
    public static void tapRow(AdapterView<?> list, int position)
    {
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null)
        {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null)
        {
            throw new AssertionError("row " + position + " of " + list + " is not shown");
        }
        list.performItemClick(inView(row), position, list.getItemIdAtPosition(position));
    }

    /** The view, scrolled into view; fails when it then has no area on the screen (0 px, hidden, or cut off). */
    private static View inView(View view)
    {
        if (view == null)
        {
            throw new AssertionError("no such view");
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        Rect seen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, root.getWidth(), root.getHeight()))
        {
            throw new AssertionError(view + " has no area on the screen: " + view.getWidth() + "x" + view.getHeight() + ", seen " + seen);
        }
        return view;
    }

    /** Whether receivers for the action are registered and each takes the app's own broadcasts only. */
    public static boolean onlyOwnBroadcasts(String action)
    {
        boolean any = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
        {
            if (receiver.intentFilter.hasAction(action))
            {
                any = true;
                if ((receiver.flags & Context.RECEIVER_NOT_EXPORTED) == 0)
                    return false;
            }
        }
        return any;
    }

    public static String lastToast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen: its class and the texts that its visible views show. */
    public static String describe(Activity activity)
    {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Adds the texts that the view and its visible children show, each in brackets. */
    static void texts(View view, StringBuilder out)
    {
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
