/*
 * Plain profile field holder, not a BaseRequest; when nested in a request, its field names become
 * the JSON keys.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 用户信息实体</li>
 *@文件名称：UserInfo.java 
 */

public class UserInfo {
	
	public String sex;
	
	public String birthday;
	
	public String city;
	
	public String avatar;
	
	public String mid;
	
	public String nickname;
	
	public String description;
	
	public String constellation;
	
	public String vip;
	
	public String vipendtime;
	
	public String auth_text;
}
