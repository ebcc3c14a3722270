/*
 * Puts only faceid 36 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 36：富豪榜
 */
public class M036Req extends BaseRequestBean {
	public M036Req() {
		params.put("faceid", "36");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
