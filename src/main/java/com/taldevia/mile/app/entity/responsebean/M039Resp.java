/*
 * Holds code, msg and a list of AttetionBean entries, each with one nested AttentionPhoto under
 * poto. Both inner types are Serializable with fixed serialVersionUID values, and changing a value
 * breaks reading data serialized before.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Function: M039Resp
 */
public class M039Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public ArrayList<AttetionBean> data;

    public class AttetionBean implements Serializable {
        /**
         * @Field: serialVersionUID
         */

        private static final long serialVersionUID = 4499635981128431957L;
        public String id;
        public String girl_id;
        public String mixing;  // 总榜
        public String ranking; // 魅力值
        public String my_ranking;  // 当前登陆用户排名
        public String Charm;
        public String mid;
        public String girl_name;
        public String girl_nname;
        public String profession;
        public String constellation;
        public String show_sketch;
        public String show_video;
        public String show_video_pic;
        public String auth_text;
        /**
         * jingyan is a string here, whereas M038Resp and M075Resp use a float.
         */
        public String jingyan;
        public String makings; //智慧
        public String physical; // 体魄
        public String acqierement; // 造诣
        public String location;
        public String signature;
        public String guanzhu_time;
        public String isnew; // 最新
        /**
         * online_status, is_auth, fans_num, mi_level and vip_type are ints; the rest of the entry,
         * state included, is strings.
         */
        public int online_status; // 用户在线状态
        public int is_auth;
        /**
         * poto holds one photo record rather than a list, and is null unless assigned.
         */
        public AttentionPhoto poto;
        public int fans_num;
        public int mi_level;
        public String head;
        public int vip_type;
        public String state;
    }

    /**
     * @Function: AttentionPhoto
     */
    public class AttentionPhoto implements Serializable {
        /**
         * @Field: serialVersionUID
         */

        private static final long serialVersionUID = -4915949364376174174L;
        public String id;
        public String uid;
        public String photourl;
        public String thumburl;
        public String paixu;
        public String addtime;
        public String status;
    }

}
