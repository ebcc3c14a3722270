/*
 * Holds code, msg and one data object whose six fields are all strings.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * @Function: M042Resp
 */
public class M042Resp extends BaseResponseBean {
    public String code;
    public String msg;

    public Data data;

    public class Data {
        /**
         * Charm starts with a capital letter, like the fields of the same name in M002Resp and
         * M038Resp.
         */
        public String Charm;
        public String acqierement;
        public String makings;    // 智慧
        public String physical;   // 体魄
        public String mixing;     // 总榜
        public String prop_mixing;  // 我为他做礼物增加的魅力值
    }
}
