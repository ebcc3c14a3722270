package com.taldevia.mile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevia.mile.stub.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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

    /** Follows the activity's next start (the screen it opens), or null when it opened none. */
    public Activity next(Activity from) throws InterruptedException
    {
        final Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0] == null ? null : start(started[0]);
    }

    /** Types the text into the screen's EditText with that id, as the user would. */
    public static void type(Activity activity, int id, String text)
    {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the screen's view with that id. */
    public static void click(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        if (view == null)
        {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " shows no view with id " + id);
        }
        view.performClick();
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

    private static void texts(View view, StringBuilder out)
    {
        if (view.getVisibility() != View.VISIBLE)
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
