/*
 * Holds the 530 user info reply: code, msg and userinfo as a single string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 530登入获取用户昵称、粉币，经验，是否vip等-访问网络返回的字段
 */
public class UsrInfoBean extends BaseResponseBean {

	public String code;

	public String msg;

	public String userinfo;

}
