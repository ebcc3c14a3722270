/*
 * Callback that gets a BaseResponseBean on completion and a JSONObject on failure; one getData
 * overload takes it.
 */
package com.taldevia.mile.app.data;

import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;

import org.json.JSONObject;

/**
 * @功能名： 返回一个或者list json对象，需要指定类型
 */
public interface IFastJsonBeanListener {
	public void onFinish(BaseResponseBean obj);
	public void onFailure(JSONObject error);
}
