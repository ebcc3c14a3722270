/*
 * Form parameters sex, city and state; put accepts the int values directly.
 */
package com.taldevia.mile.app.entity.request;

@SuppressWarnings("serial")
public class HomeReq extends BaseRequest {

	public HomeReq(int sex, String city, int state) {
		mParams.put("sex", sex);
		mParams.put("city", city);
		mParams.put("state", state);
	}
}
