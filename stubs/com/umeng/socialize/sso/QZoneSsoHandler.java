// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Sign-in through the QQ client for Qzone. */
public class QZoneSsoHandler extends UMSsoHandler
{
    public QZoneSsoHandler(Activity activity, String appId, String appKey)
    {
        super(SHARE_MEDIA.QZONE);
    }
}
