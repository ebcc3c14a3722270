/*
 * Reply holding only an int code and a message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 赠送fans
 */
public class M509Resp extends BaseResponseBean {
    public int code;
    public String msg;
}
