// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.bean;

/** The platforms signed in to or shared to. */
public enum SHARE_MEDIA
{
    QQ, QZONE, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, RENREN
}
