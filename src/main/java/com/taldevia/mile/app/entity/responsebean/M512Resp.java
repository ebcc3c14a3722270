package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 512修改私信价格 访问网络返回的字段
 * 
 */
public class M512Resp extends BaseResponseBean {

	/**
	 * Response only carries a status code and message, with no data payload.
	 */
	public int code;

	public String msg;
}
