/*
 * Puts faceid 12, the uid from MesUser.getInstance(), and the tid and lastid passed in into the
 * inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 12：评论列表，lastid为上一页最后的评论id
 */
public class M012Req extends BaseRequestBean {
	public M012Req(String tid, String lastid) {
		params.put("faceid", "12");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("tid", tid);
		params.put("lastid", lastid);
	}
}
