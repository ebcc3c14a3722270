/*
 * Holds a user's id, name, face URL, role and raw JSON, and builds thumbnail URLs from the face
 * URL.
 */
package com.taldevia.mile.app.entity.responsebean;

import com.taldevia.mile.app.utils.ThumbUtils;

import org.json.JSONObject;

/**
 * Volley访问网络返回的用户角色信息
 */
public class UserBasicBean extends BaseResponseBean{
	public String user_id;
	public String user_name;
	public String faceUrl;       // 用户的头像URL
	public int    userRule;      // 1 普通用户，2 管理员，3，主播

	public JSONObject basicJsonContent;

	public String getUserFaceUrl(int w, int h) {
		if (faceUrl != null && ThumbUtils.isThumbSupport(faceUrl)) {
			return faceUrl + "@" + w + "_" + h;
		}
		return null;
	}

	public String getUserDefaultFaceUrl() {
		if (faceUrl != null && ThumbUtils.isThumbSupport(faceUrl)) {
			return faceUrl + "@default";
		}
		return null;
	}

	/**
	 * True only when userRule is 3.
	 */
	public boolean isGirl() {
		return (userRule == 3);
	}
}
