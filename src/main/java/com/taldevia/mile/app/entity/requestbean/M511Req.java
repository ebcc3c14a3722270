/*
 * Puts faceid 511, the MesUser uid and the four order fields goodid, goodname, price and paytype,
 * all strings from the caller, into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 511：下单（会员）
 */
public class M511Req extends BaseRequestBean {
	public M511Req(String goodid, String goodname, String price, String paytype) {
		params.put("faceid", "511");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("goodid", goodid);
		params.put("goodname", goodname);
		params.put("price", price);
		params.put("paytype", paytype);
	}
}
