/*
 * Puts faceid 331, the uid from MesUser.getInstance() and the given aid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 331：私密动态下单
 */
public class M331Req extends BaseRequestBean {
	public M331Req(String aid) {
		params.put("faceid", "331");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
	}
}
