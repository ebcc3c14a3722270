package com.taldevia.mile.app.entity.responsebean;

/**
 * 保存用户登录信息接口
 */
public class M103Resp extends BaseResponseBean {
    //    状态码
    public int code;
    //    返回信息
    public String msg;
}
