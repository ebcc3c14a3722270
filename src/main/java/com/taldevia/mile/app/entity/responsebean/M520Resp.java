package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 520修改 访问网络返回的字段
 * 
 */
public class M520Resp extends BaseResponseBean {

	/**
	 * The code is a String here, unlike the int code in some other responses.
	 */
	public String code;

	public String msg;
}
