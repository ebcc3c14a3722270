/*
 * Real-name submission reply holding only a string code and message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 提交用户实名认证
 */
public class M216Resp extends BaseResponseBean {
    public String code;
    public String msg;
}
