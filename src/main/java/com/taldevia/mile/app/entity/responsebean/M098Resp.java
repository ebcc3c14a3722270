/*
 * Account security reply: an int code, a message, and a Data whose two string flags hold "0" or
 * "1".
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取用户信息（获取账户安全状态）
 */
public class M098Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        /**
         * 0-未绑定  1-已绑定
         */
        public String account_status;
        /**
         * 0-未设置 1-已设置
         */
        public String state;
    }
}
