// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.open.t;

/**
 * Tencent Weibo API. The callers only declare fields of this type and never make or call one,
 * so it has no members.
 */
public class Weibo
{
}
