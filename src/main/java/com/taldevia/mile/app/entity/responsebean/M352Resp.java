/*
 * Reply with a string code, a message and a plain string data field.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M352Resp extends BaseResponseBean {
	public String code;
	public String msg;
	public String data;
}
