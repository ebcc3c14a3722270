/*
 * Puts only faceid 304 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 304：签到
 */
public class M304Req extends BaseRequestBean {
	public M304Req() {
		params.put("faceid", "304");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
