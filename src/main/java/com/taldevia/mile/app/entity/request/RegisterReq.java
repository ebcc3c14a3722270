/*
 * Registration request built as form parameters: type reg, mobile, vcode and the hashed password
 * in pass, keeping the name and hash for callers to read back.
 */
package com.taldevia.mile.app.entity.request;

import com.taldevia.mile.lib.util.MD5;

@SuppressWarnings("serial")
public class RegisterReq extends BaseRequest {

	private String mUserName;
	private String mMd5;

	public RegisterReq(String userName, String proof, String password) {
		mUserName = userName;
		// Hashed once and reused for both the pass parameter and getMd5Password.
		mMd5 = MD5.PHP2JAVAMD5(password);
		mParams.add("type", "reg");
		mParams.add("mobile", mUserName);
		mParams.add("vcode", proof);
		mParams.add("pass", mMd5);
	}

	public String getUserName() {
		return mUserName;
	}

	public String getMd5Password() {
		return mMd5;
	}
}
