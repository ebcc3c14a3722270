/*
 * Puts only faceid 39 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 39：关注的美星
 */
public class M039Req extends BaseRequestBean {
	public M039Req() {
		params.put("faceid", "39");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
