/*
 * Reply with a string code and message, whose Data holds only a mibi string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 我的头像
 */
public class M097Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public String mibi;
    }
}
