/*
 * Puts faceid 172, the uid from MesUser.getInstance() and the given gid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 172：美星绑定的聊天室
 */
public class M172Req extends BaseRequestBean {
	public M172Req(String gid) {
		params.put("faceid", "172");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
