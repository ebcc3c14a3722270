/*
 * Puts faceid 503, the uid from MesUser.getInstance() and the keyword string, as given, into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 503：搜索
 */
public class M503Req extends BaseRequestBean {
	public M503Req(String keyword) {
		params.put("faceid", "503");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("keyword", keyword);
	}
}
