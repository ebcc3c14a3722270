/*
 * Puts only faceid 401 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 401：大使信息
 */
public class M401Req extends BaseRequestBean {
	public M401Req() {
		params.put("faceid", "401");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
