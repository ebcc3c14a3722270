/*
 * Holds the 020 gift record reply: code, msg and a list of VoiceInfoData rows, each naming a
 * member, a star, the gifted prop and the time it was added.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 
 * Volley 接口 020声音赠送记录-访问网络返回的字段
 * 
 */
public class VoiceInfoBean extends BaseResponseBean {

	public String code;

	public String msg;

	public ArrayList<VoiceInfoData> data;

	/**
	 * Every field is a string, so add_time must be parsed before any ordering or date math.
	 */
	public class VoiceInfoData {

		/**
		 * ＃会员id
		 */
		public String user_id;

		/**
		 * ＃会员昵称
		 */
		public String user_nname;

		/**
		 * ＃明星id
		 */
		public String girl_id;

		/**
		 * ＃明星昵称
		 */
		public String girl_nname;

		/**
		 * ＃道具id
		 */
		public String prop_id;

		/**
		 * ＃道具名称
		 */
		public String prop_name;

		/**
		 * ＃添加时间
		 */
		public String add_time;
	}
}
