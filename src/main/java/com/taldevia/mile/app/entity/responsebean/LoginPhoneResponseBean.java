/*
 * Holds code, msg and a login data object whose fields are strings except level, which nests a
 * Level record.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: LoginPhoneResponseBean
 */
public class LoginPhoneResponseBean extends BaseResponseBean {
	public String code;
	public String msg;
	public DataLogin data;

	public class DataLogin {
		public String user_id;
		public String user_name;
		public String user_nickname;
		public String user_sex;
		public String user_mob;
		public String user_email;
		public String user_create_time;
		public String user_state;
		public String user_head;
		public String user_signature;
		public String user_mid;
		public String is_girl;
		public String face;
		public String signture;
		public String isNewGirl;
		public String girl_id;
        public String girl_nums;
        public String girl_max_nums;
		public Level level;
	}

	/**
	 * This Level keeps level, mibi and ranking as strings, while M002Resp.Level uses ints for
	 * level and ranking. Code shared between the two must convert between them.
	 */
	public class Level {
		public String id;
		public String user_id;
		public String mibi;
		public String consumption;
		public String level;
		public String ranking;
		public String is_comment;
		public String cur_chat_room;
	}
}
