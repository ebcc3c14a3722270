// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user: his platform accounts, newest first. */
public class SocializeUser
{
    public List<SnsAccount> mAccounts = new ArrayList<SnsAccount>();
}
