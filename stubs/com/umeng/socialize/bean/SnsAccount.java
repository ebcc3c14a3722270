// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.bean;

/** A platform account of the signed-in user. */
public class SnsAccount
{
    private final String userName;
    private final String accountIconUrl;
    private final Gender gender;
    private final SHARE_MEDIA platform;
    private final String usid;

    public SnsAccount(String userName, Gender gender, String accountIconUrl, SHARE_MEDIA platform, String usid)
    {
        this.userName = userName;
        this.gender = gender;
        this.accountIconUrl = accountIconUrl;
        this.platform = platform;
        this.usid = usid;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getAccountIconUrl()
    {
        return accountIconUrl;
    }

    public Gender getGender()
    {
        return gender;
    }

    @Override
    public String toString()
    {
        return "SnsAccount [" + platform + " " + usid + " " + userName + " " + gender + "]";
    }
}
