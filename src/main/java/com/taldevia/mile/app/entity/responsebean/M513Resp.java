/*
 * Holds the 513 reply: code, msg and a Data with two lists, info of TopInfo entries (member
 * number, display time) and list of DownInfo entries with descriptive string fields.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 
 * Volley 接口 513 访问网络返回的字段
 * 
 */
public class M513Resp extends BaseResponseBean {

	public int code;

	public String msg;

	public Data data;

	public class Data {

		public ArrayList<TopInfo> info;

		public ArrayList<DownInfo> list;
	}

	public class TopInfo {
		public String mid;// 会员编号
		public String time;// 显示时间
	}

	/**
	 * Every DownInfo field is a string, so callers must parse any numeric values.
	 */
	public class DownInfo {
		public String yinpai;
		public String jinpai;
		public String descript;// 说明
		public String quanxianname;
		public String type;
	}
}
