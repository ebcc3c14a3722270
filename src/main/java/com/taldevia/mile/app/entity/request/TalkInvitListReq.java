/*
 * Form request carrying the caller's time string under key timestamp.
 */
package com.taldevia.mile.app.entity.request;

@SuppressWarnings("serial")
public class TalkInvitListReq extends BaseRequest{

	public TalkInvitListReq(String time){
		mParams.add("timestamp", time);
	}
}
