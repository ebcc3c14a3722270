/*
 * Builds encrypted, signed request URLs and sends them through one shared AsyncHttpClient with a
 * 30-second timeout. The parameter map becomes a sorted key=value string, which is AES-encrypted
 * and placed after APP_URL_ADD. A separate concatenation of the sorted keys and values, plus a
 * fixed suffix, is hashed with MD5.PHP2JAVAMD5 and appended as the sign parameter. The GET and
 * POST builders differ only in that suffix.
 */
package com.taldevia.mile.app.data;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.taldevia.mile.lib.util.AESCrypt;
import com.taldevia.mile.lib.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RequestManager {
    /**
     * Shared by every request; its timeout is set once, in the static block below.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public final static String BASE_URL = "http://api.appserver.example";
    /**
     * In milliseconds: 30 * 1000 = 30000.
     */
    public final static int TIMEOUT = 30 * 1000;
    public final static String APP_URL_ADD = "/index.php?url=";

    static {
        client.setTimeout(TIMEOUT);
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (url != null) {
            // A null url sends nothing, and the handler is not called.
            client.get(url, params, responseHandler);
        }
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (url != null) {
            client.post(url, params, responseHandler);
        }
    }

    public static String getStrGenarator(HashMap<String, String> map) {
        String totalUrl = null;
        try {
            String urlOrgStr = makeUrlStr(map);
            AESCrypt aesCrypt = new AESCrypt();// 初始化
            String aesStr = aesCrypt.encrypt(urlOrgStr);

            // For {b=2, a=1}, the string hashed is "a1b2" followed by the suffix.
            String md5Str = makeSignStr(map) + "GET_SIGN_KEY_PLACEHOLDER";
            md5Str = MD5.PHP2JAVAMD5(md5Str);

            totalUrl = APP_URL_ADD + aesStr + "&sign=" + md5Str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getAbsoluteUrl(totalUrl);
    }

    public static String postStrGenarator(HashMap<String, String> map) {
        String totalUrl = null;
        String urlOrgStr = makeUrlStr(map);
        try {
            AESCrypt aesCrypt = new AESCrypt();// 初始化
            String aesStr = aesCrypt.encrypt(urlOrgStr);

            String md5Str = makeSignStr(map) + "POST_SIGN_KEY_PLACEHOLDER";
            md5Str = MD5.PHP2JAVAMD5(md5Str);

            totalUrl = APP_URL_ADD + aesStr + "&sign=" + md5Str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getAbsoluteUrl(totalUrl);
    }

    public static String makeUrlStr(HashMap<String, String> map) {
        List<String> keyList = new ArrayList<String>(map.keySet());
        // Sorting fixes the key order, which HashMap iteration does not guarantee, so the same map
        // always yields the same string and signature.
        Collections.sort(keyList);

        String url = "";
        for (int i = 0; i < keyList.size(); i++) {
            String id = keyList.get(i).toString();
            System.out.println(id);

            if (i > 0) {
                url += "&";
            }
            // For {b=2, a=1}, this produces "a=1&b=2".
            url += id + "=" + map.get(id);
        }
        return url;
    }

    public static String makeSignStr(HashMap<String, String> map) {
        List<String> keyList = new ArrayList<String>(map.keySet());
        Collections.sort(keyList);
        String url = "";
        for (int i = 0; i < keyList.size(); i++) {
            String id = keyList.get(i).toString();
            System.out.println(id);

            // Keys and values are joined with no separator, unlike makeUrlStr.
            url += id;
            url += map.get(id);
        }
        return url;
    }
}
