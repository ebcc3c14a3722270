/*
 * Builds the faceid 6 request for the current user's uid.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 6：自己的照片列表
 */
public class M006Req extends BaseRequestBean {
	public M006Req() {
		params.put("faceid", "6");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
