/*
 * Puts only faceid 351 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 351：海选状态
 */
public class M351Req extends BaseRequestBean {
	public M351Req() {
		params.put("faceid", "351");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
