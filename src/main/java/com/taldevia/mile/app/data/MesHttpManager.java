/*
 * Sends GET requests with parameters and POST requests with JSON bodies through one shared
 * AsyncHttpClient, stamping each request with user, app and device headers. doGet and doPost check
 * the network, add headers and wrap the caller's listener so that replies parsed by MesHttpHandler
 * pass through handleDoSuccess. That method treats code "200" as success, starts a token fetch or
 * re-login on 401, and opens the login screen on 403 or 506. get and post wrap doGet and doPost
 * with a progress dialog and failure toasts. Headers live on the shared client, so they are set
 * again before every request.
 */
package com.taldevia.mile.app.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.BaseRequest;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MesHttpManager {
	/**
	 * Eager singleton created at class load; the private constructor means getInstance is the only
	 * way to reach the client.
	 */
	private static final MesHttpManager mManager = new MesHttpManager();
	private AsyncHttpClient mClient;
	/**
	 * AsyncHttpClient takes milliseconds, so this is 200 seconds.
	 */
	private static final int TIMEOUT = 200000;
	private MesHttpManager() {
		mClient = new AsyncHttpClient();
		mClient.setTimeout(TIMEOUT);
	}

	public static MesHttpManager getInstance() {
		return mManager;
	}

	/**
	 * A null url or no network is reported as code -2 with an empty message, and nothing is sent.
	 */
	public void doGet(final Context context, String url, BaseRequest request, Class<?> bean, final OnTaskListener listener) {
		if (url == null || !Utils.getNetState(context)) {
			handleDoError(-2, "", listener);
			return;
		}
		
		// Headers are refreshed first so the current uid and token go out with this request.
		addCommonHeader(context);
		if(request == null){
			Log.w("MesHttpHandler", url);
		}else{
			Log.w("MesHttpHandler", url + "?" + request.getRequestParams().toString());
		}
		mClient.get(url, request!=null?request.getRequestParams():null, new MesHttpHandler(bean, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				handleDoSuccess(context, resp, listener);
			}

			@Override
			public void onFailure(int code, String msg) {
				handleDoError(code, msg, listener);
			}

		}));
	}
	/**
	 * The body is request.getJson(), or an empty string when request is null, encoded as UTF-8.
	 */
	public void doPost(final Context context, String url, BaseRequest request, Class<?> bean, final OnTaskListener listener) {
		if (url == null || !Utils.getNetState(context)) {
			handleDoError(-2, "", listener);
			return;
		}

		try {
			String s1 = "";
			if(request != null){
				s1 = request.getJson();
			}
			HttpEntity entity = new StringEntity(s1, "UTF-8");
			String contentType = entity.getContentType().toString();

			addCommonHeader(context);

			mClient.post(context, url, entity, contentType, new MesHttpHandler(bean, new OnTaskListener() {
				@Override
				public void onSuccess(BaseResponse resp) {
					handleDoSuccess(context, resp, listener);
				}


				@Override
				public void onFailure(int code, String msg) {
					handleDoError(code, msg, listener);
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null response or a null or empty code becomes onFailure(-1, ""); only the exact string
	 * "200" counts as success.
	 */
	private void handleDoSuccess(final Context context, BaseResponse resp, OnTaskListener listener) {
		if (resp != null && resp.code != null && !resp.code.equals("")) {
			if (resp.code.equals("200")) {
				if (listener != null) {
					listener.onSuccess(resp);
				}
			} else {
				// The code must be numeric; a non-numeric string makes parseInt throw out of this
				// method.
				int code = Integer.parseInt(resp.code);
				if (code == 401) {
					MesUser me = MesUser.getInstance();
					String userId = me.getUid();
					String token = me.getToken();
					// A uid with no token means the token was never fetched, so only the token is
					// requested; otherwise the saved login type picks mobile re-login (mobile, reg
					// or reset) or third-party re-login.
					if (userId != null && !userId.equals("") && (token == null || token.equals(""))) {
						UserUtils.getToken(context, userId);
					} else{
						String loginType = MesUser.getInstance().getType() ;
						if(loginType != null && (loginType.equalsIgnoreCase("mobile") || loginType.equalsIgnoreCase("reg") || loginType.equalsIgnoreCase("reset"))){
							UserUtils.loginByMobileWithoutLoading(context, me.getUserName(), me.getPassword(), null);
						}else{
							UserUtils.loginBy3rdWithoutLoading(context, null);
						}
						
					}
				}else if(code ==403 || code ==506){
					// 403 and 506 broadcast broadcast_login and then open LoginActivity.
					Utils.sendBroadcast(context,"broadcast_login");
					context.startActivity(new Intent(context,LoginActivity.class));
				}
				// Every non-200 code still reaches the listener as a failure, after any recovery
				// step above has been started.
				if (listener != null) {
					listener.onFailure(code, resp.msg);
				}

			}
		} else {
			if (listener != null) {
				listener.onFailure(-1, "");
			}
		}
	}

	private void handleDoError(int code, String msg, OnTaskListener listener) {
		if (listener != null) {
			listener.onFailure(code, msg);
		}
	}
	/**
	 * Sends a GET through a fresh xUtils HttpUtils and reads access_token from the JSON reply; bad
	 * JSON or a missing field only prints the JSONException, and onFailure takes no action.
	 */
	public void wxGet(String url) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {JSONObject jsonObject = new JSONObject(json);
					String token_Json = jsonObject.getString("access_token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	//有转动的
	public void get(final Context context, String url, BaseRequest request, Class<?> bean, final OnTaskListener listener) {
		// When offline this shows a toast and returns without calling the listener or starting the
		// dialog.
		if (!Utils.getNetState(context)) {
			Utils.showToast(context, context.getString(R.string.please_check_net_connecting));
			return;
		}
		// The dialog is stopped in both callbacks, including the -2 failure that doGet reports for
		// a null url.
		Utils.startProgressDialog(context);
		doGet(context, url, request, bean, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				Utils.stopProgressDialog();
				handleSuccess(resp, listener);
			}

			@Override
			public void onFailure(int code, String msg) {
				Utils.stopProgressDialog();
				handleError(context, code, msg, listener);
			}

		});

	}

	//有转动的
	public void post(final Context context, String url, BaseRequest request, Class<?> bean, final OnTaskListener listener) {
		try {
			if (!Utils.getNetState(context)) {
				Utils.showToast(context, context.getString(R.string.please_check_net_connecting));
				return;
			}
			Utils.startProgressDialog(context);
			doPost(context, url, request, bean, new OnTaskListener() {
				@Override
				public void onSuccess(BaseResponse resp) {
					Utils.stopProgressDialog();
					handleSuccess(resp, listener);
				}

				@Override
				public void onFailure(int code, String msg) {
					Utils.stopProgressDialog();
					handleError(context, code, msg, listener);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleSuccess(BaseResponse resp, OnTaskListener listener) {
		if (listener != null) {
			listener.onSuccess(resp);
		}
	}

	/**
	 * A non-empty server message is shown as is; otherwise the network toast appears unless code
	 * is -1, so -2 shows it and a blank reply shows nothing.
	 */
	private void handleError(Context context, int code, String msg, OnTaskListener listener) {
		if(msg != null && !msg.equals("")){
			Utils.showToast(context, msg);
		}else{
			if (code != -1) {
				Utils.showToast(context, context.getString(R.string.please_check_net_connecting));
			}

		}
		if (listener != null) {
			listener.onFailure(code, msg);
		}
	}

	/**
	 * Sets uid and token from MesUser, then the app version and UMENG_CHANNEL, device id and OS
	 * headers.
	 */
	private void addCommonHeader(Context context){
		MesUser user = MesUser.getInstance();
		mClient.addHeader("uid", user.getUid());
		mClient.addHeader("token", user.getToken());

		String version = "";
		String channel = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// versionName 2.1 with versionCode 7 gives vername:2.1,vercode:7; if the lookup
			// throws, version and channel stay empty strings.
			version = "vername:"+pi.versionName + ",vercode:" + pi.versionCode;
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if(bundle != null){
				// Concatenating with "" turns a non-string meta-data value into text.
				channel = bundle.get("UMENG_CHANNEL")+"";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mClient.addHeader("appversion", version);
		mClient.addHeader("channel", channel);

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		mClient.addHeader("deviceid", imei);

		// Release and model are joined without spaces, for example os:android9,model: followed by
		// Build.MODEL.
		String os = "os:android" + Build.VERSION.RELEASE + ",model:"+Build.MODEL;
		mClient.addHeader("deviceos", os);
	}
}
