// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/** A message shared to WeChat: title, description, thumbnail and the shared object. */
public class WXMediaMessage
{
    /** What a message shares (a web page...). */
    public interface IMediaObject
    {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
    Bitmap thumb;

    public WXMediaMessage(IMediaObject mediaObject)
    {
        this.mediaObject = mediaObject;
    }

    /**
     * Kept as a Bitmap here; the WeChat SDK stores thumbData bytes.
     */
    public void setThumbImage(Bitmap thumb)
    {
        this.thumb = thumb;
    }
}
