/*
 * Puts faceid 552, the uid from MesUser.getInstance() and the given aid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 552：直播付费状态
 */
public class M552Req extends BaseRequestBean {
	public M552Req(String aid) {
		params.put("faceid", "552");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
	}
}
