/*
 * Puts faceid 404, the uid from MesUser.getInstance() and the given state string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 404：成为大使后改变状态
 */
public class M404Req extends BaseRequestBean {
	public M404Req(String state) {
		params.put("faceid", "404");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("state", state);
	}
}
