/*
 * Puts faceid 59, the MesUser uid and the content string, as given, into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 59：意见反馈
 */
public class M059Req extends BaseRequestBean {
	public M059Req(String content) {
		params.put("faceid", "59");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("content", content);
	}
}
