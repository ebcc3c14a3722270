/*
 * Date listing reply: Data holds one Info header for the theme and an ArrayList of MList entries.
 * Each entry has a title, picture, description and an int item count.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 获取约会
 */
public class M117Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public Info info;
        public ArrayList<MList> list;
    }

    public class MList {
        public String title;
        public String pic;
        /**
         * A long here, whereas M119Resp keeps create_time as a String.
         */
        public long cerate_time;
        public String id;
        public String pic_height;
        public String description;
        public String word;

        public int info_nums;
    }

    public class Info {
        public String title;
        public String description;
        public String word;
        public String id;
        public String pic;
    }
}
