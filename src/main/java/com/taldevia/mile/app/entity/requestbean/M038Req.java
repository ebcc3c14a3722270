/*
 * Puts faceid 38, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 38：美星资料
 */
public class M038Req extends BaseRequestBean {
	public M038Req(String gid) {
		params.put("faceid", "38");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
