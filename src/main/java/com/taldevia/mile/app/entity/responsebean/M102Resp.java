/*
 * Login reply with a string code and message, built on OFBaseBean instead of BaseResponseBean.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 获取用户登录接口
 */
public class M102Resp extends OFBaseBean {
    public String code;
    public String msg;
}
