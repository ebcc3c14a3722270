/*
 * Callback for raw JSONObject replies; onFinish may throw JSONException, so implementations can
 * read fields without catching it.
 */
package com.taldevia.mile.app.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能名： 返回一个或者list json对象，不需要指定类型
 */
public interface ITaskListener {
	public void onFinish(JSONObject json) throws JSONException;
	public void onFailure(JSONObject error);
}
