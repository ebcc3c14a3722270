// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Share to WeChat. */
public class SendMessageToWX
{
    /** Asks the WeChat client to share a message to a chat or to the timeline. */
    public static class Req extends BaseReq
    {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
