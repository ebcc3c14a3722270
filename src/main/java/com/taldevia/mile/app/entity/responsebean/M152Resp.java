/*
 * Reply holding only an int code and a message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 我的address
 */
public class M152Resp extends BaseResponseBean {
    public int code;
    public String msg;
}
