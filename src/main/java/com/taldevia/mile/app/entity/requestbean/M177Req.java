/*
 * Puts faceid 177, the uid from MesUser.getInstance() and the given roomid into the inherited
 * params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 177：聊天室人气
 */
public class M177Req extends BaseRequestBean {
	public M177Req(String roomid) {
		params.put("faceid", "177");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("roomid", roomid);
	}
}
