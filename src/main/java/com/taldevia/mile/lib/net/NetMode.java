package com.taldevia.mile.lib.net;

/**
 * Selects which DnaHttpsClients call NetWorkThread.run makes.
 */
public enum NetMode {

	/**
	 * @describe 网络请求类型 POST:支持大的数据请求!(url长度支持),不进行转码!<br>
	 *           GET:常规数据请求!(url长度有限制),不进行转码!
	 */
	POST, GET,
}
