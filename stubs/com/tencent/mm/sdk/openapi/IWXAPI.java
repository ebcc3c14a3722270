// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's link to the WeChat client. */
public interface IWXAPI
{
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to the WeChat client; false when it can't be handed. */
    boolean sendReq(BaseReq req);
}
