/*
 * Date theme list reply: Data wraps an ArrayList of MList themes with title, description, picture,
 * word and item count.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 约会主题列表返回
 */
public class M119Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public ArrayList<MList> list;
    }

    public class MList {
        public String title;
        public String description;
        public String pic;
        public String word;
        public String pic_height;
        public String id;
        public String create_time;
        /**
         * The only int field in MList; every other field is a String.
         */
        public int info_nums;
    }
}
