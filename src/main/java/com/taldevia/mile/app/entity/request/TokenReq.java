/*
 * Form request for a token, passing the given uid as uid.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述：token获取 </li>
 */

@SuppressWarnings("serial")
public class TokenReq extends BaseRequest {

	public TokenReq(String uid){
		mParams.add("uid", uid);
	}
}
