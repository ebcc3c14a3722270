/*
 * Holds a response with code, msg and a list of entries whose fields, ids and create_time
 * included, are all strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * @Function: BarIntractionBean
 */
public class BarIntractionBean extends BaseResponseBean {
    public String code;
    public String msg;
    public ArrayList<DataIntraction> data;

    public class DataIntraction {
        public String id;
        public String content;
        public String theme_id;
        public String user_id;
        public String user_type;
        public String parent_id;
        /**
         * create_time stays a string here, unlike the long create_time in M012Resp.Data, so
         * callers format or parse it themselves.
         */
        public String create_time;
        public String user_nname;
        public String user_head;
        public String param_1_name;
    }
}
