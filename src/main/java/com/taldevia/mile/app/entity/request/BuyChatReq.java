/*
 * Carries staruid and mibi as public fields, so getJson writes them as the JSON fields.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 购买聊天时间</li>
 */

@SuppressWarnings("serial")
public class BuyChatReq extends BaseRequest{

	public String staruid;

	public int mibi;
	
	public BuyChatReq(String starid, int price) {
		this.staruid = starid;
		this.mibi = price;
	}
}
