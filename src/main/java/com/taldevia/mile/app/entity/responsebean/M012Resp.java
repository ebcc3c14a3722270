/*
 * Holds code, msg and a list of entries whose ids and create_time are longs and user_type an int,
 * with text fields as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * @Function: M012Resp
 */
public class M012Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public List<Data> data;

    public class Data{
        public long id;
        public long theme_id;
        public long user_id;
        public long parent_id;
        public String content;
        public String user_head;
        public String user_nname;
        public long create_time;
        public String parentName;
        public int user_type;
        public String param_1_name;
        /**
         * Returns the content field unchanged, including null when it was never set.
         */
        public String getContent() {
            return content;
        }
    }

}
