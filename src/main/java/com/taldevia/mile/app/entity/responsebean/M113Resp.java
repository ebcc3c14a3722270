/*
 * Check-in reply holding only an int code and a message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 签到
 */
public class M113Resp extends BaseResponseBean {
    public int code;
    public String msg;
}
