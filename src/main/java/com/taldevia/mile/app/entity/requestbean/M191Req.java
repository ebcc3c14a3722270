/*
 * Puts only faceid 191 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 191：城市列表
 */
public class M191Req extends BaseRequestBean {
	public M191Req() {
		params.put("faceid", "191");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
