/*
 * Holds the 102 registration reply: code, msg and the new uid string.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 102 用户注册-访问网络返回的字段
 */
public class RegisterBean extends BaseResponseBean {

	public String code;

	public String msg;

	public String uid;
}
