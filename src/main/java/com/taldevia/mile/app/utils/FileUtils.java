package com.taldevia.mile.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.taldevia.mile.app.ConfigManager;
import com.taldevia.mile.app.data.PathInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture files of the app: the crop results and pictures saved to the gallery. delete(File)
 * comes from the library's FileUtils.
 */
public class FileUtils extends com.taldevia.mile.lib.util.FileUtils
{
    /**
     * Saves a cropped picture and its thumbnail as JPEG files in the picture cache and returns
     * their paths (bigPath, smallPath). A bitmap that can't be written leaves its path null.
     */
    public static PathInfo makeTwoBitmap(Bitmap bigBitmap, Bitmap smallBitmap, Context context)
    {
        String dir = ConfigManager.getCachePath(context, ConfigManager.PIC);
        // Both files share one timestamp, which pairs big with small. Two calls in the same
        // millisecond write over the same pair.
        long now = System.currentTimeMillis();
        PathInfo pathInfo = new PathInfo();
        pathInfo.bigPath = saveJpeg(bigBitmap, new File(dir, now + "_big.jpg"), 90);
        pathInfo.smallPath = saveJpeg(smallBitmap, new File(dir, now + "_small.jpg"), 90);
        return pathInfo;
    }

    /**
     * Saves a picture at its full size into the public Pictures folder (so the gallery finds it)
     * and returns the file's path, or null if it could not be written.
     */
    public static String savePicToLocalWithOutResize(Bitmap bitmap, Context context)
    {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir != null)
        {
            dir = new File(dir, "mile");
        }
        // If the public folder is missing or can't be made, the picture falls back to the cache.
        // It is saved there but the gallery won't list it.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()))
        {
            dir = new File(ConfigManager.getCachePath(context, ConfigManager.PIC));
        }
        // Quality 100 is the JPEG maximum, kept for gallery copies; crops use 90.
        return saveJpeg(bitmap, new File(dir, "mile_" + System.currentTimeMillis() + ".jpg"), 100);
    }

    private static String saveJpeg(Bitmap bitmap, File file, int quality)
    {
        // A recycled bitmap can't be compressed, so it yields null instead of an exception.
        if (bitmap == null || bitmap.isRecycled())
        {
            return null;
        }
        File parent = file.getParentFile();
        // The mkdirs result is not checked. If the folder still doesn't exist, opening the stream
        // throws and the path comes back null.
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out))
            {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // The stream is closed on every path, including a failed compress.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
