package com.taldevia.mile.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps downloaded and made files: a root folder ("mile" in the app's external
 * files, or in its internal files without an sd card) with one sub-folder per kind.
 */
public class ConfigManager
{
    /**
     * Type values for getCachePath(Context, int).
     */
    public static final int DEFAULT = 0;
    public static final int PIC = 1;
    public static final int VOICE = 2;
    public static final int VIDEO = 3;
    public static final int APK = 4;

    private static final String ROOT = "mile";

    /**
     * The root folder, without a trailing "/"; made if missing.
     */
    public static String getCachePath(Context context)
    {
        File base = null;
        // The external files folder is used only while storage is mounted. getExternalFilesDir can
        // still return null, which falls through to internal files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            base = context.getExternalFilesDir(null);
        }
        if (base == null)
        {
            base = context.getFilesDir();
        }
        File root = new File(base, ROOT);
        if (!root.exists())
        {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * The folder for one kind of file (PIC, VOICE, VIDEO, APK, or DEFAULT for the root), ending
     * in "/" so a file name can be appended; made if missing.
     */
    public static String getCachePath(Context context, int type)
    {
        String sub;
        switch (type)
        {
            case PIC:
                sub = "pic";
                break;
            case VOICE:
                sub = "voice";
                break;
            case VIDEO:
                sub = "video";
                break;
            case APK:
                sub = "apk";
                break;
            // DEFAULT and any unknown value both map to the root folder itself.
            default:
                sub = null;
                break;
        }
        File dir = sub == null ? new File(getCachePath(context)) : new File(getCachePath(context), sub);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        // For example, PIC gives "<base>/mile/pic/".
        return dir.getAbsolutePath() + "/";
    }
}
