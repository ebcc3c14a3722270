/*
 * Holds code, msg and a list of LifeBean entries, each carrying a mediainfo list and a
 * ranking_list of GiftRank. LifeBean and GiftRank are Serializable inner classes of this bean.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Function: M045Resp
 */
public class M045Resp extends BaseResponseBean implements Serializable {
    public String code;
    public String msg;
    public ArrayList<LifeBean> data;


    /**
     * @Function: LifeBean
     */
    public class LifeBean implements Serializable {
        public String id;
        public int type; // 0 类型为上滑和侧滑一样。1只有上滑
        public String girl_id;
        public String title;
        public String res_type; //内容类别: 1-语音，2-视频，3-图片，4-文字
        /**
         * mediainfo is declared as the List interface while ranking_list is an ArrayList, so only
         * ranking_list guarantees ArrayList methods.
         */
        public List<MediaInfo> mediainfo;
        public String res_type_value;
        /**
         * create_time is a long, and nice_num, user_mixing and prop_num are ints, while review_num
         * stays a string.
         */
        public long create_time; // 日期
        public String theme_id; //主题id
        public int nice_num; //赞
        public String review_num; // 回复数
        public String is_show; // 是否展示
        public int user_mixing; // 用户魅力值
        public int prop_num; // 已受赠礼物数
        public ArrayList<GiftRank> ranking_list; // 受赠排行榜前3用户信息
        public int is_good; // 是否点赞 1赞 2没赞
    }

    /**
     * @Function: GiftRank
     */
    public class GiftRank implements Serializable {
        public String head;
        public String nname;
        public String user_id;
        public int mibi;
        public int mixing;
        public int ranking;
    }

}
