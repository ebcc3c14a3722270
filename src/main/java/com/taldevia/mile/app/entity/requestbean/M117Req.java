/*
 * Puts faceid 117 and the MesUser uid into the inherited params, and sends the int page as its
 * decimal string.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 117：话题列表
 */
public class M117Req extends BaseRequestBean {
	public M117Req(int page) {
		params.put("faceid", "117");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("page", String.valueOf(page));
	}
}
