package com.taldevia.mile.app.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts a click on a numbered feature with the analytics service (Umeng): the number is the
 * event id, e.g. 14..19 the gift buttons, 28 the release button.
 */
public class StatUtil
{
    public static void statisic(Context context, int eventId)
    {
        if (context == null)
        {
            return;
        }
        MobclickAgent.onEvent(context, String.valueOf(eventId));
    }
}
