/*
 * Holds the 523 message-list reply: a string code, msg and a list of MsgList entries.
 */
package com.taldevia.mile.app.entity.responsebean;

import com.taldevia.mile.app.entity.responsebean.bean.MsgList;

import java.util.List;

/**
 * 
 * Volley 接口 523 消息列表
 * 
 */
public class M523Resp extends BaseResponseBean {

	public String code;

	public String msg;

	public List<MsgList> data;

}
