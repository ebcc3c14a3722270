/*
 * Holds code, msg and a data object that pairs a single summary, info, with a list of entries. The
 * summary and entry types are inner classes of this bean. Of the three inner types only the entry
 * type is Serializable, and its fixed serialVersionUID keeps its serialized form readable across
 * builds.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.List;

/**
 * @Function: FansBarListBean
 */
public class FansBarListBean extends BaseResponseBean {
    public String code;
    public String msg;
    public FansBarData data;

    /**
     * @Function: FansBarData
     */
    public class FansBarData {
        public FansStarBean info;

        /**
         * list is declared as the List interface, so its concrete type is whatever the assigner
         * supplies.
         */
        public List<FansBarBean> list;
    }

    /**
     * @Function: FansBarBean
     */
    public class FansBarBean implements Serializable {
        /**
         * @Field: serialVersionUID
         */

        private static final long serialVersionUID = 5474156775137117759L;

        public String create_time;

        public String girl_id;

        public String id;

        public String info_type;

        public String last_reply_time;

        public String level;

        public String nickname;

        public String reply_num;

        public String title;

        public String type;

        public String user_head;

        public String user_id;
    }

    /**
     * @Function: FansStarBean
     */
    public class FansStarBean {
        public String my_devote; // 爱他为他做的贡献值 我是指当前登陆客户端的用户id

        public String my_ranking; // 我的排名 我是指当前登陆客户端的用户id

        public String top_fans; // 当前明星霸主用户id
    }

}
