/*
 * Builds the faceid 60 params with the uid from MesUser.getInstance(); the two constructors differ
 * only in whether a type entry is added at all.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 60：服务器给出的页面地址，type选哪一页
 */
public class M060Req extends BaseRequestBean {
	public M060Req() {
		params.put("faceid", "60");
		params.put("uid", MesUser.getInstance().getUid());
	}

	public M060Req(String type) {
		params.put("faceid", "60");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("type", type);
	}
}
