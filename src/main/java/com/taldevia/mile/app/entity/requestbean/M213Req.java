/*
 * Puts faceid 213, the uid from MesUser.getInstance(), and the usertype and gid strings into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 213：兑换
 */
public class M213Req extends BaseRequestBean {
	public M213Req(String usertype, String gid) {
		params.put("faceid", "213");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("usertype", usertype);
		params.put("gid", gid);
	}
}
