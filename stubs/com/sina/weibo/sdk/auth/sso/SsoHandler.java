// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboAccount;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Signs the user in through the device's Weibo client. The result is given to the listener on
 * the main thread: the account's token when one is signed in on the device, else onCancel.
 */
public class SsoHandler
{
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo)
    {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener)
    {
        // With no account set this cancels, where the real SDK falls back to a web sign-in page.
        final Bundle values = WeiboAccount.tokenValues();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (values != null)
                {
                    listener.onComplete(values);
                }
                else
                {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Takes the result the Weibo client returns to the activity. This stand-in gives the result
     * straight to the listener of authorize(), so there is nothing left to take here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data)
    {
    }
}
