// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.tauth;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ account signed in on this device (the QQ client), set by a run or a test, and what was
 * shared with it.
 */
public class QQAccount
{
    /** Seconds an access token stays valid. */
    public static final long EXPIRES_IN = 90L * 24 * 3600;

    private static String openId;
    private static String nickname;
    private static String token;
    private static final List<String> shares = new ArrayList<String>();

    /**
     * Signs the device's QQ client in.
     *
     * @param openId the user's openid for the app
     * @param nickname the QQ nick name
     * @param token the access token handed to the app
     */
    public static synchronized void set(String openId, String nickname, String token)
    {
        QQAccount.openId = openId;
        QQAccount.nickname = nickname;
        QQAccount.token = token;
    }

    /** Signs the client out: sign-in and share are then cancelled. */
    public static synchronized void clear()
    {
        set(null, null, null);
    }

    public static synchronized boolean isSet()
    {
        return openId != null && token != null;
    }

    public static synchronized String openId()
    {
        return openId;
    }

    public static synchronized String nickname()
    {
        return nickname;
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
