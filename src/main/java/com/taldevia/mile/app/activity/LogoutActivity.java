/*
 * Shows the current account's ID and its bound phone, QQ, Weibo and WeChat identities, binds
 * another third-party account, and logs out. Each bind row first requires the agreement checkbox,
 * then runs that platform's SDK authorisation and fetches the user's profile. The profile goes
 * into MesUser and is posted by getUserInfoData; a success reply reloads the bound list through
 * getData. WeChat returns its authorisation code by broadcast, which is exchanged over HTTP for a
 * token and then a profile. The flows share the openid, token, screen_name, profile_image_url and
 * gender fields, so a later flow overwrites values left by an earlier one.
 */
package com.taldevia.mile.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.taldevia.mile.app.AccessTokenKeeper;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.data.ZRequest;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M136Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M136Resp;
import com.taldevia.mile.app.entity.responsebean.M402Resp;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.pref.BasePref;
import com.taldevia.mile.app.pref.PlanPref;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.util.ShareUtil;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.sinaopenapi.User;
import com.taldevia.mile.sinaopenapi.UsersAPI;
import com.taldevia.mldz.R;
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

public class LogoutActivity extends BaseActivity {

	private OFActionBar actionBar;
	private TextView mileIdTv;

	private RelativeLayout phoneNumLayout;
	private TextView phoneNumTv;
	
	private RelativeLayout qqLayout;
	private TextView qqTv;
	
	private CheckBox checkBox;
	private TextView agreeBtn;
	
	private RelativeLayout sinaLayout;
	private TextView sinaTv;
	
	private RelativeLayout weixinLayout;
	private TextView weixinTv;
	
    private UserInfo mInfo;
    private Tencent mTencent;
    private String openid;
    private String screen_name;
    private String profile_image_url;
    private String gender;
    private PlanPref planPref;
    private String token;
    private Button logoutBtn;
    private String errorMsg;
    private IWXAPI api;
    private IWeiboShareAPI mWeiboShareAPI;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    private UsersAPI mUsersAPI;
    private ShareUtil shareUtil;
    private WeiXinBindBrodcast weiXinLoginBrodcast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_account);
		super.onCreate(savedInstanceState);
        
		// The WeChat API is registered under the app ID here, so the sendReq call in the WeChat
		// row's listener can reach the WeChat client.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID"); 
		
		// 创建微博分享接口实例
	    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	    mWeiboShareAPI.registerApp();
	
	    // The redirect URL and scope list configure Weibo authorisation; the SsoHandler built on
	    // them is used by the Weibo row and by onActivityResult.
	    mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
	    		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	    
	    mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
	    
	    // Any Weibo token saved by an earlier authorisation is loaded, and the profile API is
	    // built with it.
	    mAccessToken = AccessTokenKeeper.readAccessToken(this);
	    
	    // 获取用户信息接口
	    mUsersAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
	    
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        
        // This receiver takes the WeChat authorisation code; onDestroy unregisters it.
        weiXinLoginBrodcast = new WeiXinBindBrodcast();
		IntentFilter weiXinLoginFilter = new IntentFilter();
		weiXinLoginFilter.addAction("broadcast_weixin_login");
		Utils.registerOwnReceiver(this, weiXinLoginBrodcast, weiXinLoginFilter);
		
		// init must run first, because data and listener both use the views it looks up.
		init();
		data();
		listener();
	}

	private void init() {
		actionBar = (OFActionBar) findView(R.id.actionBar);
		mileIdTv = (TextView) findView(R.id.mileIdTv);
		
		phoneNumLayout = (RelativeLayout) findView(R.id.phoneNumLayout);
		phoneNumTv = (TextView) findView(R.id.phoneNumTv);
		
		qqLayout = (RelativeLayout) findView(R.id.qqLayout);
		qqTv = (TextView) findView(R.id.qqTv);
		
		sinaLayout = (RelativeLayout) findView(R.id.sinaLayout);
		sinaTv = (TextView) findView(R.id.sinaTv);
		
		weixinLayout = (RelativeLayout) findView(R.id.weixinLayout);
		weixinTv = (TextView) findView(R.id.weixinTv);
		
		checkBox = (CheckBox) findView(R.id.checkBox);
		
		agreeBtn = (TextView) findView(R.id.agreeBtn);
		
		logoutBtn = (Button) findView(R.id.logoutBtn);
		
		planPref = new PlanPref(LogoutActivity.this);
		shareUtil = new ShareUtil();
	}
	
	private void data() {
		actionBar.setTitles("帐号和退出");
		ViewGroup.LayoutParams lp = logoutBtn.getLayoutParams();
		// The logout button is three quarters of the screen width; for example, a 1080 px wide
		// screen gives 810 px.
		lp.width = Utils.getScreenWidth(mContext) * 3 / 4;
        logoutBtn.setLayoutParams(lp);
		
        mileIdTv.setText(MesUser.getInstance().getMid());
        
        // onResume also calls getData, so the list reloads on return from a bind screen such as
        // BindPhoneActivity.
        getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void listener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		phoneNumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every bind entry point, including the one in the guest logout dialog, is blocked
				// until the agreement checkbox is ticked.
				if (!checkBox.isChecked()) {
					Utils.showToast(mActivity.getApplicationContext(),
							"请同意用户协议");
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, BindPhoneActivity.class);
					startActivity(intent);
				}
			}
		});

		qqLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkBox.isChecked()) {
					Utils.showToast(mContext, "请同意用户协议");
				} else {
					// A new Tencent instance replaces the one from onCreate. Any valid session is
					// logged out first, so the user always goes through a fresh login, whose
					// result reaches loginListener.
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
							getApplicationContext());
					if (mTencent.isSessionValid()) {
						mTencent.logout(LogoutActivity.this);
					}
					mTencent.login(LogoutActivity.this, "all", loginListener);
				}
			}

		});

		sinaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkBox.isChecked()) {
					Utils.showToast(mContext, "请同意用户协议");
				} else {
					mSsoHandler.authorize(new AuthListener());
				}
			}

		});

		weixinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkBox.isChecked()) {
					Utils.showToast(mContext, "请同意用户协议");
				} else {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					// The WeChat reply does not come back to this listener; WeiXinBindBrodcast
					// picks up the code from the "broadcast_weixin_login" broadcast.
					req.state = "com.taldevia.mldz";
					api.sendReq(req);
				}
			}

		});

		agreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebShowActivity.class);
				startActivity(intent);
			}

		});

		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BasePref basePref = new BasePref(mContext);
				// A guest account (isAutoReg) cannot log out. Its dialog hides the cancel button
				// and offers to bind a phone instead, still gated by the checkbox.
				if (basePref.isAutoReg) {
					String infoStr = "您当前是游客身份，请至少绑定一个账号再退出。";
					final PromptDialog dialog = new PromptDialog(mActivity, "提示", infoStr);
					dialog.setCancelVisible(false);
					dialog.setSureTitle("绑定账号");
					dialog.setSureListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!checkBox.isChecked()) {
								Utils.showToast(mContext, "请同意用户协议");
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, BindPhoneActivity.class);
								startActivity(intent);
							}
						}
					});
					dialog.show();
				} else {
					String infoStr = "请牢记您绑定此蜜乐号的登录账号，下次登录需要重新验证。确定要退出当前蜜乐号么？";
					final PromptDialog dialog = new PromptDialog(mActivity, "提示", infoStr);
					dialog.setSureTitle("确定");
					dialog.setCancelTitle("取消");
					dialog.setSureListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// exit runs only when UserUtils.logout reports success; on any other
							// outcome the user stays on this screen.
							UserUtils.logout(mContext, new OnTaskListener() {
								@Override
								public void onSuccess(BaseResponse resp) {
									exit();
								}
							});
						}
					});
					dialog.show();
				}
			}

		});
	}

	/**
	 * Handles a QQ login result. It stores openid and token in the shared fields, gives them to
	 * the Tencent instance only when the token, expiry and openid are all non-empty, then requests
	 * the QQ profile.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		public void doComplete(JSONObject values) {
			Utils.startProgressDialog(mActivity);
			try {
				// A missing openid, access_token or expires_in key throws JSONException, which is
				// only printed, so no profile request or bind follows.
				openid = values.getString("openid");

				token = values.getString("access_token");
				String expires = values.getString("expires_in");
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openid)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openid);
				}
				mInfo = new UserInfo(LogoutActivity.this, mTencent.getQQToken());
				mInfo.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object response) {
						JSONObject json = (JSONObject) response;
						try {
							screen_name = json.getString("nickname");
							profile_image_url = json.getString("figureurl_1");
							gender = json.getString("gender");
							// The profile is stored in MesUser with platform "qq" before it is
							// sent to the server by getUserInfoData.
							MesUser.getInstance().setThridDataIn(token,
									screen_name, openid, profile_image_url,
									gender, "qq");
							LogoutActivity.this.getUserInfoData("qq",
									openid, token, screen_name,
									profile_image_url, gender);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(UiError uiError) {
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles Weibo authorisation. It parses the token from the returned Bundle, saves it only
	 * when the session is valid, then uses the numeric uid to request the profile through
	 * mListener.
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Utils.showToast(mActivity, "授权成功");
			Utils.startProgressDialog(mActivity);
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				if (token == null) {
					// token is taken from the Bundle only when the shared field is still null;
					// otherwise the value set by an earlier flow is kept.
					token = values.getString("access_token");
				}
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);

				openid = mAccessToken.getUid();
				long uid = Long.parseLong(openid);
				mUsersAPI.show(uid, mListener);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Utils.showToast(LogoutActivity.this, e.getMessage());
		}
	}

	/**
	 * Receives the Weibo profile and forwards it as a "sina" binding. A null parse result shows a
	 * network error toast, and an empty response does nothing.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
				if (user != null) {
					screen_name = user.screen_name;
					profile_image_url = user.profile_image_url;
					String sex = user.gender;
					openid = mAccessToken.getUid();
					// Only "f" maps to female; any other gender value, such as "m", maps to male.
					if (sex.equals("f")) {
						gender = "女";
					} else {
						gender = "男";
					}
					MesUser.getInstance().setThridDataIn(token, screen_name,
							openid, profile_image_url, gender, "sina");

					LogoutActivity.this.getUserInfoData("sina",
							openid, token, screen_name, profile_image_url,
							gender);
				} else {
					Utils.showToast(mActivity,
							"网络异常,请稍后再试!");
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Utils.stopProgressDialog();
			Utils.showToast(mActivity, "网络异常,请稍后再试!");
		}
	};

	/**
	 * Posts the third-party identity to the server as an M136Req. whichPlat sets the account label
	 * used in the failure toast; an unknown platform keeps the label left from the previous call.
	 */
	private void getUserInfoData(String whichPlat, String openid, String token,
			String name, String faceUrl, String gender) {
		if (whichPlat.equals("qq")) {
			errorMsg = "QQ帐号";
		} else if (whichPlat.equals("sina")) {
			errorMsg = "新浪帐号";
		} else if (whichPlat.equals("weixin")) {
			errorMsg = "微信帐号";
		}

		M136Req req = new M136Req(whichPlat, openid, token, name, faceUrl,
				gender);
		MesDataManager.getInstance().postData(mContext, req,
				M136Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();

						if (bean != null) {
							M136Resp resp = (M136Resp) bean;
							// Success means code "200" with data.state "4", and the bound list is
							// then reloaded. Any other state means the account is already
							// registered elsewhere. Any other code only closes the progress HUD.
							if (resp.code.equals("200")) {
								if (resp.data != null) {
									if (resp.data.state.equals("4")) {
										getData();
									} else {
										Utils.showToast(getApplicationContext(),
												"绑定失败！该" + errorMsg + "已注册，请使用该账号登录。");
									}
								}
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/**
	 * Exchanges the WeChat authorisation code for an access token and openid with a GET to the
	 * OAuth endpoint, then hands both to getUserInfo.
	 */
	private void getUserToken(final Context context, String code) {
		String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "YOUR_WX_APP_ID"
				+ "&secret="
				+ "YOUR_WX_APP_SECRET"
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {

							JSONObject json = new JSONObject(
									responseInfo.result);
							String token = json.getString("access_token");
							String openid = json.getString("openid");

							if (token != null) {

								getUserInfo(context, token, openid);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Fetches the WeChat profile with the token and openid, saves it to MesUser as "weixin", and
	 * sends it through getUserInfoData.
	 */
	private void getUserInfo(final Context context, final String token,
			final String openid) {

		String path = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ token + "&openid=" + openid;
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Utils.startProgressDialog(context);

						try {

							JSONObject json = new JSONObject(responseInfo.result);
							String screen_name = json.getString("nickname");
							String openid = json.getString("openid");
							String profile_image_url = json
									.getString("headimgurl");
							// sex 1 gives male and 2 gives female; any other value, for example 0,
							// leaves gender null in both MesUser and the bind request.
							int sex = json.getInt("sex");
							String gender = null;
							if (sex == 1) {
								gender = "男";
							} else if (sex == 2) {
								gender = "女";
							}

							MesUser.getInstance().setThridDataIn(token,
									screen_name, openid, profile_image_url,
									gender, "weixin");

							LogoutActivity.this.getUserInfoData(
									"weixin", openid, token, screen_name,
									profile_image_url, gender);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.showToast(context, "网络异常,请稍后再试!");
					}
				});
	}

	/**
	 * Base adapter for QQ callbacks: onComplete casts the result to JSONObject and passes it to
	 * doComplete, which subclasses override. Cancel and error show a toast, with the error code on
	 * error.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			Utils.showToast(mActivity, "授权取消");

		}

		public void doComplete(JSONObject values) {

		}

		@Override
		public void onComplete(Object obj) {
			doComplete((JSONObject) obj);
		}

		@Override
		public void onError(UiError uiError) {
			Utils.showToast(mActivity, "授权错误" + uiError.errorCode);
		}

	}

	/**
	 * QQ login and Weibo SSO both return through this method, so each SDK is given every result
	 * and can finish its own authorisation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public class WeiXinBindBrodcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Other actions are ignored; the broadcast's "code" extra is the WeChat authorisation
			// code.
			if (intent.getAction().equals("broadcast_weixin_login")) {

				// 微信登录返回的code
				String code = intent.getStringExtra("code");

				LogoutActivity.this.getUserToken(context, code);
			}
		}

	}

	/**
	 * Loads the server's list of bound accounts and fills the matching row for each entry type:
	 * tel, qq, sina or weChat. Any entry with a non-empty value calls saveStatus(false).
	 */
	private void getData() {
		ZRequest.getInstance(mContext).getUserBindInfo(new ZRequest.Result() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				if (bean != null) {
					M402Resp resp = (M402Resp) bean;
					// Here the response code is compared as an int, while the M136Resp check in
					// getUserInfoData compares it as the string "200".
					if (resp.code == 200) {
						// Entries of the same type overwrite each other, so the last one in the
						// list wins. A null or empty list leaves every row as it was.
						if (resp.data.list != null && resp.data.list.size() > 0) {
							for (int i = 0; i < resp.data.list.size(); i++) {
								if (resp.data.list.get(i).type.equals("tel")) {
									phoneNumTv.setText(resp.data.list.get(i).value);
								}
								if (resp.data.list.get(i).type.equals("qq")) {
									qqTv.setText(resp.data.list.get(i).value);
								}
								if (resp.data.list.get(i).type.equals("sina")) {
									sinaTv.setText(resp.data.list.get(i).value);
								}
								if (resp.data.list.get(i).type.equals("weChat")) {
									weixinTv.setText(resp.data.list.get(i).value);
								}
								if (!Utils.isEmpty(resp.data.list.get(i).value)) {
									BasePref basePref = new BasePref(mContext);
									basePref.saveStatus(false);
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(weiXinLoginBrodcast);
	}

	/**
	 * Clears local preferences, stops push and message handling, resets the cached province,
	 * broadcasts "broadcast_login", opens LoginActivity and closes this screen.
	 */
	private void exit() {
		PreUtil.clear();

		// 取消订阅AVOSCloud
		AVOSUtils.getInstance(mContext).unSubscribe();

		// 退出消息管理
		MesMsgManager.getInstance().logOut();

		// 退出时,记录上次的地区为空
		CacheUtils.getInstance(getApplicationContext()).saveProvince("");

		Utils.sendBroadcast(mActivity, "broadcast_login");

		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivity(intent);

		finish();
	}
}
