// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk.modelmsg;

/** A web page shared to WeChat. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject
{
    public String webpageUrl;
}
