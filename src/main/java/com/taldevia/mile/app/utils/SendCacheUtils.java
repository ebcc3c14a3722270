package com.taldevia.mile.app.utils;

import com.taldevia.mile.app.HornbillApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's private storage ("send" folder) holding what SendManager has still to send
 * (comments, gifts), so that it survives a restart. The file name is the key.
 */
public class SendCacheUtils
{
    private static final String DIR_NAME = "send";

    private static File fileOf(String name)
    {
        File dir = new File(HornbillApplication.context.getFilesDir(), DIR_NAME);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Replaces the file's content with text (UTF-8).
     */
    public static synchronized void saveCache(String name, String text)
    {
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(fileOf(name));
            out.write((text == null ? "" : text).getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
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

    /**
     * The file's content, "" when there is no such file.
     */
    public static synchronized String loadCache(String name)
    {
        File file = fileOf(name);
        if (!file.isFile())
        {
            return "";
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
