/*
 * Response whose Data holds one userid and value, the branking and sranking strings, and a lisweek
 * list of userid-value pairs.
 */
package com.taldevia.mile.app.entity.response;

import java.util.List;

public class WeekRankResp extends BaseResponse {
	public Data data;

	public class Data {
		public String userid;
		public String value;
		public List<Lisweek> lisweek;
		public String branking;
		public String sranking;
	}

	public class Lisweek {
		public String userid;
		public String value;
	}
}
