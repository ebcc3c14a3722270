/*
 * One message list row as public Strings: id, prop_name, mixing, user_nickname, create_time, data,
 * channel.
 */
package com.taldevia.mile.app.entity.responsebean.bean;

public class MsgList {
	public String id; //消息id
	public String prop_name; //礼品名称
	public String mixing; //静态资源入库id
	public String user_nickname; //用户昵称
	public String create_time; //创建时间
	public String data;
	public String channel;
}
