/*
 * Carries only code and msg strings beyond the inherited base fields.
 */
package com.taldevia.mile.app.entity.responsebean;

public class M030Resp extends BaseResponseBean{
	public String code;
	public String msg;
}
