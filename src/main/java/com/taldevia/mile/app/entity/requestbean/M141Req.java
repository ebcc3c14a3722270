/*
 * Puts faceid 141, the uid from MesUser.getInstance() and the given pid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 141：删除用户照片
 */
public class M141Req extends BaseRequestBean {
	public M141Req(String pid) {
		params.put("faceid", "141");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("pid", pid);
	}
}
