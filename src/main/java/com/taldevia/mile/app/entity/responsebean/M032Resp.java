/*
 * Holds code, msg and a single UserInfo as data, and UserInfo nests a LevelInfo under level. Both
 * inner types are Serializable with fixed serialVersionUID values, so changing those values breaks
 * reading instances serialized earlier.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;

/**
 * @Function: M032Resp
 */
public class M032Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public UserInfo data;

/**
 * LevelInfo keeps mibi, ranking, consumption and level as ints, while id and user_id stay strings.
 */
public class LevelInfo implements Serializable {
    /**
     * @Field: serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String user_id;
    public int mibi;
    public int ranking;
    public int consumption;
    public int level;
}

    /**
     * @Function: UserInfo
     */
    public class UserInfo implements Serializable {
        /**
         * @Field: serialVersionUID
         */
        private static final long serialVersionUID = 744445341567850600L;
        public String user_id;
        public String user_mob;
        public String mid;
        public String user_name;
        public String user_nickname;
        public String user_pwd;
        public String user_sex;
        public String user_birthday;
        public String user_email;
        public String user_create_time;
        public String user_state;
        public String user_head;
        public String user_signature;
        /**
         * is_girl is an int here but a string in LoginPhoneResponseBean and M002Resp, and
         * UserInfo.ranking stays a string while LevelInfo.ranking is an int.
         */
        public int is_girl;
        public LevelInfo level;
        public String girl_nums;
        public String girl_max_nums;
        public String isNewGirl;
        public int vip_type;
        public String location;
        public String ranking;
    }

}
