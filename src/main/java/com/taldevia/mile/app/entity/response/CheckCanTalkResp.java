/*
 * Response whose Data pairs a chatroom string with a Chat record of int counters, an endTime and
 * tipmsg.
 */
package com.taldevia.mile.app.entity.response;

public class CheckCanTalkResp extends BaseResponse {
	public Data data;

	public class Data {
		public Chat chat;
		public String chatroom;
	}

	public class Chat {
		public int orgmibi;
		public int flag;
		public int buymibi;
		public int days;
		public long endTime;
		public String tipmsg;
	}
}
