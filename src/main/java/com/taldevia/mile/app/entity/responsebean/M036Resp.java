/*
 * Holds a list of RankRichBean entries. Unlike most beans here, code is an int, so success checks
 * compare numbers rather than strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 土豪列表接口
 * @Function: M036Resp
 */
public class M036Resp extends BaseResponseBean {
    public int code;
    public String msg;
    /**
     * Inside each entry mibi is a string, while ranking, level, vip_type, consumption and total
     * are ints.
     */
    public ArrayList<RankRichBean> data;

    /**
     * 土豪排行榜实体类
     * @Function: RankRichBean
     */
    public class RankRichBean {
        /**
         * 名次
         */
        public int ranking;
        /**
         * 用户id
         */
        public String user_id;
        /**
         * 用户昵称
         */
        public String user_nickname;
        /**
         * 用户头像
         */
        public String user_head;
        /**
         * 等级
         */
        public int level;
        /**
         * vip类型
         */
        public int vip_type;
        /**
         * 消费米币
         */
        public int consumption;
        /**
         * 米币
         */
        public String mibi;
        /**
         * 魅力值
         */
        public int total;
    }
}
