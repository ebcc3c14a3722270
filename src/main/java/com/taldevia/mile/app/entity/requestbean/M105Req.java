/*
 * Puts faceid 105 and the MesUser uid into the inherited params, and sends the int page as its
 * decimal string.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 105：米币消费明细
 */
public class M105Req extends BaseRequestBean {
	public M105Req(int page) {
		params.put("faceid", "105");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("page", String.valueOf(page));
	}
}
