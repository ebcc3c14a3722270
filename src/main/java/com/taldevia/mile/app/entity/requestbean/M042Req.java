/*
 * Puts faceid 42, the MesUser uid, and the three ids giftid, gid and aid passed in into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 42：送礼物
 */
public class M042Req extends BaseRequestBean {
	public M042Req(String giftid, String gid, String aid) {
		params.put("faceid", "42");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("giftid", giftid);
		params.put("gid", gid);
		params.put("aid", aid);
	}
}
