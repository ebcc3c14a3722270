/*
 * Puts faceid 211, the MesUser uid and sex into the params; the int page is sent as its decimal
 * string.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 211：兑换中心
 */
public class M211Req extends BaseRequestBean {
	public M211Req(String sex, int page) {
		params.put("faceid", "211");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("sex", sex);
		params.put("page", String.valueOf(page));
	}
}
