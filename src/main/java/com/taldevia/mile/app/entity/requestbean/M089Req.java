/*
 * Puts faceid 89, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 89：竞拍历史
 */
public class M089Req extends BaseRequestBean {
	public M089Req(String gid) {
		params.put("faceid", "89");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
