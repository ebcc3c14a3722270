package com.taldevia.mile.lib.net;

/**
 * network请求的参数的bean<br>
 */
public class NetMessageInfo {
	/**
	 * 网络请求的ui更改标示
	 */
	public String threadName;
	/**
	 * 网络请求返回的string
	 */
	public String results;
	/**
	 * 网络请求返回的BaseResponseBean,用来判断返回值的状态
	 */
	public BaseResponseBean responsebean;
	/**
	 * 网络请求访问失败时候的错误
	 */
	public int errorsId;
	/**
	 * 网络请求中可能会用的信息体
	 */
	public Object object;
	/**
	 * 网络请求返回的结果解释类 BaseResponseBean Json串内容<br>
	 * json内容方法:{@link JSONBeanUtil#getObjectFromJson(String, Class)}<br>
	 */
	public Class<?> beanType;

}
