/*
 * Holds the 181 message-list reply: code, msg and a list of MessageData rows, each with an id,
 * content and send time as strings.
 */
package com.taldevia.mile.app.entity.responsebean;

import java.util.ArrayList;

/**
 * 
 * Volley 接口 181消息列表-访问网络返回的字段
 */
public class MessageListBean extends BaseResponseBean {

	public String code;

	public String msg;

	/**
	 * ＃会员问题解答消息列表
	 */
	public class MessageData {

		/**
		 * ＃消息ID
		 */
		public String id;

		/**
		 * ＃消息内容
		 */
		public String content;

		/**
		 * ＃消息发送时间
		 */
		public String send_time;
	}

	public ArrayList<MessageData> data;
}
