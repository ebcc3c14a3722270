/*
 * Message list reply: a string code, a message and a list of shared MsgList beans.
 */
package com.taldevia.mile.app.entity.responsebean;

import com.taldevia.mile.app.entity.responsebean.bean.MsgList;

import java.util.List;

/**
 * 我的消息列表
 */
public class M115Resp extends BaseResponseBean {
    public String code;
    public String msg;
    public List<MsgList> data;
}
