/*
 * Presents a login screen that plays a looping intro video, or a still image when no video
 * resource exists, and offers phone, QQ, WeChat and Weibo sign-in. Each third-party path first
 * obtains a platform token and id, then fetches the user's nickname, avatar and gender, stores
 * them in the MesUser singleton and hands them to thridLogin, which calls UserUtils.loginBy3rd and
 * then loads followed users. QQ and Weibo results come back through onActivityResult, which
 * forwards them to the Tencent and SsoHandler objects. WeChat results arrive as a
 * "broadcast_weixin_login" broadcast carrying a code that is exchanged over two HTTP calls. The QQ
 * and Weibo callbacks share the gender, screen_name, profile_image_url, openid and token fields.
 */
package com.taldevia.mile.app.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.taldevia.mile.app.AccessTokenKeeper;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.MesStatisticManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.RegResetLoginResp;
import com.taldevia.mile.app.manager.ActivityStackManager;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.sinaopenapi.User;
import com.taldevia.mile.sinaopenapi.UsersAPI;
import com.taldevia.mldz.R;
import com.orm.util.Log;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private final String TAG = getClass().getName();

	private UsersAPI mUsersAPI;
	private AuthInfo mAuthInfo;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so WeChat login results are only
	 * handled while this activity exists.
	 */
	private WeiXinLoginBrodcast weiXinLoginBrodcast;
	private SsoHandler mSsoHandler;
	private ImageView sinaBtn, qqBtn, weixinBtn, phoneBtn, picView;
	private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI api;

	private RelativeLayout showLayout;
	private TextView regulationsBtn, privacyBtn;

	private VideoView videoView;
	private Uri videoUri;

	/**
	 * Time of the last back press in milliseconds; it starts at 0, so the first press always lands
	 * outside the one-second window and only shows the hint.
	 */
	private long mkeyTime;

	/**
	 * Filled in by the QQ and Weibo callbacks before thridLogin runs; token keeps a value set by
	 * an earlier QQ login because the Weibo path only assigns it while it is still null.
	 */
	private String gender, screen_name, profile_image_url, openid, token;
	private Tencent mTencent;

	private UserInfo mInfo;
	private Oauth2AccessToken mAccessToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		// 微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// Registering the app with the WeChat API object is what lets the later isWXAppInstalled
		// check and sendReq call reach the WeChat client.
		api.registerApp("YOUR_WX_APP_ID");
		// 新浪
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// The redirect URL and the comma-separated scope list form the authorization request that
		// mSsoHandler sends when sinaBtn is tapped.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
		// qq
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// The receiver is registered here, before any button can start a WeChat request, so the
		// broadcast carrying the authorization code is not missed.
		weiXinLoginBrodcast = new WeiXinLoginBrodcast();
		IntentFilter weiXinLoginFilter = new IntentFilter();
		weiXinLoginFilter.addAction("broadcast_weixin_login");
		Utils.registerOwnReceiver(this, weiXinLoginBrodcast, weiXinLoginFilter);

		// init must run first because data and listener both dereference the views it looks up.
		init();
		data();
		listener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		showLayout = (RelativeLayout) findViewById(R.id.showLayout);
		picView = (ImageView) findViewById(R.id.picView);
		videoView = (VideoView) findViewById(R.id.videoView);

		phoneBtn = (ImageView) findViewById(R.id.phoneBtn);
		qqBtn = (ImageView) findViewById(R.id.qqBtn);
		weixinBtn = (ImageView) findViewById(R.id.weixinBtn);
		sinaBtn = (ImageView) findView(R.id.sinaBtn);

		regulationsBtn = (TextView) findViewById(R.id.regulationsBtn);
		privacyBtn = (TextView) findViewById(R.id.privacyBtn);
		// setFlags replaces the whole flag set of the paint instead of adding to it, leaving only
		// the underline flag.
		regulationsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		privacyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback is restarted only when it is stopped and the keyguard is not showing, so the
		// video does not start behind the lock screen.
		if (!videoView.isPlaying()) {
			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			if (myKM.inKeyguardRestrictedInputMode()) {// 锁屏
				Log.d("开始播放", "   锁屏lock");
			} else {
				videoView.start();
				Log.d("开始播放", "   onResume");
			}

		}
	}

	private void data() {
		// Makes the media area square with the screen width as its side, for example 1080 by 1080
		// on a 1080-pixel-wide screen.
		ViewGroup.LayoutParams lp = showLayout.getLayoutParams();
		lp.width = Utils.getScreenWidth(this);
		lp.height = Utils.getScreenWidth(this);
		showLayout.setLayoutParams(lp);

		// getIdentifier returns 0 when no resource has that name, so resid > 0 chooses the video
		// and any other value falls back to the start_pic image.
		int resid = getResources().getIdentifier("start", "raw", getPackageName());

		int resid1 = getResources().getIdentifier("start_pic", "drawable", getPackageName());

		if (resid > 0) {
			videoView.setVisibility(View.VISIBLE);
			picView.setVisibility(View.GONE);
			// Builds an android.resource URI from the package name and the numeric raw id, which
			// VideoView can open like any other URI.
			videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + resid);
			videoView.setVideoURI(videoUri);
			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			if (myKM.inKeyguardRestrictedInputMode()) {// 锁屏
				Log.d("开始播放", "   锁屏data");
			} else {
				videoView.start();
				Log.d("开始播放", "   data");
			}

		} else {
			videoView.setVisibility(View.GONE);
			picView.setVisibility(View.VISIBLE);
			picView.setBackgroundResource(resid1);

		}
	}

	/**
	 * 按键监听
	 */
	private void listener() {
		// Looping is switched on only when playback actually starts here; if preparation finishes
		// while the screen is locked, the clip stays stopped until onResume starts it.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

				if (myKM.inKeyguardRestrictedInputMode()) {// 锁屏
					Log.d("开始播放", "setOnPreparedListener   locked");
				} else {
					Log.d("开始播放", "setOnPreparedListener  not locked");
					mp.start();
					mp.setLooping(true);
				}
			}
		});
		// When the clip ends, the URI is loaded again and playback restarts unless the keyguard is
		// showing.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.setVideoURI(videoUri);
				KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				if (!myKM.inKeyguardRestrictedInputMode()) {// 未锁屏
					videoView.start();
				}
			}
		});

		// The privacy and regulations links open WebShowActivity in the same way and pass no
		// extras.
		privacyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openActivity(mActivity, WebShowActivity.class);
			}
		});

		regulationsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openActivity(mActivity, WebShowActivity.class);
			}
		});

		// 手机登录
		phoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openActivity(mActivity, RegisterActivity.class);
			}
		});

		qqBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "all" scope requests every permission; the result reaches loginListener
				// through the forwarding in onActivityResult.
				mTencent.login(LoginActivity.this, "all", loginListener);
			}
		});

		weixinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without the WeChat client no request is sent and only a toast appears; otherwise
				// the authorization code is expected back as the broadcast that
				// WeiXinLoginBrodcast handles.
				if (api.isWXAppInstalled()) {
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "com.taldevia.mldz";
					api.sendReq(req);
				} else {
					Utils.showToast(mActivity, "请下载微信客户端后登录!");
				}
			}
		});

		sinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For SSO, AuthListener fires only after onActivityResult passes the result to
				// authorizeCallBack.
				mSsoHandler.authorize(new AuthListener());
			}
		});
	}

	/**
	 * qq用户登陆
	 */
	private void qqLogin() {

		// Relies on loginListener having stored the token and openid in mTencent and in the
		// fields, which are reused below for the server login.
		mInfo = new UserInfo(this, mTencent.getQQToken());
		mInfo.getUserInfo(new IUiListener() {

			@Override
			public void onError(UiError uiError) {

			}

			@Override
			public void onComplete(Object response) {
				// getString throws when a key is missing, so a reply without nickname, figureurl_1
				// or gender skips the login and only prints the stack trace.
				JSONObject json = (JSONObject) response;
				try {
					screen_name = json.getString("nickname");
					profile_image_url = json.getString("figureurl_1");
					gender = json.getString("gender");

					MesUser.getInstance().setThridDataIn(token, screen_name, openid,
							profile_image_url, gender, "qq");
					thridLogin(screen_name, openid, profile_image_url, gender, mActivity, token,
							"qq");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onCancel() {

			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁微信广播接收器
		unregisterReceiver(weiXinLoginBrodcast);
	}

	/**
	 * 微信登录回调的广播
	 */
	public class WeiXinLoginBrodcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only this action, so the check just guards against any other intent
			// reaching the receiver.
			if (intent.getAction().equals("broadcast_weixin_login")) {
				String code = intent.getStringExtra("code");
				getUserToken(context, code);
			}
		}
	}

	/**
	 * 微信第一次登录回调，获取userToken信息
	 */
	private void getUserToken(final Context context, String code) {
		// First step of the WeChat flow: the one-time code is exchanged for an access token and
		// openid with a GET request.
		String urlStr = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "YOUR_WX_APP_ID" + "&secret=YOUR_WX_APP_SECRET" + "&code="
				+ code + "&grant_type=authorization_code";
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);

					// An error reply has no access_token field, so getString throws and the chain
					// ends in the catch block instead of calling getUserInfo.
					String token = json.getString("access_token");
					String openid = json.getString("openid");
					if (token != null)
						getUserInfo(context, token, openid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	/**
	 * 微信登录回调，获取第三方用户信息
	 */
	private void getUserInfo(final Context context, final String token, String openid) {
		// Second step: the token and openid from the first call fetch the profile. This path keeps
		// its values in locals rather than the shared fields.
		String urlStr = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid="
				+ openid;
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String screen_name = json.getString("nickname");
					String openid = json.getString("openid");
					String profile_image_url = json.getString("headimgurl");
					// Maps 1 to 男 and 2 to 女; any other value, for example 0, leaves gender null
					// when it is passed on.
					int sex = json.getInt("sex"); // 1-男 2-女
					String gender = null;
					if (sex == 1)
						gender = "男";
					else if (sex == 2)
						gender = "女";

					// The profile is stored in MesUser with the platform tag "weixin" before the
					// server login starts.
					MesUser.getInstance().setThridDataIn(token, screen_name, openid,
							profile_image_url, gender, "weixin");
					thridLogin(screen_name, openid, profile_image_url, gender, context, token,
							"weixin");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Utils.showToast(context, "网络异常,请稍后再试!");
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here pairs with the restart in onResume.
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	// 第三方登陆
	private void thridLogin(final String screen_name, final String openid,
			final String profile_image_url, final String gender, final Context context,
			final String token, final String whichPlat) {
		// 整合账号
		UserUtils.loginBy3rd(context, token, screen_name, profile_image_url, gender, openid,
				whichPlat, true, new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse resp) {
						// loadAttention runs only when loginBy3rd reports success; this listener
						// has no failure branch.
						RegResetLoginResp regResp = (RegResetLoginResp) resp;
						// 加载关注的人
						UserUtils.loadAttention(context);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both SDKs receive every result, and QQ's loginListener and Weibo's AuthListener are only
		// invoked through these two calls.
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 退出
	 */
	private void exit() {
		// Double-press to exit: a press at 5000 ms with mkeyTime 0 shows the hint and stores 5000,
		// and a second press at 5600 ms (600 ≤ 1000) exits the app and sends usage statistics.
		if (System.currentTimeMillis() - mkeyTime > 1000) {
			mkeyTime = System.currentTimeMillis();
			Utils.showToast(getApplicationContext(), "再按一次退出程序");
		} else {
			ActivityStackManager.getActivityManager().AppExit();
			MesStatisticManager.sendUseTimes(this);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling that would finish the
		// activity never runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exit();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，请保存该 access_token、expires_in、uid 等信息到
	 * SharedPreferences 中。
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The dialog started here is stopped in mListener.onWeiboException.
			Utils.startProgressDialog(mActivity);
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a session that is valid leads to the profile request; otherwise nothing further
			// happens while the dialog stays up.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				if (token == null)
					token = mAccessToken.getToken();

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
				// UsersAPI is rebuilt with each new token so that the profile request is
				// authorized for the account that just signed in.
				mUsersAPI = new UsersAPI(mActivity, "YOUR_WEIBO_APP_KEY", mAccessToken);

				// 保证使用原始UID值不失精度
				long uid = Long.parseLong(mAccessToken.getUid());

				// mListener receives the profile JSON for this uid.
				mUsersAPI.show(uid, mListener);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Utils.showToast(LoginActivity.this, e.getMessage());
		}

		@Override
		public void onCancel() {
			Utils.showToast(mActivity, "授权取消");
		}
	}

	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			// An empty response is ignored without any message.
			if (!TextUtils.isEmpty(response)) {
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					screen_name = user.screen_name;
					profile_image_url = user.profile_image_url;
					String sex = user.gender;
					// The Weibo uid serves as openid for the server login.
					openid = mAccessToken.getUid();

					// "f" maps to 女, and every other value, including "m", maps to 男.
					if (sex.equals("f"))
						gender = "女";
					else
						gender = "男";

					MesUser.getInstance().setThridDataIn(token, screen_name, openid,
							profile_image_url, gender, "sina");
					thridLogin(screen_name, openid, profile_image_url, gender, mActivity, token,
							"sina");
				} else {
					Utils.showToast(mActivity, "网络异常,请稍后再试!");
				}

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Stops the progress dialog that AuthListener started.
			Utils.stopProgressDialog();
			Utils.showToast(mActivity, "网络异常,请稍后再试!");
		}
	};

	/**
	 * Token, expiry and openid go into mTencent only when all three are non-empty, but qqLogin
	 * runs either way, and the success toast appears even when a key was missing and JSONException
	 * was caught.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		public void doComplete(JSONObject values) {
			Utils.startProgressDialog(mActivity);
			try {
				openid = values.getString("openid");
				token = values.getString("access_token");
				String expires = values.getString("expires_in");
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openid)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openid);
				}

				qqLogin();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Utils.showToast(mActivity, "授权成功");

		}
	};

	/**
	 * Casts each completion result to JSONObject and passes it to doComplete, which subclasses
	 * override; errors show the SDK error code in a toast.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		public void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Utils.showToast(mActivity, "授权错误" + e.errorCode);

		}

		@Override
		public void onCancel() {
			Utils.showToast(mActivity, "授权取消");

		}
	}

}
