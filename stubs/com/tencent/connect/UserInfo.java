// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQAccount;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QQ profile of the signed-in user ("nickname", "gender", "figureurl_1"...), answered from the
 * device's account when the session's openid and token are that account's; else onError.
 */
public class UserInfo
{
    /** Error code of a request made without a valid session. */
    private static final int ERROR_TOKEN_INVALID = 100030;

    private final QQToken token;

    public UserInfo(Context context, QQToken token)
    {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener)
    {
        JSONObject profile = null;
        boolean valid = token != null && token.isSessionValid() && QQAccount.isSet()
                && QQAccount.token().equals(token.getAccessToken())
                && QQAccount.openId().equals(token.getOpenId());
        if (valid)
        {
            try
            {
                profile = new JSONObject();
                profile.put("ret", 0);
                profile.put("msg", "");
                profile.put("nickname", QQAccount.nickname());
                // Gender is always this fixed value and the figure URLs are empty, unlike the real
                // SDK, which returns the account's own profile.
                profile.put("gender", "男");
                profile.put("figureurl", "");
                profile.put("figureurl_1", "");
                profile.put("figureurl_2", "");
                profile.put("figureurl_qq_1", "");
                profile.put("figureurl_qq_2", "");
            }
            catch (JSONException e)
            {
                profile = null;
            }
        }
        final JSONObject result = profile;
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
                    listener.onError(new UiError(ERROR_TOKEN_INVALID, "token is invalid", null));
                }
            }
        });
    }
}
