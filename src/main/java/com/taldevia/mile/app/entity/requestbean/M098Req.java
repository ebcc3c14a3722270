/*
 * Puts faceid 98, the uid from MesUser.getInstance() and the given mobile string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 98：检查手机号
 */
public class M098Req extends BaseRequestBean {
	public M098Req(String mobile) {
		params.put("faceid", "98");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("mobile", mobile);
	}
}
