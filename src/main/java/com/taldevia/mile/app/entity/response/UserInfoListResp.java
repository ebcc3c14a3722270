/*
 * Response carrying a list of its own UserInfo records, separate from the request-package UserInfo
 * that other responses use.
 */
package com.taldevia.mile.app.entity.response;

import java.util.List;

public class UserInfoListResp extends BaseResponse {
	public List<UserInfo> data;

	public class UserInfo {
		public String userid;
		/**
		 * 昵称
		 */
		public String nickname;
		/**
		 * 头像
		 */
		public String avatar;
		public String role;
		public int level;
		public int starlevel;
		public String city;
		public int vip;
		public int attent;
		public String authstr;
	}
}
