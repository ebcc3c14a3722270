/*
 * Puts only faceid 356 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 356：海选排行
 */
public class M356Req extends BaseRequestBean {
	public M356Req() {
		params.put("faceid", "356");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
