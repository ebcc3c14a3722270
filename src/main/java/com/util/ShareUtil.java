/*
 * Keeps one shared instance whose creation registers the QQ, QQ Zone, WeChat and WeChat moments
 * handlers with the Umeng social SDK. Registration uses the activity from the first getInstance
 * call. getUMSocialService is static and needs no instance: each call fetches the Umeng service
 * for a descriptor and sets the Sina SSO handler on its config.
 */
package com.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 分享设置：友盟社会化组件的平台配置（QQ、QQ空间、微信、微信朋友圈、新浪微博），
 * 以及按描述取得友盟服务（授权登录、帐号绑定、分享）
 */
public class ShareUtil
{
    /**
     * Null until the first getInstance call; then it holds the instance whose platforms were
     * registered.
     */
    private static ShareUtil instance;

    public ShareUtil()
    {
    }

    /**
     * 取得实例；第一次调用时把各平台加入友盟
     */
    public static ShareUtil getInstance(Activity activity)
    {
        // Only the first call creates and registers. Later calls return the same instance and
        // ignore their activity argument.
        if (instance == null)
        {
            instance = new ShareUtil();
            instance.addPlatforms(activity);
        }
        return instance;
    }

    /**
     * 取得某个描述的友盟服务，新浪微博走客户端授权
     */
    public static UMSocialService getUMSocialService(String descriptor)
    {
        UMSocialService controller = UMServiceFactory.getUMSocialService(descriptor);
        // Sets a new Sina SSO handler on the service's config on every call, for whatever
        // descriptor is passed.
        controller.getConfig().setSsoHandler(new SinaSsoHandler());
        return controller;
    }

    /**
     * Each handler is built with the given activity and joins the social SDK through
     * addToSocialSDK.
     */
    private void addPlatforms(Activity activity)
    {
        // QQ
        new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        // QQ空间
        new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        // 微信
        new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").addToSocialSDK();
        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Shares the plain WeChat handler's app ID and secret; this flag makes this handler share
        // to WeChat moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
}
