/*
 * Form request passing the given user id under the key userId.
 */
package com.taldevia.mile.app.entity.request;

@SuppressWarnings("serial")
public class TalkInviteReq extends BaseRequest{

	public TalkInviteReq(String userId){
		mParams.add("userId", userId);
	}
}
