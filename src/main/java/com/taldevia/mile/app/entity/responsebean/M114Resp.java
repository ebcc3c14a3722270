/*
 * Like reply holding only an int code and a message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 点赞
 */
public class M114Resp extends BaseResponseBean {
    public int code;
    public String msg;
}
