/*
 * Puts faceid 184, the uid from MesUser.getInstance(), and the lastid, roomid and type strings
 * from the caller into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 184：聊天室历史消息
 */
public class M184Req extends BaseRequestBean {
	public M184Req(String lastid, String roomid, String type) {
		params.put("faceid", "184");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("lastid", lastid);
		params.put("roomid", roomid);
		params.put("type", type);
	}
}
