/*
 * Stores strings in files under the app's cache folder, one file per key, named by the MD5 hex of
 * the key. get returns one shared ACache per directory path from a static map, so every caller in
 * the process shares one object, and its synchronized methods keep reads and writes from
 * overlapping. put writes the whole value as UTF-8, replacing the file. getAsString reads the
 * value back, or returns null. clear deletes every file. I/O errors are printed and end up as a
 * lost write or a null read.
 */
package com.taldevia.mile.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A small string cache kept in files, one file per key, under the app's cache folder
 * ("ACache"). Values last until they are overwritten or the cache is cleared.
 */
public class ACache
{
    private static final String DIR_NAME = "ACache";
    /**
     * Keyed by the directory's absolute path, guarded by its own lock in get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir)
    {
        this.cacheDir = cacheDir;
        // The result of mkdirs is not checked; put tries again before each write.
        if (!cacheDir.exists())
        {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context context)
    {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        // The lock makes two concurrent first calls share one instance instead of creating two.
        synchronized (INSTANCES)
        {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null)
            {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Stores value under key (UTF-8); a null value removes the key.
     */
    public synchronized void put(String key, String value)
    {
        File file = fileOf(key);
        // A null value deletes the key's file; a file that is missing stays missing.
        if (value == null)
        {
            file.delete();
            return;
        }
        // Recreates the folder if it was removed after construction, for example by the system
        // clearing the cache.
        if (!cacheDir.exists())
        {
            cacheDir.mkdirs();
        }
        OutputStream out = null;
        try
        {
            // FileOutputStream truncates the file, so a shorter value fully replaces a longer one.
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(out);
        }
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public synchronized String getAsString(String key)
    {
        File file = fileOf(key);
        // A missing key, or a path that is not a regular file, gives null.
        if (!file.isFile())
        {
            return null;
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            // The buffer is sized to the file length, cast to int.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (read < data.length)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, in case the file shrank after its length
            // was taken.
            return new String(data, 0, read, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Removes every stored value.
     */
    public synchronized void clear()
    {
        // listFiles returns null when the folder is missing or unreadable; then nothing is
        // deleted.
        File[] files = cacheDir.listFiles();
        if (files != null)
        {
            for (File f : files)
            {
                f.delete();
            }
        }
    }

    private File fileOf(String key)
    {
        // keys may hold any character, so the file is named by the MD5 of the key
        try
        {
            // The 16-byte digest becomes a 32-character hex name, so any key, including one with
            // slashes, gives a valid file name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest)
            {
                // The & 0xff turns a negative byte into 0 to 255 so that %02x gives two digits;
                // for example, byte -1 becomes "ff".
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(cacheDir, name.toString());
        }
        catch (Exception e)
        {
            // If MD5 or UTF-8 is unavailable, the key's decimal hash code names the file instead.
            return new File(cacheDir, String.valueOf(key.hashCode()));
        }
    }

    /**
     * Close errors are printed, not thrown, so a failure while closing in a finally block cannot
     * replace the method's result.
     */
    private static void close(java.io.Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
