/*
 * Puts faceid 52, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 52：取消关注
 */
public class M052Req extends BaseRequestBean {
	public M052Req(String gid) {
		params.put("faceid", "52");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
