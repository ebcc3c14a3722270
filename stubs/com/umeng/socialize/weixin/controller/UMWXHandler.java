// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/** Sign-in and share through the WeChat client: chats, or the timeline after setToCircle(true). */
public class UMWXHandler extends UMSsoHandler
{
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret)
    {
        super(SHARE_MEDIA.WEIXIN);
    }

    public void setToCircle(boolean toCircle)
    {
        this.toCircle = toCircle;
    }

    @Override
    public SHARE_MEDIA getPlatform()
    {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
