// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sign-in and share complete with the
// account set by WeiboAccount.set(...), or answer as a user who backs out when none is set (not
// the real library).
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a Weibo open API request (texts, and a picture for an upload). */
public class WeiboParameters
{
    private final String appKey;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public WeiboParameters(String appKey)
    {
        this.appKey = appKey;
    }

    public void put(String key, String value)
    {
        params.put(key, value);
    }

    public void put(String key, Bitmap value)
    {
        params.put(key, value);
    }

    /** A text parameter, or null. */
    String getString(String key)
    {
        Object value = params.get(key);
        return value instanceof String ? (String) value : null;
    }

    boolean hasBitmap(String key)
    {
        return params.get(key) instanceof Bitmap;
    }
}
