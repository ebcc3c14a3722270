// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.connect.auth;

/** The QQ session of an app: openid, access token and the time (ms) it expires at. */
public class QQToken
{
    /** The app the session belongs to. */
    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTime;
    /** Counts the sign-ins started, so that a newer one supersedes one still open. */
    private int loginCount;

    QQToken(String appId)
    {
        this.appId = appId;
    }

    public synchronized String getOpenId()
    {
        return openId;
    }

    public synchronized void setOpenId(String openId)
    {
        this.openId = openId;
    }

    public synchronized String getAccessToken()
    {
        return accessToken;
    }

    /**
     * @param expiresIn seconds the token stays valid
     */
    public synchronized void setAccessToken(String accessToken, String expiresIn)
    {
        this.accessToken = accessToken;
        long seconds = 0;
        try
        {
            seconds = Long.parseLong(expiresIn);
        }
        catch (NumberFormatException e)
        {
            seconds = 0;
        }
        expireTime = System.currentTimeMillis() + seconds * 1000L;
    }

    public synchronized boolean isSessionValid()
    {
        return accessToken != null && accessToken.length() > 0 && openId != null
                && System.currentTimeMillis() < expireTime;
    }

    synchronized int startLogin()
    {
        return ++loginCount;
    }

    synchronized boolean isLatestLogin(int login)
    {
        return login == loginCount;
    }

    synchronized void clear()
    {
        openId = null;
        accessToken = null;
        expireTime = 0;
    }
}
