package com.taldevia.mile.app.utils;

import android.os.Environment;

/**
 * Small checks on strings and the device.
 */
public class AndroidUtils
{
    /**
     * True for null, blank text and the text "null" (a missing value joined with "").
     */
    public static boolean isStringEmpty(String str)
    {
        // Trims and ignores case, so " NULL " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Whether external storage (the sd card) is mounted and writable.
     */
    public static boolean isExitsSdcard()
    {
        // Only MEDIA_MOUNTED counts; storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
