/*
 * Puts faceid 332, the uid from MesUser.getInstance() and the given orderid string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 332：私密动态付款
 */
public class M332Req extends BaseRequestBean {
	public M332Req(String orderid) {
		params.put("faceid", "332");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("orderid", orderid);
	}
}
