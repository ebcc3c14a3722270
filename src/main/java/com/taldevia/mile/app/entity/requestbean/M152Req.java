/*
 * Puts faceid 152 and five caller-supplied strings into the params; uid here comes from the
 * argument, not from MesUser.
 */
package com.taldevia.mile.app.entity.requestbean;

/**
 * faceid 152：举报
 */
public class M152Req extends BaseRequestBean {
	public M152Req(String uid, String gid, String type, String aid, String cause) {
		params.put("faceid", "152");
		params.put("uid", uid);
		params.put("gid", gid);
		params.put("type", type);
		params.put("aid", aid);
		params.put("cause", cause);
	}
}
