/*
 * Puts faceid 116, the uid from MesUser.getInstance() and the given mid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 116：美星私信列表
 */
public class M116Req extends BaseRequestBean {
	public M116Req(String mid) {
		params.put("faceid", "116");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("mid", mid);
	}
}
