/*
 * Response whose Data returns a token and a uid.
 */
package com.taldevia.mile.app.entity.response;

public class TokenResp extends BaseResponse {
	public Data data;

	public class Data {
		public String token;
		public String uid;
	}
}
