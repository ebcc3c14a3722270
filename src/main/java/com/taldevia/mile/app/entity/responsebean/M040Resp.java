/*
 * Holds code, msg and a list of entries with id, paixu, prop_name and type, all strings. The
 * trailing comments show sample values.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * @Function: M040Resp
 */
public class M040Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public List<ToolsPresentBean> data;

    public class ToolsPresentBean {
        public String id; // prop_name_id = 9,
        public String paixu; //": 0,
        public String prop_name;  //": "私信",
        public String type; //": 1,
    }
}
