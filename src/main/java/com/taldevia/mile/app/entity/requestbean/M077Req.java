/*
 * Puts faceid 77, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 77：美星的粉丝列表
 */
public class M077Req extends BaseRequestBean {
	public M077Req(String gid) {
		params.put("faceid", "77");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
