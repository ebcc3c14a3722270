package com.taldevia.mile.app.utils.crop.util;

/**
 * Error log of the crop and share code, under one tag.
 */
public class Log
{
    private static final String TAG = "android-crop";

    public static void e(String msg)
    {
        // Passes a null message on as the text "null".
        android.util.Log.e(TAG, msg == null ? "null" : msg);
    }
}
