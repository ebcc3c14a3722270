/*
 * Puts faceid 302 and the MesUser uid into the params; the long taskid is sent via String.valueOf.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 302：领取任务奖励
 */
public class M302Req extends BaseRequestBean {
	public M302Req(long taskid) {
		params.put("faceid", "302");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("taskid", String.valueOf(taskid));
	}
}
