package com.taldevia.mile.lib.util;

import java.io.File;

/**
 * File helpers of the library layer.
 */
public class FileUtils
{
    /**
     * Deletes a file, or a folder with everything in it; null or a missing path does nothing.
     * Returns whether nothing is left at that path.
     */
    public static boolean delete(File file)
    {
        if (file == null || !file.exists())
        {
            return true;
        }
        if (file.isDirectory())
        {
            File[] children = file.listFiles();
            if (children != null)
            {
                for (File child : children)
                {
                    // Children go first because File.delete() fails on a folder that is not empty;
                    // a child that stays makes the whole call return false.
                    delete(child);
                }
            }
        }
        // Also true if the path vanished by other means after the checks above.
        return file.delete() || !file.exists();
    }
}
