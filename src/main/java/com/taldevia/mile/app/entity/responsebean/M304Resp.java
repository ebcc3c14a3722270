/*
 * Reply with an int code and message; Data keeps an int status and a reward string.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M304Resp extends BaseResponseBean {
	public int code;
	public String msg;
	public Data data;
	public class Data{
		/**
		 * 0:失败 1：成功
		 */
		public int status;
		public String reward;
	}
}
