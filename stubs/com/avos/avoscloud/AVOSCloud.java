// Stand-in for the AVOS Cloud push SDK (com.avos.avoscloud): the push service is not rebuilt; a
// push reaches the app as the broadcast its receiver listens for, sent by a run or a test (not the
// real library).
package com.avos.avoscloud;

import android.content.Context;

/**
 * Set-up of the push SDK: keeps the application context and the app's id and key.
 */
public class AVOSCloud
{
    /** The application context given to initialize(). */
    public static Context applicationContext;

    private static String applicationId;
    private static String clientKey;

    public static void initialize(Context context, String applicationId, String clientKey)
    {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AVOSCloud.applicationId = applicationId;
        AVOSCloud.clientKey = clientKey;
    }
}
