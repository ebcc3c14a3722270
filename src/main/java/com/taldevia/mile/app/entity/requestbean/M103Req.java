/*
 * Puts faceid 103, the uid from MesUser.getInstance(), and the tid and ownerid passed in into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 103：删除主题
 */
public class M103Req extends BaseRequestBean {
	public M103Req(String tid, String ownerid) {
		params.put("faceid", "103");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("tid", tid);
		params.put("ownerid", ownerid);
	}
}
