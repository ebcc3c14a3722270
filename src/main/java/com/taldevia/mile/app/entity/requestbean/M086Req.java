/*
 * Puts faceid 86, the uid from MesUser.getInstance() and the given mobile string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 86：获取验证码
 */
public class M086Req extends BaseRequestBean {
	public M086Req(String mobile) {
		params.put("faceid", "86");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("mobile", mobile);
	}
}
