/*
 * Third-party login request serialized through getJson: type sits at the top level and the account
 * details nest under data, giving JSON shaped like {type, data:{openid, access_token, ...}}.
 */
package com.taldevia.mile.app.entity.request;

/**
 *<li>类描述： 三方登陆请求数据 </li>
 *@文件名称：LoginBy3rdReq.java 
 */

@SuppressWarnings("serial")
public class LoginBy3rdReq extends BaseRequest {

	public String type;
	
	public Data data;
	
	public LoginBy3rdReq(String type, String openid, String token, String nickName, String head, String sex){
		this.type = type;
		
		this.data = new Data();
		this.data.openid = openid;
		this.data.access_token = token;
		this.data.nickname = nickName;
		this.data.head = head;
		this.data.sex = sex;
	}
		
	/**
	 * Inner class whose field names Gson writes as the nested JSON keys, so renaming one changes
	 * the request body.
	 */
	public class Data{
		
		public String access_token;
		
		public String openid;
		
		public String nickname;
		
		public String head;
		
		public String sex;
	}
}
