/*
 * Message list reply with the same shape as M115Resp: a string code, a message and a MsgList list.
 */
package com.taldevia.mile.app.entity.responsebean;

import com.taldevia.mile.app.entity.responsebean.bean.MsgList;

import java.util.List;

/**
 * 获取消息列表接口
 */
public class M116Resp extends BaseResponseBean {

    public String code;
    public String msg;
    public List<MsgList> data;
}
