/*
 * Puts faceid 355, the MesUser uid, and the aid and option strings into the params without
 * checking option's value.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 355：海选赞/踩，option为1赞0踩
 */
public class M355Req extends BaseRequestBean {
	public M355Req(String aid, String option) {
		params.put("faceid", "355");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("aid", aid);
		params.put("option", option);
	}
}
