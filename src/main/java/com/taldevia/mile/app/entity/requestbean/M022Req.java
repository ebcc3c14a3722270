/*
 * Puts faceid 22 and the MesUser uid into the inherited params, and sends the int page as its
 * decimal string.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 22：星币消费明细
 */
public class M022Req extends BaseRequestBean {
	public M022Req(int page) {
		params.put("faceid", "22");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("page", String.valueOf(page));
	}
}
