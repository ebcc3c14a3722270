/*
 * Sends faceid 408 with blackuid and uid both taken from the caller.
 */
package com.taldevia.mile.app.entity.requestbean;

/**
 * faceid 408：移出黑名单
 */
public class M408Req extends BaseRequestBean {
	public M408Req(String blackuid, String uid) {
		params.put("faceid", "408");
		params.put("blackuid", blackuid);
		params.put("uid", uid);
	}
}
