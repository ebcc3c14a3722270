/*
 * Puts faceid 69, the MesUser uid, and the tid, parentid and content given by the caller into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 69：发表评论
 */
public class M069Req extends BaseRequestBean {
	public M069Req(String tid, String parentid, String content) {
		params.put("faceid", "69");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("tid", tid);
		params.put("parentid", parentid);
		params.put("content", content);
	}
}
