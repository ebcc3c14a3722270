/*
 * Holds an int code, msg and data that wraps a single UserInfo under userinfo. UserInfo nests a
 * Level under level.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M066Resp
 */
public class M066Resp extends BaseResponseBean{
    public int code;
    public String msg;
    public DataLogin data;

    public class DataLogin{
       /**
        * userinfo is null unless assigned, so a caller reaching level goes through data, userinfo
        * and level and checks each one.
        */
       public UserInfo userinfo;
    }

    public class UserInfo{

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
        public Level level;
        public String face;
        public String signture;
        public String isNewGirl;
        public String girl_id;
        public String girl_nums;
        public String girl_max_nums;
    }

    public class Level{
        public String id;
        public String user_id;
        public String consumption;
        public String ranking;
        /**
         * mibi is an int here, while level and ranking stay strings; LoginPhoneResponseBean.Level
         * keeps all three as strings.
         */
        public int mibi;
        public String level;
        public String is_comment;
        public String cur_chat_room;
    }

}
