// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk.modelbase;

/** A request handed to the WeChat client. */
public abstract class BaseReq
{
    public String transaction;
}
