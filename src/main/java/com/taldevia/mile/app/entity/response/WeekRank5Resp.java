/*
 * Response with three Week5 lists, listboy, listgirl and listwealth, where each entry is a userid
 * and a value.
 */
package com.taldevia.mile.app.entity.response;

import java.util.List;

public class WeekRank5Resp extends BaseResponse {
	public Data data;

	public class Data {
		public List<Week5> listboy;
		public List<Week5> listgirl;
		public List<Week5> listwealth;
	}

	public class Week5 {
		public String userid;
		public String value;
	}
}
