package com.taldevia.mile.lib.net;

/**
 * 网络请求*返回值Mode基本字段的Bean*
 */
public class BaseResponseBean {
	/**
	 * 请求操作名称<br>
	 * string
	 */
	public String cmd;
	/**
	 * 协议版本
	 */
	public int ver;
	/**
	 * * 错误代码 0：正常 非0：错误<br>
	 * int
	 */
	public int result;
	/**
	 * * 错误描述<br>
	 * string
	 */
	public String note;
}
