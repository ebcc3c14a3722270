// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.exception;

/**
 * A failed Weibo sign-in, share or open API request.
 */
public class WeiboException extends RuntimeException
{
    public WeiboException(String message)
    {
        super(message);
    }
}
