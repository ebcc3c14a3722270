/*
 * Gift pack reply whose data is a plain string, not an object.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取礼包
 */
public class M213Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public String data;
}
