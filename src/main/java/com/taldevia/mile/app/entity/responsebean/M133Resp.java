/*
 * Seat sign-up reply: a string code, a message and a GetApplyIdData payload.
 */
package com.taldevia.mile.app.entity.responsebean;

import com.taldevia.mile.app.entity.responsebean.bean.GetApplyIdData;

/**
 * 获取报名座位
 */
public class M133Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public GetApplyIdData data;
}
