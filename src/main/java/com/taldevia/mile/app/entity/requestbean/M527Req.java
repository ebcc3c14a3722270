/*
 * Puts faceid 527, the uid from MesUser.getInstance() and the given hornbillid into the inherited
 * params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 527：跨平台广播
 */
public class M527Req extends BaseRequestBean {
	public M527Req(String hornbillid) {
		params.put("faceid", "527");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("hornbillid", hornbillid);
	}
}
