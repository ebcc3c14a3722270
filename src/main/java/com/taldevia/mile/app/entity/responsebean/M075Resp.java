/*
 * Holds code, msg and data pairing one SimpleStarInfo summary with a list of RoadInfo entries.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * @Function: M075Resp
 */
public class M075Resp extends BaseResponseBean {

    public String code;
    public String msg;
    public StarRoadData data;

    public class StarRoadData {
        public SimpleStarInfo info;
        public List<RoadInfo> list;
    }

    public class SimpleStarInfo {
        public String ranking;
        public String gril_nname;
        public String user_head; // 明星头像
        public int level; // 明星等级值
        public String level_icon;
        public int mixing;
        /**
         * jingyan is a float and mixing an int, so these summary values need no string parsing.
         */
        public float jingyan;
    }

    public class RoadInfo {
        public long create_time;
        public String icon; // 等级icon
        public int level; // 成为明星的等级需求
        public String img; // 详情图片地址
        public String url; // 跳转链接
        public int img_width; // 图片宽度
        public int img_height; // 图片高度
        /**
         * state and type are strings holding digit codes, so comparisons use string equality.
         */
        public String state; // 0未达到 1当前等级 2已经达到
        public String type; //1为图片, 2为链接，3为无点击效果
        public String chengwei;
        public int mixing;
    }
}
