/*
 * Puts faceid 523, the MesUser uid and msgid into the params; the int type is sent as its decimal
 * string, so 2 becomes "2".
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 523：消息列表，type 1系统 2评论 3礼物
 */
public class M523Req extends BaseRequestBean {
	public M523Req(String msgid, int type) {
		params.put("faceid", "523");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("msgid", msgid);
		params.put("type", String.valueOf(type));
	}
}
