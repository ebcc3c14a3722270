/*
 * Puts faceid 529, the uid from MesUser.getInstance() and the given aid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 529：给选手投过票的用户
 */
public class M529Req extends BaseRequestBean {
	public M529Req(String aid) {
		params.put("faceid", "529");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
	}
}
