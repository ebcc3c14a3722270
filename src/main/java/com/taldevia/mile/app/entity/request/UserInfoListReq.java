/*
 * Form request for simple user info, with type simple and the ids joined into useridlist.
 */
package com.taldevia.mile.app.entity.request;

import java.util.List;

@SuppressWarnings("serial")
public class UserInfoListReq extends BaseRequest {

	public UserInfoListReq(List<String > userIdList) {
		String useridlist = "";
		int size = userIdList.size();
		for (int i = 0; i < size; i++) {
			useridlist += userIdList.get(i);
			// Comma only between ids: [a, b, c] gives a,b,c, and an empty list gives an empty
			// string.
			if (i != size - 1) {
				useridlist += ",";
			}
		}

		mParams.add("type", "simple");
		mParams.add("useridlist", useridlist);
	}
}
