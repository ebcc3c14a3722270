/*
 * Extends the basic user data with a last update time and full JSON content.
 */
package com.taldevia.mile.app.entity.responsebean;

import org.json.JSONObject;

/**
 * 用户对应的详细信息
 */
public class UserFullBean extends UserBasicBean{
	public long    lastChangeTime;   // 最后详细信息的更新时间

	public JSONObject fullContent;

}
