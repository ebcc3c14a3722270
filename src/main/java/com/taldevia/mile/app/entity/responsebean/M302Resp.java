/*
 * Reply with a string code and message, and a Data holding a string status flag.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M302Resp extends BaseResponseBean {
	public String code;
	public String msg;
	public Data data;
	public class Data{
		/**
		 * 0，失败1，成功
		 */
		public String status;
	}
}
