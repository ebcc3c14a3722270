package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Volley 收到明星的动态列表
 */
public class StarActionsListBean extends BaseResponseBean implements Serializable {
    public String code;
    public String msg;
    /**
     * Items and nested types are Serializable so the list can be passed whole.
     */
    public ArrayList<ActionBean> data;

    public class ActionBean implements Serializable {
        public long create_time; //发布时间
        public String id; //动态id
        public String theme_id;
        public int nice_num; //喜欢的数量
        /**
         * 0 means not liked and 1 means liked; it is an int, unlike string flags elsewhere.
         */
        public int is_good; //0 未点赞 1 点赞
        public int is_guanzhu; //0 未关注 1已关注
        public String girl_id; //明星id
        /**
         * Type 1 is images, 2 is video and 3 is audio, which decides which MediaInfo fields are
         * used.
         */
        public int type;// 动态类型 1 图片；2视频；3音频
        public String title; // 动态标题
        public String res_type; // 图片缩略图
        public String res_type_value;
        public String is_show; //是否露脸
        //以下五个字段直接显示
        public int prop_num; // 被赠送的总礼物数
        public int level;
        public String review_num; // 留言数量
        public String user_head; // 头像
        public String nname; // 用户昵称
        /**
         * May be null or empty; index into it only after checking.
         */
        public List<MediaInfo> mediainfo; // 圈子资源列表

        //互动中列表展示所需的字段
        public int user_mixing;// 明星魅力值
        /**
         * The list may be null when there are no gifts.
         */
        public ArrayList<GiftRank> ranking_list; //礼物排行榜
    }

    public class GiftRank implements Serializable {
        public int ranking;
        public String user_id;
        public String nname; // 昵称
        /**
         * Despite its name, this value holds the charm value, not currency.
         */
        public int mibi; // 写着是米币 其实是 魅力值
        public int mixing;
        public String head; // 头像
    }
}
