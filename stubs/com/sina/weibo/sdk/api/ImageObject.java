// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** The picture of a Weibo share. */
public class ImageObject
{
    Bitmap bitmap;

    public void setImageObject(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    /** True when a picture was set. */
    public boolean hasImage()
    {
        return bitmap != null;
    }
}
