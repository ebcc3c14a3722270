/*
 * Puts faceid 303, the uid from MesUser.getInstance() and the given inviteid string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 303：邀请奖励
 */
public class M303Req extends BaseRequestBean {
	public M303Req(String inviteid) {
		params.put("faceid", "303");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("inviteid", inviteid);
	}
}
