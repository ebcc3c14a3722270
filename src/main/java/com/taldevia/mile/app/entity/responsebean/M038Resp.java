/*
 * Holds an int code, msg and one InfoData object with profile fields, a FansTopOne record and a
 * list of PhotoInfo. Field types vary: birthday is a long, jingyan a float, photo_nums, mi_level,
 * online_status, is_auth and vip_type ints, and the rest strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * @Function: M038Resp
 */
public class M038Resp extends BaseResponseBean{
    public int code;
    public String msg;
   public InfoData data;

    public class InfoData{
        public String id;
        public String mid;
        public String Charm;
        public String sanwei;
        public long birthday;
        public int photo_nums;
        public String height;
        public String head;
        public String auth_text;
        public String girl_nname; // 昵称
        public String profession; // 职业
        public int mi_level;
        public String show_sketch;  //简介
        public String show_video;
        public String show_video_pic;
        public String acqierement;
        public String location;
        public String base_info_pic;
        public String fans_num;
        public String signature;
        public String mixing;
        public String ranking; // 总榜
        public String physical; // 体魄
        public String makings; // 智慧
        public int online_status;
        public int is_auth;
        public float jingyan;
        public String lack_jingyan;
        public String girl_name;
        public String constellation;
        /**
         * fans_top_one and photo are null unless assigned, so readers check them first.
         */
        public FansTopOne fans_top_one;
        public int vip_type;
        public ArrayList<PhotoInfo> photo;
    }

    /**
     * PhotoInfo has the same fields as M006Resp.Data and M039Resp.AttentionPhoto but is its own
     * type, so values pass between them only by copying.
     */
    public class PhotoInfo {

        public String id;
        public String uid;
        public String photourl;
        public String thumburl;
        public String paixu;
        public String addtime;
        public String status;
    }

    public class FansTopOne {
        public String user_nickname;
        public String user_id;
        public String user_head;
        public String mixing;
    }
}
