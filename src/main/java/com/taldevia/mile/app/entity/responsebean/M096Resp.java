/*
 * Recharge reply whose Data carries only the order id, as a string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 充值额外钻石
 */
public class M096Resp extends BaseResponseBean {
    //    状态码
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public String oreder_id;
    }
}
