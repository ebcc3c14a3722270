/*
 * Puts faceid 178, the uid from MesUser.getInstance(), and the gid and giftid passed in into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 178：聊天室送礼物
 */
public class M178Req extends BaseRequestBean {
	public M178Req(String gid, String giftid) {
		params.put("faceid", "178");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
		params.put("giftid", giftid);
	}
}
