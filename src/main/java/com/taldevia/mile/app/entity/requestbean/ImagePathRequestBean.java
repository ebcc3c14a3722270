/*
 * Image path request: ext is always set, and name is added only when non-null and non-empty, so
 * otherwise the key is absent.
 */
package com.taldevia.mile.app.entity.requestbean;

/**
 *@文件名称：ImagePathRequestBean.java 
 */

public class ImagePathRequestBean extends BaseRequestBean {
	public ImagePathRequestBean(String ext,String name) {
		params.put("ext", ext);
		if (name!=null &&  !name.equals("")) {
			params.put("name", name);
		}
		}
		

}
