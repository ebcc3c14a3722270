/*
 * Reply holding only a string code and a message.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M404Resp extends BaseResponseBean {
    //    状态码
    public String code;
    //    提示信息
    public String msg;
}
