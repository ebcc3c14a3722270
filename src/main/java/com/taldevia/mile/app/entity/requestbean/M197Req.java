/*
 * Builds faceid 197 params with the uid from MesUser.getInstance(), the ownerid, and the int type
 * and scene turned into decimal strings, so type 2 and scene 0 are sent as "2" and "0".
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 * faceid 197：分享地址
 */
public class M197Req extends BaseRequestBean {
	public M197Req(int type, int scene, String ownerid) {
		params.put("faceid", "197");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("type", String.valueOf(type));
		params.put("scene", String.valueOf(scene));
		params.put("ownerid", ownerid);
	}

	/**
	 * Writes the same entries as the three-argument constructor and then adds pid, which the
	 * shorter form leaves out entirely.
	 */
	public M197Req(int type, int scene, String ownerid, String pid) {
		params.put("faceid", "197");
		params.put("uid", MesUser.getInstance().getUid());
		params.put("type", String.valueOf(type));
		params.put("scene", String.valueOf(scene));
		params.put("ownerid", ownerid);
		params.put("pid", pid);
	}
}
