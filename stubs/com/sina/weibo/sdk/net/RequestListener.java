// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Result of a Weibo open API request: the JSON response text, or the failure. */
public interface RequestListener
{
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
