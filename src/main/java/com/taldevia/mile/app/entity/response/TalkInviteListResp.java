/*
 * Response whose data is a list of records pairing a userid and chatroomid with type, text and
 * creatTime.
 */
package com.taldevia.mile.app.entity.response;

import java.util.List;

public class TalkInviteListResp extends BaseResponse {
	public List<Data> data;

	public class Data {
		public String userid;
		public String chatroomid;
		public String type;
		public String text;
		public String creatTime;
	}
}
