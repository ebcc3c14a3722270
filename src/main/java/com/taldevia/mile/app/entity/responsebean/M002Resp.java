/*
 * Holds code, msg and one detailed data object that mixes profile fields and counters with two
 * nested records, sina_bind and user_info. Every Data field is a string, so counts such as
 * fans_num or photo_nums need parsing before use. UserInfo in turn nests a Level record, giving
 * the path data, user_info, level.
 */
package com.taldevia.mile.app.entity.responsebean;

//M002:根据app规定,接口返回结果必须是包含:
//"code":0,
//"data":{},
//"msg":默认是空或者绑定的信息
public class M002Resp extends BaseResponseBean {
    public String code;
    public Data data;
    public String msg;

    public class Data {
        public String mid;
        public String mob;
        public String sex;
        public String physical;
        public String makings;
        public String acqierement;
        public String jingyan;
        public String lack_jingyan;
        public String head;
        public String mi_level;
        public String base_info_pic;
        public String show_video;
        public String show_video_pic;
        public String show_sketch;
        public String mixing;
        public String xingbi;
        public String girl_nname; // 明星昵称
        public String girl_name;
        public String signature;
        public String profession;
        public String ranking;
        public String week_ranking;
        public String id;
        public String height; // 身高
        public String sanwei; // 三维
        public String location; // 归属地
        public String Charm; // 魅力值
        public String city; // 省市
        public String province; // 省市
        public String districtf; // 区县
        public String detail_address; // 详细地址
        public String constellation; // 星座
        public String online_status; // 上线状态
        public String fans_num; // 粉丝数
        public String photo_nums; // 图片数
        public String birthday; // 生日
        /**
         * sina_bind and user_info are null unless assigned, so readers check them before reading
         * nested fields.
         */
        public SinaBind sina_bind;
        public UserInfo user_info;
    }

    // 微博绑定的信息
    public class SinaBind {
        public String is_sina_bind;
        public String sina_nname;
    }

    // 用户信息
    public class UserInfo {
        public String user_id;
        public String user_name;
        public String user_nickname;
        public String user_sex;
        public String user_mob;
        public String user_email;
        public String user_create_time;
        public String user_state;
        public String user_head;
        public String user_birthday;
        public String user_signature;
        public String is_girl;
        public String user_mid;
        public String girl_id;
        public String girl_nums;
        public String girl_max_nums;
        public String isNewGirl;
        public Level level;
        /**
         * vip_type is the only int in UserInfo, and the other fields are strings.
         */
        public int vip_type;
    }

    /**
     * This Level types level and ranking as ints, unlike the string versions in
     * LoginPhoneResponseBean.Level and M066Resp.Level, while mibi and consumption stay strings.
     */
    public class Level {
        public String id;
        public String user_id;
        public String mibi;
        public String consumption;
        public int level;
        public int ranking;
        public String is_comment;
        public String cur_chat_room;
    }
}
