// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat account signed in on this device (the WeChat client), set by a run or a test, and
 * what was shared with it.
 */
public class WeChatAccount
{
    private static String openId;
    private static String nickname;
    private static String token;
    private static final List<String> shares = new ArrayList<String>();

    /**
     * Signs the device's WeChat client in.
     *
     * @param openId the user's openid for the app
     * @param nickname the WeChat nick name
     * @param token the code a sign-in hands to the app
     */
    public static synchronized void set(String openId, String nickname, String token)
    {
        WeChatAccount.openId = openId;
        WeChatAccount.nickname = nickname;
        WeChatAccount.token = token;
    }

    public static synchronized boolean isSet()
    {
        return openId != null && token != null;
    }

    public static synchronized String token()
    {
        return token;
    }

    public static synchronized void addShare(String text)
    {
        shares.add(text);
    }

    /** What was shared with the client, oldest first ("session: text link" or "timeline: ..."). */
    public static synchronized List<String> shares()
    {
        return new ArrayList<String>(shares);
    }
}
