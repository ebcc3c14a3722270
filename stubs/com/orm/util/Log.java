// Replacement for the ORM's util.Log, written from this app's callers (not the real library).
package com.orm.util;

/**
 * Short-hand logging to android.util.Log under the tag "orm" when no tag is given.
 */
public final class Log
{
    private static final String TAG = "orm";

    private Log()
    {
    }

    public static int d(String msg)
    {
        return android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static int d(String tag, String msg)
    {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int e(String msg)
    {
        return android.util.Log.e(TAG, String.valueOf(msg));
    }
}
