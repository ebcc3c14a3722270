/*
 * Holds the 522 reply: code, msg and a Data of three counts (replies, received gifts, system
 * messages), each sent as a string that callers must parse.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 522访问网络返回的字段
 * 
 */
public class M522Resp extends BaseResponseBean {

	public String code;

	public String msg;

	public Data data;

	public class Data {

		/**
		 * ＃回复数量
		 */
		public String reply_nums;

		/**
		 * ＃收到礼物数量
		 */
		public String prop_nums;
		
		/**
		 * ＃系统消息数量
		 */
		public String sys_msg_nums;
	}
}
