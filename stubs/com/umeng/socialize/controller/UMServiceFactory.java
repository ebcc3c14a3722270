// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** Gives the social service of a descriptor (one per descriptor). */
public class UMServiceFactory
{
    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor)
    {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null)
        {
            service = new UMSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
