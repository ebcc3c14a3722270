package com.taldevia.mile.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.PushService;
import com.taldevia.mile.app.activity.IndexActivity;
import com.taldevia.mile.app.entity.MesUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The push channels (AVOS) of the logged-in user, named as AVOSReceiver tells them apart:
 * "system" (everyone) and "star_system" (stars), "u_UID_e_m" private messages, "r_UID" comments,
 * "a_c_UID" audit of own content, "a_r_UID" audition (海选) results, "focus_girl_UID" follows.
 * The channels subscribed are remembered so that unSubscribe (logout) leaves them all.
 */
public class AVOSUtils
{
    /** Builds one push: where it goes and what it says. */
    public interface GetOnChannel
    {
        String getChannel();

        /** The push data, a JSON object text (alert, title, pushType ...). */
        String getMessage();

        String toUserId();

        int toUserType();
    }

    /** The action that AVOSReceiver handles. */
    private static final String PUSH_ACTION = "com.m.act";
    private static final String PREF_NAME = "avos_channels";
    private static final String KEY_CHANNELS = "channels";

    private static AVOSUtils instance;
    private final Context mContext;

    private AVOSUtils(Context context)
    {
        // Holds the application context when there is one, so the singleton does not keep an
        // activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AVOSUtils getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AVOSUtils(context);
        }
        return instance;
    }

    private String uid()
    {
        String uid = MesUser.getInstance().getUid();
        // With no user logged in this is "", and the per-user channels are then skipped.
        return uid == null ? "" : uid;
    }

    /** Everyone's system channel and the user's private message channel. */
    public void toUserSubscribe()
    {
        subscribe("system");
        // Without a uid, only the system channel is joined.
        if (!TextUtils.isEmpty(uid()))
        {
            subscribe("u_" + uid() + "_e_m");
        }
    }

    /** The stars' system channel. */
    public void toStarSubscribe()
    {
        subscribe("star_system");
    }

    /** Comments and replies to the user. */
    public void toCommentSubscribe()
    {
        if (!TextUtils.isEmpty(uid()))
        {
            subscribe(makeCommentChannel(uid()));
        }
    }

    /** News of the stars the user follows, on the user's follow channel. */
    public void toAttetionSubscribe(String userId)
    {
        if (!TextUtils.isEmpty(userId))
        {
            // The channel is named after the userId passed in, not the logged-in uid.
            subscribe("focus_girl_" + userId);
        }
    }

    /** The audit results of the user's own content. */
    public void toAuditSubscribe()
    {
        if (!TextUtils.isEmpty(uid()))
        {
            subscribe("a_c_" + uid());
        }
    }

    /** The audition (海选) audit results of the user. */
    public void toHXAuditSubscribe()
    {
        if (!TextUtils.isEmpty(uid()))
        {
            subscribe("a_r_" + uid());
        }
    }

    /** The channel on which a user hears of comments to them. */
    public String makeCommentChannel(String userId)
    {
        return "r_" + userId;
    }

    /** Leaves every channel subscribed here (at logout). */
    public void unSubscribe()
    {
        Set<String> channels = getChannels();
        for (String channel : channels)
        {
            // Every remembered channel is left, then the list is removed, so a later login starts
            // with none.
            PushService.unsubscribe(mContext, channel);
        }
        prefs().edit().remove(KEY_CHANNELS).commit();
    }

    /**
     * Sends the push that on builds, unless it would go to the user himself or has no channel.
     */
    public void pushMsg(GetOnChannel on)
    {
        String channel = on.getChannel();
        String toUser = on.toUserId();
        // toUser may be null. With no user logged in, a push to toUser "" also counts as to
        // himself and is skipped.
        if (TextUtils.isEmpty(channel) || (toUser != null && toUser.equals(uid())))
        {
            return;
        }
        JSONObject data;
        try
        {
            String message = on.getMessage();
            // message must be JSON object text; otherwise nothing is sent. action and toUserType
            // overwrite the same keys if the message has them.
            data = message == null ? new JSONObject() : new JSONObject(message);
            data.put("action", PUSH_ACTION);
            data.put("toUserType", on.toUserType());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }
        AVPush push = new AVPush();
        push.setChannel(channel);
        push.setData(data);
        push.sendInBackground();
    }

    /** Sends a test comment push to the user's own comment channel. */
    public void testPush()
    {
        final String channel = makeCommentChannel(uid());
        // Subscribes first, so the test push reaches this device.
        toCommentSubscribe();
        JSONObject data = new JSONObject();
        try
        {
            data.put("action", PUSH_ACTION);
            data.put("alert", "测试推送");
            data.put("pushType", "5");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }
        AVPush push = new AVPush();
        push.setChannel(channel);
        push.setData(data);
        push.sendInBackground();
    }

    private void subscribe(String channel)
    {
        // PushService.subscribe runs on every call, but the remembered set is written only when
        // the channel is new.
        PushService.subscribe(mContext, channel, IndexActivity.class);
        Set<String> channels = getChannels();
        if (channels.add(channel))
        {
            prefs().edit().putStringSet(KEY_CHANNELS, channels).commit();
        }
    }

    private Set<String> getChannels()
    {
        // A copy, because the set returned by getStringSet must not be modified in place.
        return new HashSet<String>(prefs().getStringSet(KEY_CHANNELS, new HashSet<String>()));
    }

    private SharedPreferences prefs()
    {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
