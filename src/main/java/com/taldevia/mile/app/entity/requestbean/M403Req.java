/*
 * Puts faceid 403, the MesUser uid, mobile and vcode into the params; pass is stored only after
 * going through MD5.PHP2JAVAMD5, never as given.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.lib.util.MD5;

/**
 * faceid 403：绑定手机号
 */
public class M403Req extends BaseRequestBean {
	public M403Req(String mobile, String vcode, String pass) {
		params.put("faceid", "403");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("mobile", mobile);
		params.put("vcode", vcode);
		params.put("pass", MD5.PHP2JAVAMD5(pass));
	}
}
