// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in and share to QQ / Qzone. A share is done, and kept in QQAccount, when an
 * account is signed in on the device; else it is cancelled. Listeners are called on the main
 * thread.
 */
public class Tencent
{
    private final QQAuth auth;

    private Tencent(QQAuth auth)
    {
        this.auth = auth;
    }

    public static Tencent createInstance(String appId, Context context)
    {
        return new Tencent(QQAuth.createInstance(appId, context));
    }

    public int login(Activity activity, String scope, IUiListener listener)
    {
        return auth.login(activity, scope, listener);
    }

    public void logout(Context context)
    {
        auth.logout(context);
    }

    public boolean isSessionValid()
    {
        return auth.getQQToken().isSessionValid();
    }

    /**
     * @param expiresIn seconds the token stays valid
     */
    public void setAccessToken(String accessToken, String expiresIn)
    {
        auth.getQQToken().setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId)
    {
        auth.getQQToken().setOpenId(openId);
    }

    public QQToken getQQToken()
    {
        return auth.getQQToken();
    }

    /** Shares a link to a QQ friend ("title", "summary", "targetUrl", "imageUrl"). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        // The activity is ignored in this stub; the QQ SDK starts the QQ client from it.
        share("qq", params, listener);
    }

    /** Shares a link to Qzone ("title", "summary", "targetUrl", "imageUrl" list). */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
    {
        share("qzone", params, listener);
    }

    /**
     * Takes the result the QQ client returns to the activity. This stand-in gives results
     * straight to the listeners, so there is nothing left to take: always false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    private static void share(String where, Bundle params, final IUiListener listener)
    {
        JSONObject answer = null;
        if (QQAccount.isSet())
        {
            String title = params == null ? null : params.getString("title");
            String url = params == null ? null : params.getString("targetUrl");
            QQAccount.addShare(where + ": " + title + " " + url);
            try
            {
                answer = new JSONObject();
                answer.put("ret", 0);
            }
            catch (JSONException e)
            {
                answer = new JSONObject();
            }
        }
        final JSONObject result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener == null)
                {
                    return;
                }
                if (result != null)
                {
                    listener.onComplete(result);
                }
                else
                {
                    listener.onCancel();
                }
            }
        });
    }
}
