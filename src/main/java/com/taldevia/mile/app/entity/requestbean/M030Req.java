/*
 * Puts faceid 30, the uid from MesUser.getInstance() and the given pid into the inherited params
 * map.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 30：删除照片
 */
public class M030Req extends BaseRequestBean {
	public M030Req(String pid) {
		params.put("faceid", "30");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("pid", pid);
	}
}
