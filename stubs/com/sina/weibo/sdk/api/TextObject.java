// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.api;

/** The text of a Weibo share. */
public class TextObject
{
    public String text;
}
