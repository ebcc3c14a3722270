package com.taldevia.mile.app.entity.response;

import com.taldevia.mile.app.entity.request.UserInfo;

/**
 * Response whose Data carries a user id, token, type, role and a UserInfo from the request
 * package.
 */
public class RegResetLoginResp extends BaseResponse {
	public Data data;

	public class Data {
		public String userid;
		public String token;
		public String type;
		public String role;
		public UserInfo info;
	}
}
