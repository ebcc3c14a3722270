/*
 * Holds code, msg and a data object pairing an Info summary of balance and total with a list of
 * BList entries.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * @Function: M022Resp
 */
public class M022Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public Info info;
        public List<BList> list;
    }

    public class BList {
        public String id;
        public String title;
        public String nums;
        public String state_text;
        public String do_type;
        public String create_time;
        /**
         * state_color and state_color_int are both strings, so neither can serve as a color value
         * without parsing.
         */
        public String state_color;
        public String state_color_int;
    }

    public class Info {
        public String balance;
        public String total;
    }

}
