/*
 * Builds faceid 357 params with the uid from MesUser.getInstance(); the one-argument constructor
 * also adds aid, while the no-argument one leaves it out.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 357：海选选手信息
 */
public class M357Req extends BaseRequestBean {
	public M357Req() {
		params.put("faceid", "357");
		params.put("uid", MesUser.getInstance().getUid());
	}

	public M357Req(String aid) {
		params.put("faceid", "357");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
	}
}
