/*
 * Puts faceid 106, the uid from MesUser.getInstance() and the given aid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 106：活动详情
 */
public class M106Req extends BaseRequestBean {
	public M106Req(String aid) {
		params.put("faceid", "106");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
	}
}
