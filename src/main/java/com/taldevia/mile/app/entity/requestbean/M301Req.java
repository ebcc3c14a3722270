/*
 * Puts faceid 301 and the MesUser uid into the params; the int usertype is sent via
 * String.valueOf.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 301：任务列表
 */
public class M301Req extends BaseRequestBean {
	public M301Req(int usertype) {
		params.put("faceid", "301");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("usertype", String.valueOf(usertype));
	}
}
