/*
 * Puts faceid 88, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 88：美星的关注信息
 */
public class M088Req extends BaseRequestBean {
	public M088Req(String gid) {
		params.put("faceid", "88");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
