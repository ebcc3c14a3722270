/*
 * Performs blocking HTTP POST and GET calls with Apache HttpClient and reports every outcome as a
 * two-element string array instead of throwing. Each call builds its own client with connect and
 * read timeouts and runs the request. A finally block then aborts the request and shuts the
 * connection manager down, so no connection outlives the call. Element 0 holds "0" on success, or
 * a code named after the caught exception that NetErrors.parseError maps to a message resource.
 * Element 1 holds the response body and stays null on any failure.
 */
package com.taldevia.mile.lib.net;

import com.ralletec.lib.utils.Logs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DnaHttpsClients {

	public static final String Tag = "HttpsClients";

	/**
	 * 发起post网络请求
	 * 参数:@param url
	 * 参数:@param parms
	 * 返回值:String[] 0为String错误代码 ，1为网络返回字符串
	 */
	public static String[] postResponse(String url, String parms) {
		long start = System.currentTimeMillis();
		// Both slots start null, so callers must check slot 0 before reading slot 1.
		String[] result = new String[2];
		BasicHttpParams httpParams = new BasicHttpParams();
		// The connection must open within 10 s, and a read times out after 30 s of socket silence;
		// GET uses 10 s for both.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost postMethod = new HttpPost(url);

		// The request says gzip is accepted, which is why the reply is read through GzipResponse
		// rather than BasicResponseHandler.
		postMethod.addHeader("Accept-Encoding", "gzip, deflate");
		postMethod.addHeader("Content-Type", "application/json");
		StringEntity sentity;
		try {
			sentity = new StringEntity(parms, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
			result[0] = "UnsupportedEncodingException";
			return result;
		}
		postMethod.setEntity(sentity);
		try {
			// 响应按gzip压缩解析
			GzipResponse mGzip = new GzipResponse();
			// GzipResponse does not check the status code, so a non-2xx reply with a body still
			// comes back here with code "0".
			result[1] = httpClient.execute(postMethod, mGzip);
			result[0] = "0";
			long end = System.currentTimeMillis();
			Logs.w(Tag, "network time=" + (end - start) + "ms");
		} catch (ClientProtocolException e) {
			result[0] = "ClientProtocolException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			// Each code string set here must match a branch in NetErrors.parseError, or the user
			// sees the generic message.
			if (e instanceof ConnectException) {
				result[0] = "ConnectException";
			} else if (e instanceof ConnectTimeoutException) {
				result[0] = "ConnectTimeoutException";
			} else if (e instanceof SocketTimeoutException) {
				result[0] = "SocketTimeoutException";
			} else if (e instanceof UnknownHostException) {
				// 找不到host
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherIOException";
			}
			Logs.d(Tag, "result=" + result[0] + " " + e);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = "OtherException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
			return result;
		} finally {
			// Runs on success and on every early return, releasing the connection even when the
			// body was not fully read.
			postMethod.abort();
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only on success, because every catch returns first.
		return result;
	}

	/**
	 * 发起get网络请求
	 * 参数:@param url
	 * 返回值:String[] 0为String错误代码 ，1为网络返回字符串
	 */
	public static String[] getResponse(String url) {
		String[] result = new String[2];
		// 实例化一个HTTP客户端，负责与外部的交互
		BasicHttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// 生成一个请求对象
		HttpGet getMethod = new HttpGet(url);

		// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for status
		// 300 or above, so such replies yield "ClientProtocolException" and no body.
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			result[1] = httpClient.execute(getMethod, responseHandler);
			result[0] = "0";
			Logs.w(Tag, "get result=" + result[1]);
		} catch (ClientProtocolException e) {
			result[0] = "ClientProtocolException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			if (e instanceof ConnectException) {
				result[0] = "ConnectException";
			} else if (e instanceof ConnectTimeoutException) {
				result[0] = "ConnectTimeoutException";
			} else if (e instanceof SocketTimeoutException) {
				result[0] = "SocketTimeoutException";
			} else if (e instanceof UnknownHostException) {
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherIOException";
			}
			return result;
		} finally {
			getMethod.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
