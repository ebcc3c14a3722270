/*
 * Holds the 515 reply: code, msg and a list of entries, each with a numeric uid, a head image and
 * a nickname.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * Volley 接口 515查询当前用户的女友信息列表 访问网络返回的字段
 * 
 */
public class M515Resp extends BaseResponseBean implements Serializable {

	public int code;

	public String msg;

	public ArrayList<Data> data;

	/**
	 * Data is a non-static inner class, so serializing an entry also serializes its enclosing
	 * response.
	 */
	public class Data implements Serializable {

		/**
		 * ＃明星id
		 */
		public int uid;

		/**
		 * ＃明星头像
		 */
		public String head;

		/**
		 * ＃明星昵称
		 */
		public String nickname;
	}
}
