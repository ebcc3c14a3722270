// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/** Listeners of the social service. Status 200 means done. */
public class SocializeListeners
{
    /** Result of a platform sign-in: "uid", "access_token", "expires_in". */
    public interface UMAuthListener
    {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle values, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Platform data of the signed-in user: "uid", "screen_name", "profile_image_url", "access_token". */
    public interface UMDataListener
    {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }

    /** The signed-in user and his platform accounts. */
    public interface FetchUserListener
    {
        void onStart();

        void onComplete(int status, SocializeUser user);
    }

    /** Result of a share. */
    public interface SnsPostListener
    {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
    }
}
