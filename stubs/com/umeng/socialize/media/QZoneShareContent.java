// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What is shared to Qzone. */
public class QZoneShareContent extends BaseShareContent
{
    public QZoneShareContent()
    {
        super(SHARE_MEDIA.QZONE, null);
    }
}
