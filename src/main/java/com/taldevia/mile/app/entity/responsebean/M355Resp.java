/*
 * Reply holding only a string code and a message.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M355Resp extends BaseResponseBean {
	public String code;
	public String msg;
}
