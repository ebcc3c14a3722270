package com.taldevia.mile.app.entity.responsebean;

/**
 * 修改用户信息接口
 */
public class M079Resp extends BaseResponseBean {
    //    状态码
    public String code;
    //    返回信息
    public String msg;
}
