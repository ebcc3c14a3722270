/*
 * Base for request objects with two encodings: a form-parameter map that subclasses fill in their
 * constructors, and a Gson JSON dump of the object's own fields.
 */
package com.taldevia.mile.app.entity.request;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

/**
 *<li>类描述： 请求实体基类 </li>
 *@文件名称：BaseRequest.java 
 */

@SuppressWarnings("serial")
public class BaseRequest {

	/**
	 * Transient, so getJson leaves this map out of the JSON.
	 */
	protected transient RequestParams mParams;
	
	public BaseRequest(){
		this.mParams = new RequestParams();
	}
	
	public RequestParams getRequestParams(){
		return this.mParams;
	}
	
	public String getJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
