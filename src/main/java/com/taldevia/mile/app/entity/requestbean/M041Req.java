/*
 * Puts only faceid 41 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 41：礼物列表
 */
public class M041Req extends BaseRequestBean {
	public M041Req() {
		params.put("faceid", "41");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
