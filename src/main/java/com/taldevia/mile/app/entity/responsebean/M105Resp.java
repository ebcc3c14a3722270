/*
 * Mibi ledger reply: Data pairs an Info summary of surplus and total mibi with a list of BList
 * entries. Each BList entry is a typed, timestamped mibi change, all as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * 米币明细
 */
public class M105Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public Info info;
        public List<BList> list;
    }

    public class BList {
        public String type;
        public String msg;
        public String mibi;
        public String create_time;
        public String consumption_type;
    }

    public class Info {
        public String surplus_mibi;
        public String total_mibi;
    }
}
