/*
 * Puts only faceid 526 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 526：插件版本
 */
public class M526Req extends BaseRequestBean {
	public M526Req() {
		params.put("faceid", "526");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
