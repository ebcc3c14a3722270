/*
 * Puts only faceid 215 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 215：兑换设置
 */
public class M215Req extends BaseRequestBean {
	public M215Req() {
		params.put("faceid", "215");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
