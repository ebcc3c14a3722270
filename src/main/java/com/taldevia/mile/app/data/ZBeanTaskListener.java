/*
 * Callback contract for a request: onSuccess receives the parsed response bean, onFailure the raw
 * JSON object, and onFinish takes no argument.
 */
package com.taldevia.mile.app.data;

import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;

import org.json.JSONObject;

/**
 * 所请求任务执行结束，返回接口。
 */
public interface ZBeanTaskListener {

	/**
	 * 请求成功并且返回数据标准，为成功
	 * 
	 * @param objBean
	 *            服务器返回的数据。
	 */
	void onSuccess(BaseResponseBean objBean);

	void onFailure(JSONObject jsonObj);

	void onFinish();

}
