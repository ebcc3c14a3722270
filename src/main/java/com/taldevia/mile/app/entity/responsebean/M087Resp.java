/*
 * Reply to phone binding, holding only a string code and message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 绑定手机号
 */
public class M087Resp extends BaseResponseBean {
    //    状态码
    public String code;
    public String msg;
}
