// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize;

import java.util.ArrayList;
import java.util.List;

/**
 * The account (any platform: QQ, Sina, WeChat...) the user signs in with through Umeng, set by a
 * run or a test, and what was shared with it.
 */
public class UmengAccount
{
    /** Seconds an access token stays valid. */
    public static final long EXPIRES_IN = 30L * 24 * 3600;

    private static String uid;
    private static String name;
    private static String token;
    private static final List<String> shares = new ArrayList<String>();

    /**
     * Signs the user in on every platform.
     *
     * @param uid the user's id on the platform
     * @param name the screen name
     * @param token the access token handed to the app
     */
    public static synchronized void set(String uid, String name, String token)
    {
        UmengAccount.uid = uid;
        UmengAccount.name = name;
        UmengAccount.token = token;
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

    public static synchronized void addShare(String text)
    {
        shares.add(text);
    }
}
