/*
 * Gift pack list reply: Data pairs an Info balance block (xingbi and mibi) with a list of MList
 * packs. Each pack keeps price, counts, auth bounds, quota and prize details as strings, so
 * numeric use needs parsing.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * 获取礼包列表接口
 */
public class M211Resp extends BaseResponseBean {
    //    状态码
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public List<MList> list;
        public Info info;
    }

    public class Info {
        public String xingbi;
        public String mibi;
    }

    public class MList {
        public String type;
        public String nums;
        public String price;
        public String surplus_nums;
        public String min_auth;
        public String id;
        public String max_auth;
        public String quota_rate;
        public String out_time;
        public String prize_des;
        public String quota;
        public String prize_name;
        public String prize_img;
    }
}
