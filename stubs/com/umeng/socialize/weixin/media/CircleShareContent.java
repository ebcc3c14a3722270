// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

/** What is shared to the WeChat timeline. */
public class CircleShareContent extends BaseShareContent
{
    public CircleShareContent(UMImage image)
    {
        super(SHARE_MEDIA.WEIXIN_CIRCLE, image);
    }
}
