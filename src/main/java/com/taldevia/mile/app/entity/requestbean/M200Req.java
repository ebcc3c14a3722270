/*
 * Puts only faceid 200 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 200：闪屏图
 */
public class M200Req extends BaseRequestBean {
	public M200Req() {
		params.put("faceid", "200");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
