/*
 * Puts only faceid 513 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 513：会员服务列表
 */
public class M513Req extends BaseRequestBean {
	public M513Req() {
		params.put("faceid", "513");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
