/*
 * Puts the given uid into the form parameters under the key staruid.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 是否能聊天请求字段 </li>
 *@文件名称：CheckCanTalkReq.java 
 */

@SuppressWarnings("serial")
public class CheckCanTalkReq extends BaseRequest {

	public CheckCanTalkReq(String uid) {
		mParams.add("staruid", uid);
	}
}
