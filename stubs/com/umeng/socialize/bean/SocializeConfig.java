// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform clients (SSO handlers) the social services sign in through, one per platform.
 * All services share one config; a platform without a handler signs in the same way (in the
 * real SDK through a web page).
 */
public class SocializeConfig
{
    private static final SocializeConfig GLOBAL = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

    public static SocializeConfig getSocializeConfig()
    {
        return GLOBAL;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler)
    {
        if (handler != null)
        {
            handlers.put(handler.getPlatform(), handler);
        }
    }
}
