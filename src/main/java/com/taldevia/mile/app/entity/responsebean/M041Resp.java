/*
 * Holds code, msg and a list of entries whose fields are strings except spend_time, a long.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.List;

/**
 * @Function: M041Resp
 */
public class M041Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public List<LifePresentData> data;

    public class LifePresentData {
        public String id; // prop_name_id = 9,
        public String prop_name;  //": "私信",
        public String prop_type; //": "1",
        public String prop_img; //": "/uploads/face/prop/20140522123230958.png",
        /**
         * mibi and mixing are strings although their samples are numbers, so arithmetic needs
         * parsing first.
         */
        public String mibi; //": 0,
        public String mixing; //": 50000,
        public long spend_time; //": 100,
    }
}
