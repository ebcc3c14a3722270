/*
 * Puts faceid 514, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 514：是否美星
 */
public class M514Req extends BaseRequestBean {
	public M514Req(String gid) {
		params.put("faceid", "514");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
