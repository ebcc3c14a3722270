/*
 * Response for a chat purchase that adds a Data payload to the base fields.
 */
package com.taldevia.mile.app.entity.response;

public class BuyChatResp extends BaseResponse {
	public Data data;

	public class Data {
		public String sendmsg;
		public long endTime;
		public int state;
		public String msg;
	}
}
