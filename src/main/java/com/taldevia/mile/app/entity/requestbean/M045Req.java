/*
 * Puts faceid 45 and the MesUser uid into the inherited params, along with the gid and aid passed
 * in.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 45：美星的动态，aid为上一页最后的动态id
 */
public class M045Req extends BaseRequestBean {
	public M045Req(String gid, String aid) {
		params.put("faceid", "45");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("gid", gid);
		params.put("aid", aid);
	}
}
