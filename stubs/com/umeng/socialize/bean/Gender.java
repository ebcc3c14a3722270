// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.bean;

/** Gender of a platform account. */
public enum Gender
{
    MALE
}
