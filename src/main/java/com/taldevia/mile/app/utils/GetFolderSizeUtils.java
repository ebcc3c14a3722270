package com.taldevia.mile.app.utils;

import java.io.File;

/**
 * Size of a file or of a folder with all it holds.
 */
public class GetFolderSizeUtils
{
    /**
     * Unit 1 (bytes) has no constant. Any sizeType other than 2, 3 or 4 returns the raw byte
     * count.
     */
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * Size at path in the given unit: 1 B, 2 KB, 3 MB, 4 GB (0 for a missing path).
     */
    public static double getFileOrFilesSize(String path, int sizeType)
    {
        long bytes = path == null ? 0 : getSize(new File(path));
        switch (sizeType)
        {
            case SIZETYPE_KB:
                // For example, 1536 bytes at type 2 gives 1.5.
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024.0);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024.0 * 1024.0);
            default:
                return bytes;
        }
    }

    private static long getSize(File file)
    {
        // A missing file or folder counts as 0.
        if (!file.exists())
        {
            return 0;
        }
        if (file.isFile())
        {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable folder, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                // Only files add bytes; folders themselves count nothing.
                size += getSize(child);
            }
        }
        return size;
    }
}
