package com.taldevia.mile.app.entity.responsebean;

/**
 * 
 * Volley 接口 171 读取登陆获取用户等级和资料，以及v图标等 访问网络返回的字段
 * 
 */
public class P171Resq extends BaseResponseBean {

	/**
	 * Declares no code or msg fields of its own.
	 */
	public Data data;

	public class Data {

		/**
		 * ＃用户赚钱返回类型 0 不显示 1 开通左侧显示 2即使头像u
		 */
		public String type;

		/**
		 * ＃左侧小图片链接
		 */
		public String file1;

		/**
		 * ＃右侧小图片链接
		 */
		public String file2;
	}
}
