/*
 * Weekly ranking request putting the caller's type and listtype strings as form parameters.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 周排行请求 </li>
 *@文件名称：WeekRankReq.java 
 */

@SuppressWarnings("serial")
public class WeekRankReq extends BaseRequest {

	public WeekRankReq(String type,String listtype){
		mParams.put("type", type);
		mParams.put("listtype", listtype);
	}
}
