/*
 * Agreement reply: an int code, a message, and a Data holding the agreement text.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取星协议返回对象
 */
public class M199Resp extends BaseResponseBean {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String star_agreement;
    }
}
