/*
 * Starts with no parameters; callers add feedid, themeid or both through the build methods before
 * reading getRequestParams.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 星球请求类 </li>
 *@文件名称：FeedDetailReq.java 
 */

@SuppressWarnings("serial")
public class FeedDetailReq extends BaseRequest {

	public void buildWithFeedId(String feedId){
		mParams.add("feedid", feedId);
	}
	
	public void buildWithThemeId(String themeId){
		mParams.add("themeid", themeId);
	}
}
