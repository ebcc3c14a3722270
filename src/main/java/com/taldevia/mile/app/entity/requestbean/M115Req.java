/*
 * Puts faceid 115, the uid from MesUser.getInstance() and the given mid into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 115：用户私信列表
 */
public class M115Req extends BaseRequestBean {
	public M115Req(String mid) {
		params.put("faceid", "115");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("mid", mid);
	}
}
