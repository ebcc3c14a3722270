/*
 * Holds three fields of a user read from a JSON object. parse returns null for null or empty text,
 * for malformed JSON, or for an object with an "error" key. Otherwise, missing fields fall back to
 * defaults.
 */
package com.taldevia.mile.sinaopenapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博用户信息（users/show 返回的 JSON）
 */
public class User
{
    /** 用户昵称 */
    public String screen_name;
    /** 用户头像地址（中图） */
    public String profile_image_url;
    /** 性别：m 男，f 女，n 未知 */
    public String gender;

    /**
     * 解析 JSON 字符串，格式不对或是错误返回时返回 null
     */
    public static User parse(String jsonString)
    {
        if (jsonString == null || jsonString.length() == 0)
        {
            return null;
        }
        try
        {
            JSONObject json = new JSONObject(jsonString);
            // Any "error" key rejects the whole answer, even if user fields are present too.
            if (json.has("error"))
            {
                return null;
            }
            User user = new User();
            user.screen_name = json.optString("screen_name", "");
            user.profile_image_url = json.optString("profile_image_url", "");
            // An absent gender becomes "n"; absent name and picture address become empty strings.
            user.gender = json.optString("gender", "n");
            return user;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
