package com.taldevia.mile.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo access token between runs, in SharedPreferences.
 */
public class AccessTokenKeeper
{
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * A null context or token writes nothing. commit() writes synchronously, so the token is on
     * disk when this returns.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token)
    {
        if (context == null || token == null)
        {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        editor.commit();
    }

    /**
     * The saved token, rebuilt through Oauth2AccessToken.parseAccessToken; it is not valid
     * (isSessionValid) when none was saved or it has expired.
     */
    public static Oauth2AccessToken readAccessToken(Context context)
    {
        // Unlike writeAccessToken, this needs a non-null context.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The stored value is an absolute time in epoch milliseconds. 0 means nothing was saved.
        long expiresTime = pref.getLong(KEY_EXPIRES_TIME, 0);
        Bundle values = new Bundle();
        values.putString(KEY_UID, pref.getString(KEY_UID, ""));
        values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
        // When nothing was saved, expires_in is left out of the bundle.
        if (expiresTime > 0)
        {
            // seconds from now, as the OAuth answer gives it (0 once expired)
            long expiresIn = Math.max(0, (expiresTime - System.currentTimeMillis()) / 1000);
            // Integer division drops the remainder: an expiry 90,500 ms from now gives "90".
            values.putString("expires_in", String.valueOf(expiresIn));
        }
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
