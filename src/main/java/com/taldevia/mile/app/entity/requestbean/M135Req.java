/*
 * Puts only faceid 135 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 135：自己的照片
 */
public class M135Req extends BaseRequestBean {
	public M135Req() {
		params.put("faceid", "135");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
