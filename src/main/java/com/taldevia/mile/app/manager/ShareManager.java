/*
 * Wraps the Weibo and QQ SDKs behind one shared object that is built around an Activity. The Weibo
 * token is loaded from AccessTokenKeeper or obtained through SSO authorization, and
 * shareToSinaSilently posts a picture with text once a valid token is held. mAccessToken is the
 * state shared by the check methods, the AuthListener that fills it and the upload that reads it.
 * The hosting Activity must forward onActivityResult here so the SsoHandler and the Tencent
 * instance receive authorization results. The QQ listener classes report results and errors
 * through toasts or stack traces.
 */
package com.taldevia.mile.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldevia.mile.app.AccessTokenKeeper;
import com.taldevia.mile.app.utils.Utils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的所有操作
 */
public class ShareManager {

	public final static String GRAPH_ADD_TOPIC = "https://graph.qq.com/shuoshuo/add_topic";
	private IWeiboShareAPI mWeiboShareAPI;
	private Context mContext;

	/**
	 * Process-wide singleton: rebuilt whenever a different Activity is passed, otherwise the current Context is kept.
	 */
	private static ShareManager sinaShare = null;

	private AuthInfo mAuthInfo;
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
	private Oauth2AccessToken mAccessToken;
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;
	
	private Tencent mTencent;
	
	public static ShareManager getInstance (Context context) {
		// A non-Activity Context never replaces an existing instance, but with no instance yet it
		// is still passed to the constructor. Passing Activity A and then Activity B rebuilds the
		// manager for B, dropping A's handlers.
		if (sinaShare == null || (context instanceof Activity && sinaShare.mContext != context)) {
			sinaShare = new ShareManager (context);
		}
		return sinaShare;
	}

	/**
	 * The context must be an Activity because the SsoHandler is built from it through a cast. The
	 * share API is registered here, before any share is attempted.
	 */
	private ShareManager (Context context) {
		mContext = context;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI (context, "YOUR_SINA_APP_KEY");
		mWeiboShareAPI.registerApp();
		mAuthInfo = new AuthInfo (context, "YOUR_SINA_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
		
		mTencent = Tencent.createInstance ("YOUR_QQ_APP_ID", context);
	}
	
	/**
	 * 确保微博已经获取授权
	 */
	public void makeSureSinaGetAuth () {
		// Reloads the persisted token on each call, so a token saved by AuthListener in an earlier
		// session counts. A missing or expired token starts SSO authorization with no follow-up
		// share.
		mAccessToken = AccessTokenKeeper.readAccessToken (mContext);
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			Utils.showToast (mContext, "授权成功");
		} else {
			mSsoHandler.authorize (new AuthListener ());
		}
	}

	/**
	 * 获取微博是否已经授权
	 */
	public boolean isSinaAuthValid () {
		// Also refreshes mAccessToken as a side effect, and shareToSinaSilently later reads that
		// field.
		mAccessToken = AccessTokenKeeper.readAccessToken (mContext);
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			return true;
		}
		return false;
	}

	public void makeSureQQGetAuth () {

	}
	
	/**
	 * 自动判断微博是否授权，若授权则把图片和内容分享到微博
	 * 若未授权，则先授权，授权成功后再分享
	 * @param bitmap
	 * @param content
	 */
	public void shareToSinaSilently (final Bitmap bitmap, final String content) {
		// Checks only the in-memory token. On a freshly built manager it is null until
		// makeSureSinaGetAuth or isSinaAuthValid loads it, so authorization runs even when a valid
		// token is stored.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			shareToSinaWithAuth (bitmap, content);
			return;
		}
		
		AuthListener listener = new AuthListener ();
		// The share waits in this callback, which AuthListener fires only after a valid token is
		// parsed and saved, so a cancelled or failed authorization shares nothing.
		listener.setOnAuthCallBack(new OnAuthCallBack () {
			@Override
			public void onAuthSuccess () {
				shareToSinaWithAuth (bitmap, content);
			}
		});
		mSsoHandler.authorize (listener);
	}
	
	public void shareToQzoneSilently (final String shareImageUrl, final String content) {
	}

	private void shareToSinaWithAuth (Bitmap bitmap, String content) {
		// mAccessToken must be non-null and valid here, and both call paths in shareToSinaSilently
		// ensure that first. The token, status text and bitmap go out together as one asynchronous
		// POST to the upload endpoint.
		WeiboParameters params = new WeiboParameters ("YOUR_SINA_PARAMS_APP_KEY");
		params.put ("access_token", mAccessToken.getToken());
		params.put ("status", content);
		params.put ("visible", "0");
		params.put ("list_id", "");
		params.put ("pic", bitmap);
		params.put ("annotations", "");
		AsyncWeiboRunner asyncWeiboRunner = new AsyncWeiboRunner (mContext);
		asyncWeiboRunner.requestAsync ("https://api.weibo.com/2/statuses/upload.json", params, "POST", new RequestListener () {

			// Success gives no feedback; only a WeiboException produces a toast.
			@Override
			public void onComplete (String response) {
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Utils.showToast (mContext, "分享到微博失败");
			}
		});
	}
	
	/**
	 * Must be called from the hosting Activity's onActivityResult with its arguments unchanged, or
	 * the SsoHandler cannot hand an SSO result to AuthListener.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack (requestCode, resultCode, data);
		}
		if (mTencent != null) {
			mTencent.onActivityResult (requestCode, resultCode, data);
		}
	}

	/**
	 * 微博授权监听
	 */
	private class AuthListener implements WeiboAuthListener {

		/**
		 * Optional follow-up, run only after a valid token is saved; when it is null the listener
		 * just reports and stores the token.
		 */
		private OnAuthCallBack onAuthCallBack;
		public void setOnAuthCallBack (OnAuthCallBack onAuthCallBack) {
			this.onAuthCallBack = onAuthCallBack;
		}
		
		@Override
		public void onComplete (Bundle values) {
			Utils.showToast (mContext, "授权成功");

			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid token is persisted, so AccessTokenKeeper never receives a failed parse
			// and the follow-up share never runs without a token.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				if (onAuthCallBack != null) {
					onAuthCallBack.onAuthSuccess ();
				}
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = "授权失败";
				// The returned code is appended only when present; with no code the toast shows
				// just the failure text.
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}

				Utils.showToast (mContext, message);
			}
		}

		@Override
		public void onWeiboException (WeiboException e) {
			Utils.showToast (mContext, e.getMessage());
		}

		@Override
		public void onCancel () {
			Utils.showToast (mContext, "授权取消");
		}
	}

	private interface OnAuthCallBack {
		public void onAuthSuccess ();
	}
	
	/**
	 * 自定义QQ操作的监听器
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel () {
			Utils.showToast (mContext, "授权取消");
		}

		public void doComplete (JSONObject values) {

		}

		@Override
		public void onComplete (Object obj) {
			doComplete ((JSONObject)obj);
		}

		@Override
		public void onError (UiError error) {
			Utils.showToast (mContext, "授权错误" + error.errorCode);
		}
	}

	/**
	 * Each transport and parse failure below is only printed and never shown to the user; only
	 * doComplete gives feedback.
	 */
	private class BaseApiListener implements IRequestListener {

		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener (String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete (JSONObject response) {
			doComplete (response);
		}

		protected void doComplete (final JSONObject response) {
			try {
				// The success toast is shown before ret is read, so it appears for any response. A
				// response without ret throws JSONException, which is only printed.
				Utils.showToast (mContext, "发布成功");
				int ret = response.getInt ("ret");
				if (ret == 100030) {
					if (mNeedReAuth) {
					}
				}

			}catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onIOException (IOException e) {
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException (MalformedURLException e) {
			e.printStackTrace();
		}

		@Override
		public void onJSONException (JSONException e) {
			e.printStackTrace();
		}

		@Override
		public void onConnectTimeoutException (ConnectTimeoutException e) {
			e.printStackTrace();
		}

		@Override
		public void onSocketTimeoutException (SocketTimeoutException e) {
			e.printStackTrace();
		}

		@Override
		public void onUnknowException (Exception e) {
			e.printStackTrace();
		}

		@Override
		public void onHttpStatusException (HttpUtils.HttpStatusException e) {
			e.printStackTrace();
		}

		@Override
		public void onNetworkUnavailableException (HttpUtils.NetworkUnavailableException e) {
			e.printStackTrace();
		}
	}
}
