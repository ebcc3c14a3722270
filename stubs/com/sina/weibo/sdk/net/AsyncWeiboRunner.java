// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboAccount;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a Weibo open API request. The open API is answered here from the device's account:
 * users/show.json gives the account's profile, statuses/update.json and statuses/upload.json post
 * a status (kept in WeiboAccount). A request without the account's access token fails
 * with "invalid_access_token"; other APIs fail as unsupported. The listener is called on the
 * main thread.
 */
public class AsyncWeiboRunner
{
    private final Context context;

    public AsyncWeiboRunner(Context context)
    {
        this.context = context;
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
            final RequestListener listener)
    {
        // The answer is worked out at once on the calling thread, where the real runner sends the
        // HTTP request on a background thread. Only the listener call waits for the main looper.
        String response = null;
        WeiboException failure = null;
        try
        {
            response = answer(url, params, httpMethod);
        }
        catch (WeiboException e)
        {
            failure = e;
        }
        catch (JSONException e)
        {
            failure = new WeiboException(e.getMessage());
        }
        final String result = response;
        final WeiboException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener == null)
                {
                    return;
                }
                if (error != null)
                {
                    listener.onWeiboException(error);
                }
                else
                {
                    listener.onComplete(result);
                }
            }
        });
    }

    private static String answer(String url, WeiboParameters params, String httpMethod) throws JSONException
    {
        String token = params == null ? null : params.getString("access_token");
        if (!WeiboAccount.isSet() || token == null || !token.equals(WeiboAccount.token()))
        {
            throw new WeiboException("invalid_access_token");
        }
        String path = url == null ? "" : url;
        int query = path.indexOf('?');
        if (query >= 0)
        {
            path = path.substring(0, query);
        }
        if (path.endsWith("/users/show.json") && "GET".equalsIgnoreCase(httpMethod))
        {
            String uid = params.getString("uid");
            String screenName = params.getString("screen_name");
            if ((uid != null && !uid.equals(WeiboAccount.uid()))
                    || (uid == null && screenName != null && !screenName.equals(WeiboAccount.name())))
            {
                throw new WeiboException("User does not exists!");
            }
            return profile().toString();
        }
        if ((path.endsWith("/statuses/update.json") || path.endsWith("/statuses/upload.json"))
                && "POST".equalsIgnoreCase(httpMethod))
        {
            String status = params.getString("status");
            if (status == null || status.length() == 0)
            {
                throw new WeiboException("content is null!");
            }
            String text = params.hasBitmap("pic") ? status + " [image]" : status;
            WeiboAccount.addPost(text);
            JSONObject posted = new JSONObject();
            posted.put("id", System.currentTimeMillis());
            posted.put("text", status);
            posted.put("user", profile());
            return posted.toString();
        }
        throw new WeiboException("unsupported api: " + httpMethod + " " + url);
    }

    private static JSONObject profile() throws JSONException
    {
        JSONObject user = new JSONObject();
        user.put("id", WeiboAccount.uid());
        user.put("idstr", WeiboAccount.uid());
        user.put("screen_name", WeiboAccount.name());
        user.put("name", WeiboAccount.name());
        user.put("profile_image_url", "");
        user.put("gender", "n");
        return user;
    }
}
