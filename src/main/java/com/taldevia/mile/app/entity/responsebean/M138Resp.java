/*
 * Withdrawal request reply holding only a string code and message.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 申请提现接口
 */
public class M138Resp extends BaseResponseBean {
    public String code;
    public String msg;
}
