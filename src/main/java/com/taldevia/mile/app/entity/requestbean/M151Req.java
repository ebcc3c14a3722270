/*
 * Puts faceid 151, the uid from MesUser.getInstance() and the given version string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 151：检查版本
 */
public class M151Req extends BaseRequestBean {
	public M151Req(String version) {
		params.put("faceid", "151");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("version", version);
	}
}
