/*
 * Puts only faceid 71 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 71：人气榜（周）
 */
public class M071Req extends BaseRequestBean {
	public M071Req() {
		params.put("faceid", "71");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
