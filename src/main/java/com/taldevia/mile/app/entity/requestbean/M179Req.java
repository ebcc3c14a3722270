/*
 * Puts faceid 179, the uid from MesUser.getInstance(), and the gid and type passed in into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 179：聊天室礼物列表
 */
public class M179Req extends BaseRequestBean {
	public M179Req(String gid, String type) {
		params.put("faceid", "179");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
		params.put("type", type);
	}
}
