/*
 * Puts faceid 97, the uid from MesUser.getInstance(), the orderid and the receipt string into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 97：确认订单
 */
public class M097Req extends BaseRequestBean {
	public M097Req(String orderid, String receipt) {
		params.put("faceid", "97");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("orderid", orderid);
		params.put("receipt", receipt);
	}
}
