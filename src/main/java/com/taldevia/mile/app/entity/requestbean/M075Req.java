/*
 * Puts faceid 75, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 75：美星的星路
 */
public class M075Req extends BaseRequestBean {
	public M075Req(String gid) {
		params.put("faceid", "75");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
