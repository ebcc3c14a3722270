/*
 * Entry screen of the login flow, offering QQ, Weibo and Renren sign-in plus links to phone login
 * and registration. QQ goes through the Tencent SDK: qqListener keeps the access_token and openid
 * from the login result, then infoQQlinster fetches the profile and passes it to
 * UserUtils.loginBy3rd. Weibo and Renren go through the Umeng social service as a chain:
 * authorization, then getPlatformInfo, then getPlatUserInfo, then thirdBind. Each step starts from
 * the previous step's success callback and shares its results through instance fields. A progress
 * HUD is shown when a third-party login starts and is dismissed on cancel or error; a successful
 * login broadcasts to the first page and finishes the host activity.
 */
package com.taldevia.mile.app.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.activity.LoginAndRegisterActivity;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M172Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M172Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.util.ShareUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 登录选择
 */
public class LoginShowFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Log tag, the fully qualified class name.
	 */
	private final String TAG = this.getClass().getName();
	private LoginAndRegisterActivity activity;
	private TextView vLoginQQ;
	private TextView vLoginWeiBo;
	private TextView vLoginRenRen;
	private TextView vLoginPhone;
	private TextView vRegister;
	private EditText vTelePhoneNum;
	private EditText vPhonePasswd;
	private TextView vForgetPasswd;
	private Button vLogin;
	private Context mContext;
	// 分享设置
	private ShareUtil shareUtil;
	// 友盟分享
	private UMSocialService mController;
	// QQ登陆管理
	public static QQAuth mQQAuth;
	// QQ个人信息管理
	private UserInfo mInfo;
	/**
	 * Created again with mQQAuth each time the view is built; the QQ button starts login through
	 * both objects.
	 */
	private Tencent mTencent;
	/**
	 * Profile values written by the Umeng callbacks in getPlatformInfo and getPlatUserInfo and
	 * read by thirdBind. As fields they keep their values between attempts.
	 */
	private String platUid;
	private String token;
	private String screen_name;
	private String gender;
	private String profile_image_url;
	/**
	 * Written only by qqListener; openid is also read by thirdBind on the Weibo and Renren path.
	 */
	private String access_token, openid;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (LoginAndRegisterActivity) activity;
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The QQ SDK objects are made before the view is inflated, because the listeners and the
		// QQ click handler use them.
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		View view = inflater.inflate(R.layout.activity_login_show, null);
		mContext = getActivity();
		init(view);
		data();
		listener();
		return view;
	}

	private void init(View view) {

		// The title bar is hidden on this screen; the phone login and code screens make it visible
		// again.
		activity.vBarLayout.setVisibility(View.GONE);
		vLoginQQ = findView(view, R.id.loginByQQTv);
		vLoginWeiBo = findView(view, R.id.loginByWeiboTv);
		vLoginRenRen = findView(view, R.id.loginByRenrenTv);
		vLoginPhone = findView(view, R.id.loginByPhoneTv);
		vRegister = findView(view, R.id.login2Registertv);
		vTelePhoneNum = findView(view, R.id.phoneNumEt);
		vPhonePasswd = findView(view, R.id.passwordEt);
		vForgetPasswd = findView(view, R.id.forgetBtn);
		vLogin = findView(view, R.id.loginBtn);

	}

	private void data() {
		// Registers the QQ SSO handler and the Weixin handler with the Umeng controller, which
		// authorization and the later steps reuse.
		shareUtil = ShareUtil.getInstance(getActivity());
		// 在app端进行授权
		mController = UMServiceFactory.getUMSocialService("授权登录");
		mController
				.getConfig()
				.setSsoHandler(
						new UMQQSsoHandler(getActivity(),
								"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));
		UMWXHandler wx = new UMWXHandler(getActivity(),
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wx.addToSocialSDK();
	}

	private void listener() {

		// Only the five navigation and third-party entries get click handling; the phone,
		// password, forget and login views found in init get no listener here.
		vLoginQQ.setOnClickListener(this);
		vLoginWeiBo.setOnClickListener(this);
		vLoginRenRen.setOnClickListener(this);
		vLoginPhone.setOnClickListener(this);
		vRegister.setOnClickListener(this);
	}

	/**
	 * First step of QQ login; on success it starts the profile request with infoQQlinster.
	 */
	private IUiListener qqListener = new IUiListener() {
		@Override
		public void onCancel() {
			dissmisProgressHUD();
		}

		@Override
		public void onComplete(Object arg0) {
			// 获得的数据是JSON格式的，获得你需要的数据就可以了
			try {
				// Assumes the result is a JSONObject. A missing key ends the flow in the catch,
				// which only prints the trace.
				JSONObject json = (JSONObject) arg0;
				access_token = json.getString("access_token");
				openid = json.getString("openid");
				// The profile request uses the token held by mQQAuth.
				mInfo = new UserInfo(activity, mQQAuth.getQQToken());
				mInfo.getUserInfo(infoQQlinster);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {
			Log.d("onError", "  " + arg0);
			dissmisProgressHUD();
		}

	};

	private IUiListener infoQQlinster = new IUiListener() {

		@Override
		public void onCancel() {
			dissmisProgressHUD();
		}

		@Override
		public void onComplete(Object arg0) {

			JSONObject json = (JSONObject) arg0;
			try {
				// Maps the QQ profile to the shared third-party login: nickname as the name,
				// figureurl_2 as the avatar, the stored openid as the platform id and "qq" as the
				// platform.
				UserUtils.loginBy3rd(getActivity(), access_token,
						json.getString("nickname"),
						json.getString("figureurl_2"),
						json.getString("gender"), openid,
						"qq", true, new OnTaskListener() {

							@Override
							public void onSuccess(BaseResponse resp) {
								Utils.sendBroadcast(activity,
										"broadcast_tofirstpage");
								// The QQ path also sends "broadcast_closelogin", which thirdBind
								// does not send.
								Utils.sendBroadcast(activity,
										"broadcast_closelogin");
								getActivity().finish();
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onError(UiError arg0) {
			dissmisProgressHUD();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginByQQTv:
			showProgressHUD("");
			// Both SDK objects start login with the same qqListener.
			mTencent.login(getActivity(), "all", qqListener);
			mQQAuth.login(getActivity(), "all", qqListener);
			break;
		case R.id.loginByWeiboTv:
			// The platform name string is passed unchanged down the chain and ends up in MesUser
			// and loginBy3rd.
			authorization(SHARE_MEDIA.SINA, "sina");
			break;
		case R.id.loginByRenrenTv:
			authorization(SHARE_MEDIA.RENREN, "renren");
			break;
		case R.id.loginByPhoneTv:// 跳转到登陆页
			LoginPhoneFragment loginFragment = new LoginPhoneFragment();
			activity.jumpToFragment(loginFragment, true);
			break;
		case R.id.login2Registertv:// 跳转到注册页，
			RegisterFragment registerFragment = new RegisterFragment();
			activity.jumpToFragment(registerFragment, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 授权
	 * 
	 * @param share_media
	 */
	private void authorization(final SHARE_MEDIA share_media,
			final String whichPlat) {
		showProgressHUD("");
		mController.doOauthVerify(getActivity(), share_media,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						Log.e(TAG, "开始授权");
					}

					@Override
					public void onComplete(Bundle bundle,
							SHARE_MEDIA share_media) {
						Log.e(TAG, "授权完成");
						// The chain goes on only when the result carries a non-empty uid;
						// otherwise it stops here.
						if (bundle != null
								&& !TextUtils.isEmpty(bundle.getString("uid"))) {
							getPlatformInfo(share_media, whichPlat);
						}
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA share_media) {
						dissmisProgressHUD();
						Log.e(TAG, "授权失败");
						Utils.showToast(getActivity().getApplicationContext(),
								"授权失败请重新尝试");
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						dissmisProgressHUD();
						Log.e(TAG, "取消授权");
					}
				});
	}

	/**
	 * 获取平台信息
	 * 
	 * @param share_media
	 */
	private void getPlatformInfo(SHARE_MEDIA share_media,
			final String whichPlat) {
		mController.getPlatformInfo(getActivity(), share_media,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						Log.e(TAG, "获取平台信息开始");
					}

					@Override
					public void onComplete(int status,
							Map<String, Object> stringObjectMap) {
						Log.e(TAG, "获取平台信息结束");
						// Only status 200 with a map is used. Each key is read with toString, so
						// an absent key throws NullPointerException instead of being skipped.
						if (status == 200 && stringObjectMap != null) {
							token = stringObjectMap.get("access_token")
									.toString();
							screen_name = stringObjectMap.get("screen_name")
									.toString();
							platUid = stringObjectMap.get("uid").toString();
							profile_image_url = stringObjectMap.get(
									"profile_image_url").toString();
							getPlatUserInfo(whichPlat);
						}
					}
				});
	}

	/**
	 * 获取平台用户信息
	 */
	private void getPlatUserInfo(final String whichPlat) {
		mController.getUserInfo(getActivity(),
				new SocializeListeners.FetchUserListener() {
					@Override
					public void onStart() {
						Log.e(TAG, "获取平台用户信息");
					}

					@Override
					public void onComplete(int i, SocializeUser socializeUser) {
						// Gender is the enum name from the first account in mAccounts.
						gender = socializeUser.mAccounts.get(0).getGender()
								.name();
						// Stores the collected profile in the MesUser singleton before the server
						// login.
						MesUser.getInstance().setThridDataIn(token,
								screen_name, platUid, profile_image_url,
								gender, whichPlat);
						thirdBind(whichPlat);

					}

				});
	}

	/**
	 * 第三方登陆
	 */
	private void thirdBind(String whichPlat) {
		// Sends the values gathered by the Umeng chain, plus the field openid, to the shared
		// third-party login; success goes to the first page and finishes the activity.
		UserUtils.loginBy3rd(getActivity(), token, screen_name,
				profile_image_url, gender, openid, whichPlat, true,
				new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						Utils.sendBroadcast(activity,
								"broadcast_tofirstpage");
						getActivity().finish();
					}
				});
	
	}

	/**
	 * Asks the server, through M172Req, for the room bound to a user id. A room_id other than "0"
	 * is saved under "GIRL_ROOM_ID"; on "0" any earlier saved value stays as it was.
	 */
	public void getGirlIsBindRoom(String uid) {
		MesDataManager.getInstance().getData(getActivity(),
				new M172Req(uid), M172Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						if (bean == null) {
							return;
						}
						M172Resp resp = (M172Resp) bean;
						if (!resp.data.room_id.equals("0")) {
							PreUtil.saveStr("GIRL_ROOM_ID", resp.data.room_id);
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						// Only a failure dismisses the HUD here; a success leaves it as it is.
						dissmisProgressHUD();
					}
				});
	}

}
