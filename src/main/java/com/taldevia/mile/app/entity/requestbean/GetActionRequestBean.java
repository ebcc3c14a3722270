/*
 * Static factories build action request beans: each creates a fresh bean with the base parameters,
 * adds the current user's uid, a fixed faceid and the aid, then returns it.
 */
package com.taldevia.mile.app.entity.requestbean;

import com.taldevia.mile.app.entity.MesUser;

/**
 *@文件名称：GetActionRequestBean.java 
 */

public class GetActionRequestBean extends BaseRequestBean {
	/**
	 * Shared static slot overwritten by every factory call; each caller gets its own new bean, but
	 * this field holds only the latest one.
	 */
	static GetActionRequestBean getActionRequestBean;
	public static GetActionRequestBean getActionRequestBean(String aid) {
		getActionRequestBean = new GetActionRequestBean();
		getActionRequestBean.params.put("uid", MesUser.getInstance().getUid());
		getActionRequestBean.params.put("faceid", "74");
		getActionRequestBean.params.put("aid", aid);
		return getActionRequestBean;
	}
	/**
	 * Same as the plain form but with faceid 193 and an extra location parameter.
	 */
	public static GetActionRequestBean getTongchengActionRequestBean(String aid,String location) {
		getActionRequestBean = new GetActionRequestBean();
		getActionRequestBean.params.put("uid", MesUser.getInstance().getUid());
		getActionRequestBean.params.put("faceid", "193");
		getActionRequestBean.params.put("aid", aid);
		getActionRequestBean.params.put("location", location);
		return getActionRequestBean;
	}
	/**
	 * Uses faceid 45, and gid repeats the current user's uid.
	 */
	public static GetActionRequestBean getMyActionRequestBean(String aid) {
		getActionRequestBean = new GetActionRequestBean();
		getActionRequestBean.params.put("uid", MesUser.getInstance().getUid());
		getActionRequestBean.params.put("faceid", "45");
		getActionRequestBean.params.put("aid", aid);
		getActionRequestBean.params.put("gid", MesUser.getInstance().getUid());
		return getActionRequestBean;
	}

}
