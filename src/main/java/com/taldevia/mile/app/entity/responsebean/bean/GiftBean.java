package com.taldevia.mile.app.entity.responsebean.bean;

/**
 * One gift record as sent by the server; every field is kept as a string.
 */
public class GiftBean {
	public String id; //礼物记录主键
	public String prop_name; //礼品名称
	public String mixing; //礼品介绍
	public String user_nickname; //用户昵称
	public String create_time; //赠送时间	
}
