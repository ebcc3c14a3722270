/*
 * Withdrawal account reply holding only a string code and message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 添加提现帐户接口
 */
public class M137Resp extends BaseResponseBean {
    public String code;
    public String msg;
}
