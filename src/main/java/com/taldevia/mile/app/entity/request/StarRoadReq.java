/*
 * Form request passing the given uid under the key userid.
 */
package com.taldevia.mile.app.entity.request;

@SuppressWarnings("serial")
public class StarRoadReq extends BaseRequest{

	public StarRoadReq(String uid){
		mParams.add("userid", uid);
	}

}
