// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Sign-in through the Sina Weibo client. */
public class SinaSsoHandler extends UMSsoHandler
{
    public SinaSsoHandler()
    {
        super(SHARE_MEDIA.SINA);
    }
}
