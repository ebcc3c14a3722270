// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Result of a Weibo sign-in: the token values ("uid", "access_token", "expires_in") in a Bundle.
 */
public interface WeiboAuthListener
{
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
