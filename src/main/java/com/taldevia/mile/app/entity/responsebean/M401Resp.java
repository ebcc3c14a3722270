/*
 * Reply with an int code and a message; Data keeps the returned uid string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 发送短信验证码
 */
public class M401Resp extends BaseResponseBean {
    //    返回码
    public int code;
    //    返回数据
    public Data data;
    //    接口信息
    public String msg;

    public class Data {
        /**
         * 短信UID
         */
        public String uid;
    }
}
