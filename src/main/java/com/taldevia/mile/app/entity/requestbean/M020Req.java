/*
 * Puts faceid 20, the uid from MesUser.getInstance() and the given pid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 20：设为封面照片
 */
public class M020Req extends BaseRequestBean {
	public M020Req(String pid) {
		params.put("faceid", "20");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("pid", pid);
	}
}
