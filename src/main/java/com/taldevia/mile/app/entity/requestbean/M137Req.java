/*
 * Puts only faceid 137 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 137：申请资料
 */
public class M137Req extends BaseRequestBean {
	public M137Req() {
		params.put("faceid", "137");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
