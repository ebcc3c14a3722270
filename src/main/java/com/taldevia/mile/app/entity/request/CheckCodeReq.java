/*
 * Form request holding only the mobile number under key mobile.
 */
package com.taldevia.mile.app.entity.request;

@SuppressWarnings("serial")
public class CheckCodeReq extends BaseRequest {

	public CheckCodeReq(String mobile) {
		mParams.add("mobile", mobile);
	}
}
