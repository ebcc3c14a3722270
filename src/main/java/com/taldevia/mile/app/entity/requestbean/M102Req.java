/*
 * Puts faceid 102 and the MesUser uid into the params; the long cid is converted with
 * String.valueOf.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 102：删除评论
 */
public class M102Req extends BaseRequestBean {
	public M102Req(long cid) {
		params.put("faceid", "102");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("cid", String.valueOf(cid));
	}
}
