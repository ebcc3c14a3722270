/*
 * Response listing entries that pair a userid with a time string.
 */
package com.taldevia.mile.app.entity.response;

import java.util.List;

public class VisitListResp extends BaseResponse {
	public List<Data> data;

	public class Data {
		public String userid;
		public String time;
	}
}
