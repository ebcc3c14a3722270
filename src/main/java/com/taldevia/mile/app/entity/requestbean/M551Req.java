/*
 * Puts faceid 551, the uid from MesUser.getInstance() and the given aid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 551：直播付费
 */
public class M551Req extends BaseRequestBean {
	public M551Req(String aid) {
		params.put("faceid", "551");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
	}
}
