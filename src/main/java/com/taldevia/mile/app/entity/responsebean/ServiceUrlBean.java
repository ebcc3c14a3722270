/*
 * Holds the 001 service address reply: code, msg and a data object whose url gives the web
 * address.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 001 服务地址-访问网络返回的字段
 */
public class ServiceUrlBean extends BaseResponseBean {

	public String code;

	public String msg;

	public ServiceUrlBeanData data;

	public class ServiceUrlBeanData {

		/**
		 * ＃WEB地址
		 */
		public String url;
	}
}
