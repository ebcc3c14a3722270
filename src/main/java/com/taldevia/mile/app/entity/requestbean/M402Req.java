/*
 * Puts only faceid 402 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 402：大使收益
 */
public class M402Req extends BaseRequestBean {
	public M402Req() {
		params.put("faceid", "402");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
