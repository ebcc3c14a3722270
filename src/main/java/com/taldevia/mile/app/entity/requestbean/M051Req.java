/*
 * Puts faceid 51, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 51：关注美星
 */
public class M051Req extends BaseRequestBean {
	public M051Req(String gid) {
		params.put("faceid", "51");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
