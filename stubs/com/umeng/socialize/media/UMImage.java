// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture to share. */
public class UMImage
{
    final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
