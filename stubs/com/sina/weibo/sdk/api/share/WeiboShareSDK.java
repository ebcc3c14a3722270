// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboAccount;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Makes the share API for an app key. A share done is kept in WeiboAccount.
 */
public class WeiboShareSDK
{
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey)
    {
        return new ShareApi(appKey);
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean needDownloadWeibo)
    {
        // Context and needDownloadWeibo go unused; in the Weibo SDK a true flag offers to download
        // a missing client.
        return new ShareApi(appKey);
    }

    private static class ShareApi implements IWeiboShareAPI
    {
        private final String appKey;
        private boolean registered;

        ShareApi(String appKey)
        {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp()
        {
            registered = appKey != null && appKey.length() > 0;
            return registered;
        }

        @Override
        public boolean isWeiboAppInstalled()
        {
            // True when WeiboAccount holds an account; the SDK instead checks whether the Weibo
            // client is installed.
            return WeiboAccount.isSet();
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request)
        {
            if (!WeiboAccount.isSet() || request == null || request.multiMessage == null)
            {
                return false;
            }
            // Only records the text in WeiboAccount; the SDK opens the Weibo client to share.
            WeiboAccount.addPost(text(request));
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, final SendMultiMessageToWeiboRequest request,
                AuthInfo authInfo, String token, final WeiboAuthListener listener)
        {
            final Bundle values = WeiboAccount.tokenValues();
            if (values != null && request != null && request.multiMessage != null)
            {
                WeiboAccount.addPost(text(request));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listener == null)
                    {
                        return;
                    }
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
            return true;
        }

        private static String text(SendMultiMessageToWeiboRequest request)
        {
            String text = request.multiMessage.textObject != null ? request.multiMessage.textObject.text : "";
            if (request.multiMessage.imageObject != null && request.multiMessage.imageObject.hasImage())
            {
                text = text + " [image]";
            }
            return text;
        }
    }
}
