/*
 * Holds the 526 upgrade reply: code, msg and a Data with an integer plugin version and its URL.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 526 查询升级信息
 * 
 */
public class M526Resp extends BaseResponseBean {

	public int code;

	public String msg;

	public Data data;

	public class Data {
		/**
		 * ＃升级版本号
		 */
		public int android_plug_ver;

		/**
		 * ＃升级信息
		 */
		public String android_plug_url;
	}
	
}
