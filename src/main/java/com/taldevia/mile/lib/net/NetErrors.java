/*
 * Maps the error-code strings set in slot 0 by DnaHttpsClients to string resource ids for display.
 */
package com.taldevia.mile.lib.net;

import com.example.fanshapplib.R;

public class NetErrors {
	/**
	 * 解析代码错误描述
	 * 参数:@param code
	 * 返回值:int 错误描述的字符串资源id
	 */
	public static int parseError(String code) {
		int sid = R.string.of_connect_failed;

		if (code.equals("UnsupportedEncodingException")) {
			sid = R.string.of_unsupported_encoding;
		} else if (code.equals("ClientProtocolException")) {
			sid = R.string.of_client_protocol;
		} else if (code.equals("ConnectException")) {
			sid = R.string.of_connect_err;
		} else if (code.equals("ConnectTimeoutException")) {
			sid = R.string.of_connect_timeout;
		} else if (code.equals("SocketTimeoutException")) {
			sid = R.string.of_socket_timeout;
		} else if (code.equals("UnknownHostException")) {
			sid = R.string.of_unknow_host;
		} else if (code.equals("OtherIOException")) {
			sid = R.string.of_other_exception;
		} else {
			// Unknown codes, including "OtherException", get the same generic message as
			// "OtherIOException"; a null code throws, which handResponse reports as 201.
			sid = R.string.of_other_exception;
		}

		return sid;
	}
}
