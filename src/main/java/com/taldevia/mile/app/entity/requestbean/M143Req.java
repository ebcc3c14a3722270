/*
 * Puts faceid 143, the uid from MesUser.getInstance() and the given state string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 143：美星在线状态
 */
public class M143Req extends BaseRequestBean {
	public M143Req(String state) {
		params.put("faceid", "143");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("state", state);
	}
}
