/*
 * Puts only faceid 36's sibling value 32 and the uid from MesUser.getInstance() into the inherited
 * params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 32：用户信息
 */
public class M032Req extends BaseRequestBean {
	public M032Req() {
		params.put("faceid", "32");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
