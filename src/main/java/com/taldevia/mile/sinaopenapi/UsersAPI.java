/*
 * Sends a users/show GET request through the Weibo SDK's async runner. The context, app key and
 * access token are fixed at construction and reused for every request. show adds the token and uid
 * to the parameters, and the answer goes to the caller's listener.
 */
package com.taldevia.mile.sinaopenapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博用户接口（users/show），通过微博 SDK 的网络类请求开放平台
 */
public class UsersAPI
{
    private static final String API_SERVER = "https://api.weibo.com/2";
    private static final String URL_USERS_SHOW = API_SERVER + "/users/show.json";

    private final Context mContext;
    private final String mAppKey;
    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken)
    {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * 根据用户ID获取用户信息，结果（JSON）交给 listener，可用 User.parse 解析
     */
    public void show(long uid, RequestListener listener)
    {
        WeiboParameters params = new WeiboParameters(mAppKey);
        // A null token sends an empty access_token instead of throwing.
        params.put("access_token", mAccessToken == null ? "" : mAccessToken.getToken());
        params.put("uid", String.valueOf(uid));
        // The request runs asynchronously: show returns at once, and the listener receives the
        // answer or error later.
        new AsyncWeiboRunner(mContext).requestAsync(URL_USERS_SHOW, params, "GET", listener);
    }
}
