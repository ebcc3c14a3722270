/*
 * Builds the faceid 2 request, always with the current user's uid. The second constructor also
 * adds gid.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 2：美星信息
 */
public class M002Req extends BaseRequestBean {
	public M002Req() {
		params.put("faceid", "2");
		params.put("uid", MesUser.getInstance().getUid());
	}

	public M002Req(String gid) {
		params.put("faceid", "2");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
	}
}
