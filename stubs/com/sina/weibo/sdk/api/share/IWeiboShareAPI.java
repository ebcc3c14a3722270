// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Shares through the device's Weibo client. */
public interface IWeiboShareAPI
{
    boolean registerApp();

    /** True when a Weibo client with a signed-in account is on the device. */
    boolean isWeiboAppInstalled();

    /** Hands the share to the client; false when there is none. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /**
     * Shares, signing in first when needed; the listener gets the account's token values when
     * the share is done, or onCancel.
     */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener listener);
}
