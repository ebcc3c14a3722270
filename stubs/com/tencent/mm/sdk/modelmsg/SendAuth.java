// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** WeChat sign-in. */
public class SendAuth
{
    /** Asks the WeChat client to sign the user in to the app. */
    public static class Req extends BaseReq
    {
        public String scope;
        public String state;
    }
}
