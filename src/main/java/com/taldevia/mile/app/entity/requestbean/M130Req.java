/*
 * Sends faceid 130 with the caller's uid argument, not the MesUser uid.
 */
package com.taldevia.mile.app.entity.requestbean;

/**
 * faceid 130：新秀列表，uid为分页位置
 */
public class M130Req extends BaseRequestBean {
	public M130Req(String uid) {
		params.put("faceid", "130");
		params.put("uid", uid);
	}
}
