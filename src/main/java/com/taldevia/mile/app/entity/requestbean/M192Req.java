/*
 * Starts the faceid 192 params with a caller-given uid; setUid overwrites that same entry, and
 * setProvince adds or replaces province.
 */
package com.taldevia.mile.app.entity.requestbean;

/**
 * faceid 192：同城列表，uid为分页位置
 */
public class M192Req extends BaseRequestBean {
	public M192Req(String uid) {
		params.put("faceid", "192");
		params.put("uid", uid);
	}

	public void setUid(String uid) {
		params.put("uid", uid);
	}

	public void setProvince(String province) {
		params.put("province", province);
	}
}
