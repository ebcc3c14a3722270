/*
 * Puts faceid 353, the MesUser uid and page, already a string here, into the params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 353：海选列表
 */
public class M353Req extends BaseRequestBean {
	public M353Req(String page) {
		params.put("faceid", "353");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("page", page);
	}
}
