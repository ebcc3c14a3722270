/*
 * Puts only faceid 70 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 70：人气榜
 */
public class M070Req extends BaseRequestBean {
	public M070Req() {
		params.put("faceid", "70");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
