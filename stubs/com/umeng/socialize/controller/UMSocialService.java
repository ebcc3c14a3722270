// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share complete with the
// account set by UmengAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.UmengAccount;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A social service (named by a descriptor): signs in to platforms with the account of
 * UmengAccount, gives its platform data, and shares. onStart is called at once, the result later
 * on the main thread. Status 200 means done, STATUS_NOT_SIGNED_IN that the platform was not
 * signed in to, STATUS_CANCELLED that the user backed out of a share.
 */
public class UMSocialService
{
    public static final int STATUS_OK = 200;
    public static final int STATUS_NOT_SIGNED_IN = 401;
    public static final int STATUS_CANCELLED = 40000;

    private final SocializeEntity entity;
    /** Platforms signed in to, newest last, with the uid signed in. */
    private final Map<SHARE_MEDIA, String> signedIn = new LinkedHashMap<SHARE_MEDIA, String>();
    private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

    UMSocialService(String descriptor)
    {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig()
    {
        return SocializeConfig.getSocializeConfig();
    }

    /** Sets what postShare sends to the content's platform. */
    public synchronized void setShareMedia(BaseShareContent content)
    {
        for (int i = shareMedia.size() - 1; i >= 0; i--)
        {
            if (shareMedia.get(i).getTargetPlatform() == content.getTargetPlatform())
            {
                shareMedia.remove(i);
            }
        }
        shareMedia.add(content);
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener)
    {
        listener.onStart(platform);
        Bundle values = null;
        if (UmengAccount.isSet())
        {
            values = new Bundle();
            values.putString("uid", UmengAccount.uid());
            values.putString("access_token", UmengAccount.token());
            values.putString("expires_in", String.valueOf(UmengAccount.EXPIRES_IN));
            synchronized (this)
            {
                signedIn.remove(platform);
                signedIn.put(platform, UmengAccount.uid());
            }
        }
        final Bundle result = values;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (result != null)
                {
                    listener.onComplete(result, platform);
                }
                else
                {
                    listener.onCancel(platform);
                }
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener)
    {
        listener.onStart();
        Map<String, Object> info = null;
        if (isSignedIn(platform))
        {
            info = new HashMap<String, Object>();
            info.put("uid", UmengAccount.uid());
            info.put("screen_name", UmengAccount.name());
            // The image URL and gender are fixed here (empty and 1), where the Umeng SDK gives the
            // platform's own values.
            info.put("profile_image_url", "");
            info.put("access_token", UmengAccount.token());
            info.put("gender", Integer.valueOf(1));
        }
        final Map<String, Object> result = info;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(result != null ? STATUS_OK : STATUS_NOT_SIGNED_IN, result);
            }
        });
    }

    /** The signed-in user, one account per platform signed in to (newest first). */
    public void getUserInfo(Context context, final SocializeListeners.FetchUserListener listener)
    {
        listener.onStart();
        final SocializeUser user = new SocializeUser();
        synchronized (this)
        {
            if (UmengAccount.isSet())
            {
                List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(signedIn.keySet());
                for (int i = platforms.size() - 1; i >= 0; i--)
                {
                    // Gender and icon URL are fixed here, unlike the Umeng SDK, which gives each
                    // platform account's own.
                    user.mAccounts.add(new SnsAccount(UmengAccount.name(), Gender.MALE, "",
                            platforms.get(i), signedIn.get(platforms.get(i))));
                }
            }
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(user.mAccounts.isEmpty() ? STATUS_NOT_SIGNED_IN : STATUS_OK, user);
            }
        });
    }

    /**
     * Shares the content set for the platform (kept in UmengAccount); cancelled when no
     * account is set.
     */
    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener)
    {
        listener.onStart();
        boolean done = false;
        if (UmengAccount.isSet())
        {
            BaseShareContent content = null;
            synchronized (this)
            {
                for (BaseShareContent candidate : shareMedia)
                {
                    if (candidate.getTargetPlatform() == platform)
                    {
                        content = candidate;
                    }
                }
            }
            UmengAccount.addShare(platform + ": " + (content == null ? "" : content.toString()));
            done = true;
        }
        final int status = done ? STATUS_OK : STATUS_CANCELLED;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(platform, status, entity);
            }
        });
    }

    private synchronized boolean isSignedIn(SHARE_MEDIA platform)
    {
        return UmengAccount.isSet() && UmengAccount.uid().equals(signedIn.get(platform));
    }

    private static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
