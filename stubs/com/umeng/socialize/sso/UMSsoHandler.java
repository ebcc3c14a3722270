// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Sign-in through a platform's client. addToSocialSDK() adds it to the config every social
 * service shares.
 */
public abstract class UMSsoHandler
{
    private final SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform)
    {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform()
    {
        return platform;
    }

    public void addToSocialSDK()
    {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}
