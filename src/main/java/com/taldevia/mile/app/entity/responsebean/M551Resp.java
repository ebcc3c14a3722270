/*
 * Holds the 551 payment reply: code, msg and a result carrying a mibi amount and a state string.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M551Resp extends BaseResponseBean {
    public String code;
    public String msg;

    public LiveToPayResult data;

    public class LiveToPayResult {
        public String mibi;
        public String state; //交易结果  1成功 0失败
    }
}
