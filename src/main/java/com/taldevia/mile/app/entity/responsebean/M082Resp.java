package com.taldevia.mile.app.entity.responsebean;

/**
 * 设置性别
 */
public class M082Resp extends BaseResponseBean {
    //    状态吗
    public String code;
    //    返回信息
    public String msg;
}
