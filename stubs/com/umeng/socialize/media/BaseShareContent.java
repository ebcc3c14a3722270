// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What is shared to one platform: text, title, picture and link. */
public abstract class BaseShareContent
{
    private final SHARE_MEDIA platform;
    private String shareContent;
    private String title;
    private String appWebSite;
    private String targetUrl;
    private UMImage shareImage;

    protected BaseShareContent(SHARE_MEDIA platform, UMImage image)
    {
        this.platform = platform;
        this.shareImage = image;
    }

    public void setShareContent(String shareContent)
    {
        this.shareContent = shareContent;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setAppWebSite(String appWebSite)
    {
        this.appWebSite = appWebSite;
    }

    public void setTargetUrl(String targetUrl)
    {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage)
    {
        this.shareImage = shareImage;
    }

    /** The platform this content is for. */
    public SHARE_MEDIA getTargetPlatform()
    {
        return platform;
    }

    /** The share as kept by the service: "[title] text url", with " [image]" when a picture goes along. */
    @Override
    public String toString()
    {
        StringBuilder text = new StringBuilder();
        if (title != null && !title.equals(shareContent))
        {
            text.append(title).append(' ');
        }
        text.append(shareContent == null ? "" : shareContent);
        String link = targetUrl != null ? targetUrl : appWebSite;
        if (link != null && (shareContent == null || !shareContent.contains(link)))
        {
            text.append(' ').append(link);
        }
        if (shareImage != null && shareImage.bitmap != null)
        {
            text.append(" [image]");
        }
        return text.toString();
    }
}
