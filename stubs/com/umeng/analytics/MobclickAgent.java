// Stand-in for Umeng analytics (com.umeng.analytics): usage statistics are not recorded or sent
// anywhere (not the real library).
package com.umeng.analytics;

import android.content.Context;

/**
 * Page, session and event statistics: calls are taken and dropped (no analytics service here).
 */
public class MobclickAgent
{
    public static void onPageStart(String page)
    {
    }

    public static void onPageEnd(String page)
    {
    }

    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }

    public static void onEvent(Context context, String eventId)
    {
    }
}
