/*
 * Holds Sina Weibo profile fields: id, description, name, gender and a large avatar link.
 */
package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * 新浪微博个人资料接口的返回类
 */
public class SinaWeiBoInfoBean extends BaseResponseBean {

	public String id; // 用户ID
	public String description; // 用户描述
	public String name; // 昵称
	public String gender; // 性别
	public String avatar_large;
}
