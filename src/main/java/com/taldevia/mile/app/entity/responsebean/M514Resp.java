/*
 * Holds the 514 reply: code, msg and a Data whose is_star flag is the string 0 or 1.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 514 访问网络返回的字段
 * 
 */
public class M514Resp extends BaseResponseBean {

	public int code;

	public String msg;

	public Data data;

	public class Data {

		/**
		 * ＃0否，1是
		 */
		public String is_star;
	}
}
