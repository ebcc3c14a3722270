// Stand-in for the AVOS Cloud push SDK (com.avos.avoscloud): the push service is not rebuilt; this
// in-process replacement keeps the device's channel subscriptions and delivers a push sent to one
// of them as the broadcast the app's receiver listens for (not the real library).
package com.avos.avoscloud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's push channels. A push to a subscribed channel whose data names an "action" is sent
 * as a broadcast of that action, the data (with "_channel" added) in the extra
 * "com.avos.avoscloud.Data"; a push without an action is shown as a notification ("alert") that
 * opens the activity given at subscribe.
 */
public class PushService
{
    static final String EXTRA_DATA = "com.avos.avoscloud.Data";
    private static final String CHANNEL_ID = "avos_push";

    private static final Map<String, Class<?>> subscriptions = new LinkedHashMap<String, Class<?>>();
    private static Context context;

    public static synchronized void subscribe(Context ctx, String channel, Class<?> defaultActivity)
    {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        subscriptions.put(channel, defaultActivity);
    }

    public static synchronized void unsubscribe(Context ctx, String channel)
    {
        subscriptions.remove(channel);
    }

    /** Delivers a push on this device when it is subscribed to the channel. */
    static void deliver(String channel, JSONObject data)
    {
        Class<?> activity;
        Context ctx;
        synchronized (PushService.class)
        {
            if (!subscriptions.containsKey(channel))
            {
                return;
            }
            activity = subscriptions.get(channel);
            ctx = AVOSCloud.applicationContext != null ? AVOSCloud.applicationContext : context;
        }
        if (ctx == null)
        {
            return;
        }
        String action = data.optString("action", "");
        if (action.length() > 0)
        {
            Intent intent = new Intent(action);
            intent.setPackage(ctx.getPackageName());
            intent.putExtra(EXTRA_DATA, data.toString());
            ctx.sendBroadcast(intent);
            return;
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(ctx);
        }
        int icon = ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        builder.setSmallIcon(icon).setContentTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
                .setContentText(data.optString("alert", "")).setAutoCancel(true);
        if (activity != null)
        {
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, new Intent(ctx, activity),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(channel.hashCode(), builder.build());
    }
}
