/*
 * Puts faceid 508, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 508：关注用户
 */
public class M508Req extends BaseRequestBean {
	public M508Req(String gid) {
		params.put("faceid", "508");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
