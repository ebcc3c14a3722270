/*
 * Puts only faceid 502 and the uid from MesUser.getInstance() into the inherited params.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 502：自己的米币等数据
 */
public class M502Req extends BaseRequestBean {
	public M502Req() {
		params.put("faceid", "502");
		params.put("uid", MesUser.getInstance().getUid());
	}
}
