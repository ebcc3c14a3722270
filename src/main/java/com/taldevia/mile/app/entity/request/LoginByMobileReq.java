/*
 * Mobile login request serialized as JSON via getJson: type is fixed to mobile, and the number and
 * hashed password nest under data.
 */
package com.taldevia.mile.app.entity.request;

import com.taldevia.mile.lib.util.MD5;

/**
 *<li>类描述： 手机直接登陆字段 </li>
 *@文件名称：LoginByMobileReq.java 
 */
@SuppressWarnings("serial")
public class LoginByMobileReq extends BaseRequest {

	private String type = "mobile";
	private Data data = new Data()  ;
	
	public LoginByMobileReq(String userName, String passWord,boolean md5) {
		data.mobile = userName;
		// md5 true means passWord is already hashed and is stored as given; otherwise it is hashed
		// here first.
		if (md5) {
			data.pass = passWord;
		}else{
			data.pass = MD5.PHP2JAVAMD5(passWord);
		}
	}
	
	public String getUserName(){
		return data.mobile;
	}
	
	public String getMd5Password(){
		return data.pass;
	}

	public class Data{
		
		private String mobile ;
		private String pass ;
	}
}
