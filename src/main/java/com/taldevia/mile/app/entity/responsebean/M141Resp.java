/*
 * Star application reply holding only a string code and message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 提交申请成为星APP
 */
public class M141Resp extends BaseResponseBean {

    public String code;
    public String msg;
}
