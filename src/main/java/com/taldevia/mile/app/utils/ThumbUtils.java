package com.taldevia.mile.app.utils;

/**
 * Urls of scaled copies of the pictures on the image server, which serves a copy of a picture at
 * "url@WIDTH_HEIGHT" (and "url@default") as UserBasicBean does. Urls that the image server does
 * not scale come back unchanged.
 */
public class ThumbUtils
{
    public static String tinyThumb(String url)
    {
        return thumb(url, "80_80");
    }

    public static String smallThumb(String url)
    {
        return thumb(url, "160_160");
    }

    public static String midThumb(String url)
    {
        return thumb(url, "320_320");
    }

    public static String bigThumb(String url)
    {
        return thumb(url, "640_640");
    }

    public static String defaultThumb(String url)
    {
        return thumb(url, "default");
    }

    public static String smallHead(String url)
    {
        return thumb(url, "100_100");
    }

    public static String midHead(String url)
    {
        return thumb(url, "200_200");
    }

    public static String bigHead(String url)
    {
        return thumb(url, "400_400");
    }

    /**
     * Whether url is a picture on a web server that has no style yet: http(s), ending in a
     * picture file name, with no "@" after its last "/".
     */
    public static boolean isThumbSupport(String url)
    {
        if (url == null)
        {
            return false;
        }
        String lower = url.trim().toLowerCase();
        if (!(lower.startsWith("http://") || lower.startsWith("https://")))
        {
            return false;
        }
        String name = lower.substring(lower.lastIndexOf('/') + 1);
        if (name.contains("@") || name.contains("?"))
        {
            return false;
        }
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".gif");
    }

    private static String thumb(String url, String style)
    {
        if (isThumbSupport(url))
        {
            return url.trim() + "@" + style;
        }
        return url;
    }
}
