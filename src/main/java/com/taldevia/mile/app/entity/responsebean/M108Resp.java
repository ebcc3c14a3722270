package com.taldevia.mile.app.entity.responsebean;

/**
 * 修改密码
 */
public class M108Resp extends BaseResponseBean {
    //    状态码
    public int code;
    //    接口信息
    public String msg;
}
