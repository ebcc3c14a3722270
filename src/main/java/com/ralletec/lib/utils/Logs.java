/*
 * Static wrappers over android.util.Log that forward each call only while the shared mLogout flag
 * is true; setDebug or a direct write to the public field switches every level at once.
 */
package com.ralletec.lib.utils;

import android.util.Log;

public class Logs
{
    /**
     * Log开关
     */
    public static boolean mLogout = true;

    /**
     * The flag is static, so the change applies to every later call from any class.
     */
    public static void setDebug(boolean isLog){
        mLogout = isLog;
    }

    public static void v(String tag, String msg)
    {
        if (mLogout) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (mLogout) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (mLogout) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (mLogout) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (mLogout) {
            Log.e(tag, msg);
        }
    }

}
