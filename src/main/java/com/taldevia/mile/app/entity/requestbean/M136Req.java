/*
 * Puts faceid 136 and the MesUser uid into the params, then copies the six caller-supplied
 * strings, access_token among them, under keys named after each parameter.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 136：绑定第三方帐号
 */
public class M136Req extends BaseRequestBean {
	public M136Req(String type, String openid, String access_token, String nickname, String head, String sex) {
		params.put("faceid", "136");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("type", type);
		params.put("openid", openid);
		params.put("access_token", access_token);
		params.put("nickname", nickname);
		params.put("head", head);
		params.put("sex", sex);
	}
}
