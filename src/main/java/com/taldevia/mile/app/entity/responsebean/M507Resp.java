/*
 * Profile page reply: Data bundles the user's UserInfo with a photo list and three girl lists
 * (own, recommended and requested). GirlInfo and PicInfo entries use an int type, tested against
 * their TYPE_ constants, to tell normal items from add slots. GirlInfo also has an empty marker.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * 我的收听
 */
public class M507Resp extends BaseResponseBean {
    //    返回状态
    public int code;
    //    返回信息
    public String msg;
    //    返回数据
    public Data data;

    //    返回字段
    public class Data {
        public List<PicInfo> photo_list;
        public List<GirlInfo> my_star_list;
        public List<GirlInfo> recommend_star_list;
        public List<GirlInfo> request_star_list;
        public UserInfo info;
    }

    public class UserInfo {
        public int level;
        public int ranking;
        public String location;
        public String mid;
        public String user_signature;
        public String isAttention;
        public String sex;
        public String birthday;
        public String constellation;
        public int mibi;
        public int vip_type;
        public String nname;
        public String head;
    }

    public class GirlInfo {
        /**
         * Values 0, 1 and 2 tell a normal entry, an add slot and the empty marker apart. They are
         * compile-time constants, so they are legal static members of this non-static inner class.
         */
        public static final int TYPE_ADD = 1;
        /**
         * 无信息可显示，提示为 等待你来征服美女榜单
         */
        public static final int TYPE_EMPTY = 2;
        public static final int TYPE_NORMAL = 0;
        public String girl_id;
        public String head;
        public String nname;
        public int type;
    }

    public class PicInfo {
        /**
         * Same 0/1 scheme as GirlInfo, with no empty marker.
         */
        public static final int TYPE_ADD = 1;
        public static final int TYPE_NORMAL = 0;
        public int type;
        //        认证图片id
        public String id;
        //        排序号
        public String paixu;
        //        缩略图
        public String thumburl;
        //        相片地址
        public String photourl;
        //        0-审核未通过,1待审核 ,2审核已通过
        public int status;
        //        添加时间
        public long addtime;
        //        用户id
        public String uid;
    }


}
