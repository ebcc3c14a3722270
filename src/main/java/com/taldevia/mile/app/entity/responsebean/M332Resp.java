/*
 * Reply with an int code and message; Data keeps status and mibi as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 寄出列表下移礼包按钮接口返回
 */
public class M332Resp extends BaseResponseBean {

    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String status;
        public String mibi;
    }
}
