package com.taldevia.mile.app.utils.db;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Base of the cache classes: the context they work with (set once by CacheUtils.getInstance) and
 * the URL encoding that every cached json goes through before it is stored.
 */
public abstract class CacheBase
{
    /**
     * Static, so every cache subclass shares one context and the latest assignment wins.
     */
    protected static Context mContext;

    /**
     * URL-encodes (UTF-8) a json string before it is stored; null stays null.
     */
    protected String URLEncoder(String str)
    {
        if (str == null)
        {
            return null;
        }
        try
        {
            // Spaces become '+' and other non-alphanumerics become %XX; for example "a b{" becomes
            // "a+b%7B".
            return java.net.URLEncoder.encode(str, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch should not run.
            return str;
        }
    }

    /**
     * Reverses URLEncoder; a string that does not decode is returned as it is.
     */
    protected String URLDecoder(String str)
    {
        if (str == null)
        {
            return null;
        }
        try
        {
            return java.net.URLDecoder.decode(str, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            // Malformed escapes such as a trailing "100%" throw IllegalArgumentException and come
            // back undecoded.
            return str;
        }
    }
}
