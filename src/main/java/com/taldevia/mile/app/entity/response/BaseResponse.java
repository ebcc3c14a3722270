/*
 * Shared base of the response types here: a status code, a message and cacheTime.
 */
package com.taldevia.mile.app.entity.response;

public class BaseResponse {
	public String code;
	public String msg;
	public long cacheTime;
}
