package com.taldevia.mile.app.entity.responsebean;

/**
 * 第一次提交密码
 */
public class M403Resp extends BaseResponseBean {
    //    返回码
    public int code;
    //    后台错误
    public String msg;
}
