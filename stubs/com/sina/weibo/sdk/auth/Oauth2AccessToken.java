// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Weibo access token: the user id, the token and the time (ms) it expires at.
 */
public class Oauth2AccessToken
{
    private String uid = "";
    private String token = "";
    private long expiresTime;

    private Oauth2AccessToken()
    {
    }

    /**
     * The token of a sign-in result ("uid", "access_token", "expires_in" in seconds).
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values)
    {
        if (values == null)
        {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(values.getString("uid"));
        accessToken.setToken(values.getString("access_token"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn))
        {
            try
            {
                accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            }
            catch (NumberFormatException e)
            {
                accessToken.setExpiresTime(0);
            }
        }
        return accessToken;
    }

    /** True while there is a token and it has not expired (0: no expiry known). */
    public boolean isSessionValid()
    {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getUid()
    {
        return uid;
    }

    private void setUid(String uid)
    {
        this.uid = uid == null ? "" : uid;
    }

    public String getToken()
    {
        return token;
    }

    private void setToken(String token)
    {
        this.token = token == null ? "" : token;
    }

    public long getExpiresTime()
    {
        return expiresTime;
    }

    private void setExpiresTime(long expiresTime)
    {
        this.expiresTime = expiresTime;
    }
}
