/*
 * Profile request by userid; the second constructor also adds a type parameter, which the
 * one-argument form omits.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述：用户主页请求数据： </li>
 *@文件名称：UserProfileReq.java 
 */

@SuppressWarnings("serial")
public class UserProfileReq extends BaseRequest {

	public UserProfileReq(String uid) {
		mParams.add("userid", uid);
	}
	
	public UserProfileReq(String uid, String type) {
		mParams.add("userid", uid);
		mParams.add("type", type);
	}
}
