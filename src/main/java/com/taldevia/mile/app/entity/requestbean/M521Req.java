/*
 * Puts faceid 521, the uid from MesUser.getInstance() and the given aid string into the inherited
 * params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 521：关注的动态，aid为上一页最后的动态id
 */
public class M521Req extends BaseRequestBean {
	public M521Req(String aid) {
		params.put("faceid", "521");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
	}
}
