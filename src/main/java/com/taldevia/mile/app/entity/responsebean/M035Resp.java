/*
 * Holds a list of FansStarBean entries whose fields are all strings, online_status included. The
 * bean and its entry type each have a fixed serialVersionUID, so the list serializes together with
 * the bean.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Function: M035Resp
 */
public class M035Resp extends BaseResponseBean implements Serializable{
    /**
     * @Field: serialVersionUID
     */

    private static final long serialVersionUID = 4222766789904998746L;

    public ArrayList<FansStarBean> data;

    /**
     * This FansStarBean is a separate type from the one nested in FansBarListBean despite the
     * shared name.
     */
    public class FansStarBean implements Serializable {
        /**
         * @Field: serialVersionUID
         */

        private static final long serialVersionUID = 4985358147838283763L;
        public String id;
        public String girl_nname;
        public String profession;
        public String show_pic;
        public String show_top_pic;
        public String show_video;
        public String show_video_pic;
        public String constellation;
        public String location;
        public String ranking;
        public String level;
        public String head;
        public String online_status; //0代表在线，1代表不在线
    }
}
