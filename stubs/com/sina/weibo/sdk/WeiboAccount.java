// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weibo account signed in on this device (the Weibo client), set by a run or a test, and
 * what was posted with it. With no account the client counts as not installed, and a sign-in or
 * share ends as cancelled.
 */
public class WeiboAccount
{
    /** Seconds an access token stays valid. */
    public static final long EXPIRES_IN = 30L * 24 * 3600;

    private static String uid;
    private static String name;
    private static String token;
    private static final List<String> posts = new ArrayList<String>();

    /**
     * Signs the device's Weibo client in.
     *
     * @param uid the numeric Weibo user id
     * @param name the screen name
     * @param token the access token handed to the app
     */
    public static synchronized void set(String uid, String name, String token)
    {
        WeiboAccount.uid = uid;
        WeiboAccount.name = name;
        WeiboAccount.token = token;
    }

    public static synchronized boolean isSet()
    {
        return uid != null && token != null;
    }

    public static synchronized String uid()
    {
        return uid;
    }

    public static synchronized String name()
    {
        return name;
    }

    public static synchronized String token()
    {
        return token;
    }

    public static synchronized void addPost(String text)
    {
        posts.add(text);
    }

    /**
     * The values a completed sign-in gives the app ("uid", "access_token", "expires_in",
     * "userName"), or null when no account is set.
     */
    public static synchronized Bundle tokenValues()
    {
        if (!isSet())
        {
            return null;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        values.putString("userName", name);
        return values;
    }
}
