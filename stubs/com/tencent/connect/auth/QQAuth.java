// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the user in with QQ. The session (QQToken) is kept per app id, shared by every QQAuth and
 * Tencent of that id. The result is given to the listener on the main thread: the account's
 * openid and token ("openid", "access_token", "expires_in") when one is signed in on the device,
 * else onCancel.
 */
public class QQAuth
{
    private static final Map<String, QQToken> SESSIONS = new HashMap<String, QQToken>();

    private final QQToken token;

    private QQAuth(QQToken token)
    {
        this.token = token;
    }

    public static QQAuth createInstance(String appId, Context context)
    {
        synchronized (SESSIONS)
        {
            QQToken token = SESSIONS.get(appId);
            if (token == null)
            {
                token = new QQToken(appId);
                SESSIONS.put(appId, token);
            }
            return new QQAuth(token);
        }
    }

    public QQToken getQQToken()
    {
        return token;
    }

    /**
     * Opens the QQ sign-in. Only one sign-in page is open at a time: one still open when another
     * starts (for the same app id) ends cancelled.
     */
    public int login(Activity activity, String scope, final IUiListener listener)
    {
        JSONObject values = null;
        if (QQAccount.isSet())
        {
            try
            {
                values = new JSONObject();
                values.put("ret", 0);
                values.put("openid", QQAccount.openId());
                values.put("access_token", QQAccount.token());
                values.put("expires_in", String.valueOf(QQAccount.EXPIRES_IN));
                values.put("pay_token", "");
                values.put("msg", "");
            }
            catch (JSONException e)
            {
                values = null;
            }
        }
        final JSONObject result = values;
        final int login = token.startLogin();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                boolean completed = result != null && token.isLatestLogin(login);
                if (completed)
                {
                    token.setAccessToken(result.optString("access_token"), result.optString("expires_in"));
                    token.setOpenId(result.optString("openid"));
                }
                if (listener == null)
                {
                    return;
                }
                if (completed)
                {
                    listener.onComplete(result);
                }
                else
                {
                    listener.onCancel();
                }
            }
        });
        // Always returns 0 and opens no QQ app or web page; scope and activity are ignored, unlike
        // the real SDK, which shows a sign-in page.
        return 0;
    }

    public void logout(Context context)
    {
        token.clear();
    }
}
