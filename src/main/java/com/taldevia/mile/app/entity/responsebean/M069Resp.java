/*
 * Holds code, msg and one data object of eight string fields, timestamps and ids included.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M069Resp
 */
public class M069Resp extends BaseResponseBean{
    public String code;
    public String msg;
    public Data data;

    public class Data{
        /**
         * create_time is a string here, unlike the long in M012Resp.Data.
         */
        public String create_time;
        public String id;
        public String theme_id;
        public String user_id;
        public String user_type;
        public String content;
        public String parent_id;
        public String state;
    }
}
