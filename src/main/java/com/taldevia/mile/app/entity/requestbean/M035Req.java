/*
 * Puts faceid 35, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 35：美星的粉丝
 */
public class M035Req extends BaseRequestBean {
	public M035Req(String gid) {
		params.put("faceid", "35");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
