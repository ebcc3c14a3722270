/*
 * Handles a /mesapi response by decoding the body as UTF-8 and parsing it with Gson into the given
 * BaseResponse subclass. On HTTP success, a parsed bean goes to the listener's onSuccess. An
 * unparseable body becomes onFailure(-1, ""). On HTTP failure, a numeric code in the body wins
 * over the HTTP status. Without a listener, responses are logged and parsed but not passed on.
 */
package com.taldevia.mile.app.data;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taldevia.mile.app.entity.response.BaseResponse;

import org.apache.http.Header;

/**
 * 类描述：/mesapi 接口的应答处理，把JSON解析成给定的BaseResponse子类
 * Parse errors and HTTP errors go to onFailure; the code check is left to MesHttpManager.
 */
public class MesHttpHandler extends AsyncHttpResponseHandler {
	private Class<?> mBeanType;
	private OnTaskListener mListener;

	public MesHttpHandler(Class<?> bean, OnTaskListener listener) {
		// With no type given, plain BaseResponse is parsed.
		mBeanType = bean != null ? bean : BaseResponse.class;
		mListener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String json = toText(responseBody);
		Log.w("MesHttpHandler", json);
		BaseResponse resp = parse(json);
		if (mListener == null) {
			return;
		}
		if (resp == null) {
			mListener.onFailure(-1, "");
		} else {
			mListener.onSuccess(resp);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Log.w("MesHttpHandler", statusCode + " " + error);
		if (mListener == null) {
			return;
		}
		// 服务器出错时也可能带有 code/msg
		BaseResponse resp = parse(toText(responseBody));
		// Only a signed whole-number code is used. For example, "-3" gives onFailure(-3, msg),
		// while "abc" falls back to the HTTP status.
		if (resp != null && resp.code != null && resp.code.matches("-?\\d+")) {
			mListener.onFailure(Integer.parseInt(resp.code), resp.msg);
		} else {
			// A status of 0 or less means no usable HTTP response, so -1 is reported.
			mListener.onFailure(statusCode > 0 ? statusCode : -1, "");
		}
	}

	private BaseResponse parse(String json) {
		// An empty or whitespace body counts as unparseable, like malformed JSON.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			Object bean = new Gson().fromJson(json, mBeanType);
			// A bean type that is not a BaseResponse subclass also yields null.
			if (!(bean instanceof BaseResponse)) {
				return null;
			}
			BaseResponse resp = (BaseResponse) bean;
			// Stamped with the current time in milliseconds as the moment it was received.
			resp.cacheTime = System.currentTimeMillis();
			return resp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String toText(byte[] body) {
		if (body == null) {
			return null;
		}
		try {
			return new String(body, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Decodes with the platform charset if UTF-8 is unavailable.
			return new String(body);
		}
	}
}
