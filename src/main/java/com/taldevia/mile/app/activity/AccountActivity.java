/*
 * Shows the user's id and the phone, QQ, Sina and WeChat accounts bound to it, lets the user bind
 * more, and handles logout. Binding a platform runs a chain of asynchronous callbacks that share
 * fields: authorization stores the platform uid in plamUid, getPlatformInfo stores the access
 * token in plamToken, getUserInfo reads name, avatar and gender from the first linked account, and
 * sendUserInto posts all of it to the server, which then refreshes the rows through getData. Every
 * binding path first requires the agreement checkbox to be ticked. Logout either asks a guest to
 * bind an account or, after confirmation, clears local session state and opens LoginActivity.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.crop.util.Log;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.util.ShareUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账号和退出
 */
public class AccountActivity extends BaseActivity {

    private OFActionBar actionBar;
    private TextView mileIdTv;
    private RelativeLayout phoneNumLayout;
    private TextView phoneNumTv;
    private RelativeLayout qqLayout;
    private TextView qqTv;
    private RelativeLayout sinaLayout;
    private TextView sinaTv;
    private RelativeLayout renrenLayout;
    private TextView renrenTv;
    private CheckBox checkBox;
    private TextView agreeBtn;
    private Button logoutBtn;

    /**
     * Both QQ session objects are kept only so exit() can log them out.
     */
    private QQAuth mQQAuth;
    private Tencent mTencent;
    /**
     * Umeng social service assigned in data(); the authorization chain uses it only after a row
     * click, when data() has already run.
     */
    private UMSocialService mController;
    private ShareUtil shareUtil;
    private PlanPref planPref;
    /**
     * Access token written by getPlatformInfo and read by sendUserInto; it keeps its value from
     * the last bind attempt until overwritten.
     */
    private String plamToken;
    /**
     * Platform uid from the authorization bundle, set before the token and sent with it in the
     * bind request.
     */
    private String plamUid;
    /**
     * Platform label chosen in sendUserInto and used only in the "already registered" toast.
     */
    private String errorMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // exit() calls logout on both QQ objects, so they are created here before any logout can
        // be confirmed.
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        setContentView(R.layout.activity_account);
        super.onCreate(savedInstanceState);

        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mActivity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // Registers the WeChat handler with the social SDK before any row can request
        // SHARE_MEDIA.WEIXIN.
        wxHandler.addToSocialSDK();

        // init must run first because data() and listener() use the views and prefs it assigns.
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
        renrenLayout = (RelativeLayout) findView(R.id.renrenLayout);
        renrenTv = (TextView) findView(R.id.renrenTv);
        checkBox = (CheckBox) findView(R.id.checkBox);
        agreeBtn = (TextView) findView(R.id.agreeBtn);
        logoutBtn = (Button) findView(R.id.logoutBtn);

        planPref = new PlanPref(this);
        shareUtil = new ShareUtil();
    }

    private void data() {

        actionBar.setTitles("帐号和退出");
        ViewGroup.LayoutParams lp = logoutBtn.getLayoutParams();
        // Integer arithmetic sizes the logout button, e.g. a 1081 px screen gives 1081 * 3 / 4 =
        // 810 px.
        lp.width = Utils.getScreenWidth(mContext) * 3 / 4;
        logoutBtn.setLayoutParams(lp);

        mileIdTv.setText(MesUser.getInstance().getMid());

        // Initializes ShareUtil with this activity before its static getUMSocialService is read.
        ShareUtil.getInstance(mActivity);
        mController = ShareUtil.getUMSocialService("帐号绑定");

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the bindings each time the screen returns to the front, for example after
        // BindPhoneActivity finishes, so the rows show the new value.
        getData();
    }

    private void listener() {

        actionBar.setLeftBtnLitener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phoneNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The agreement check guards every binding path, including the guest prompt in the
                // logout dialog.
                if (!checkBox.isChecked()) {
                    Utils.showToast(mActivity.getApplicationContext(), "请同意用户协议");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BindPhoneActivity.class);
                    startActivity(intent);
                }
            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkBox.isChecked()) {
                    Utils.showToast(mContext, "请同意用户协议");
                } else {
                    authorization(SHARE_MEDIA.QQ);
                }

            }
        });

        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkBox.isChecked()) {
                    Utils.showToast(mContext, "请同意用户协议");
                } else {
                    authorization(SHARE_MEDIA.SINA);
                }
            }
        });

        // This row starts WeChat authorization, and getData fills its renrenTv with the "weixin"
        // entry.
        renrenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkBox.isChecked()) {
                    Utils.showToast(mContext, "请同意用户协议");
                } else {
                    authorization(SHARE_MEDIA.WEIXIN);
                }
            }
        });

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebShowActivity.class);
                startActivity(intent);
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new BasePref is read on each click, so the branch follows the stored guest
                // flag at that moment.
                if (new BasePref(mContext).isAutoReg) {
                    String infoStr = "您当前是游客身份，请至少绑定一个账号再退出。";
                    final PromptDialog dialog = new PromptDialog(mActivity, "提示", infoStr);
                    // The guest prompt has no cancel button; its only action is binding a phone.
                    dialog.setCancelVisible(false);
                    dialog.setSureTitle("绑定账号");
                    dialog.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                            // Local cleanup in exit() happens only when the logout task reports
                            // success.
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
     * Each entry's type selects the row to fill: "tel", "qq", "sina" or "weixin"; other types are
     * skipped, and rows with no entry keep their current text.
     */
    private void getData() {

        ZRequest.getInstance(mContext).getUserBindInfo(new ZRequest.Result() {
            @Override
            public void onFinish(BaseResponseBean baseResult) {
                // A null result or a code other than 200 leaves every row untouched.
                if (baseResult != null) {
                    M402Resp bean = (M402Resp) baseResult;
                    if (bean.code == 200) {
                        if (bean.data.list != null && bean.data.list.size() > 0) {
                            for (int i = 0; i < bean.data.list.size(); i++) {

                                if (bean.data.list.get(i).type.equals("tel")) {
                                    phoneNumTv.setText(bean.data.list.get(i).value);
                                }
                                if (bean.data.list.get(i).type.equals("qq")) {
                                    qqTv.setText(bean.data.list.get(i).value);
                                }
                                if (bean.data.list.get(i).type.equals("sina")) {
                                    sinaTv.setText(bean.data.list.get(i).value);
                                }
                                if (bean.data.list.get(i).type.equals("weixin")) {
                                    renrenTv.setText(bean.data.list.get(i).value);
                                }
                                // Any non-empty bound value of any type calls saveStatus(false),
                                // possibly several times in one pass with the same argument.
                                if (!Utils.isEmpty(bean.data.list.get(i).value)) {
                                    new BasePref(mContext).saveStatus(false);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the bind chain for one platform; only onComplete continues it, while the start, error
     * and cancel callbacks just log.
     */
    private void authorization(final SHARE_MEDIA share_media) {
        mController.doOauthVerify(mContext, share_media, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("授权开始");
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                Log.e("授权完成");
                // The uid is kept in a field because the next two callbacks run later and
                // sendUserInto reads it from there.
                plamUid = bundle.getString("uid");

                getPlatformInfo(share_media);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                Log.e("授权错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.e("授权取消");
            }
        });
    }

    private void getPlatformInfo(final SHARE_MEDIA share_media) {


        mController.getPlatformInfo(mActivity, share_media, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                Log.e("获取token");
            }

            @Override
            public void onComplete(int i, Map<String, Object> stringObjectMap) {
                if (stringObjectMap != null) {
                    // Concatenating with "" stores the value's string form, so a missing key gives
                    // the text "null"; a null map keeps the previous token, and the chain
                    // continues either way.
                    plamToken = "" + stringObjectMap.get("access_token");
                }

                getUserInfo(share_media);

            }
        });

    }

    private void getUserInfo(final SHARE_MEDIA share_media) {

        // The SDK call takes no platform argument; share_media is carried through only to select
        // the server's platform code.
        mController.getUserInfo(mActivity, new SocializeListeners.FetchUserListener() {
            @Override
            public void onStart() {
                Log.e("获取用户信息");
            }

            @Override
            public void onComplete(int i, SocializeUser socializeUser) {
                Log.e("用户信息获取完成");
                // Stops quietly on a non-success status or an empty account list, so no request is
                // sent and no progress indicator appears.
                if (i != StatusCode.ST_CODE_SUCCESSED || socializeUser == null
                        || socializeUser.mAccounts == null || socializeUser.mAccounts.isEmpty()) {
                    return;
                }
                Log.e(socializeUser.mAccounts.toString());
                // Only the first linked account is used.
                String name = socializeUser.mAccounts.get(0).getUserName();
                String faceUrl = socializeUser.mAccounts.get(0).getAccountIconUrl();
                String gender;
                // FEMALE maps to "1"; every other gender value maps to "2".
                if (socializeUser.mAccounts.get(0).getGender().name().equals("FEMALE")) {
                    gender = "1";
                } else {
                    gender = "2";
                }

                sendUserInto(share_media, name, faceUrl, gender);
            }
        });

    }

    /**
     * Posts M136Req with the platform code and the values gathered by the earlier callbacks; the
     * progress indicator shown here is dismissed in both onFinish and onFailure.
     */
    private void sendUserInto(SHARE_MEDIA share_media, String name, String faceUrl, String gender) {
        showProgressHUD("");
        String whichPlat = "";
        // The row listeners only pass QQ, SINA or WEIXIN; for any other value whichPlat stays ""
        // and errorMsg keeps its previous text.
        switch (share_media) {
            case QQ:
                whichPlat = "qq";
                errorMsg = "QQ号码";
                break;
            case SINA:
                whichPlat = "sina";
                errorMsg = "微博帐号";
                break;
            case WEIXIN:
                whichPlat = "weixin";
                errorMsg = "微信帐号";
                break;
        }
        M136Req req136 = new M136Req(whichPlat, plamUid, plamToken, name, faceUrl, gender);
        MesDataManager.getInstance().postData(mContext, req136, M136Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean baseResult) {
                dissmisProgressHUD();
                if (baseResult != null) {
                    M136Resp bean136 = (M136Resp) baseResult;
                    // Here the code is compared as the string "200", whereas getData compares an
                    // int.
                    if (bean136.code.equals("200")) {
                        if (bean136.data != null) {
                            // State "4" refetches the rows to show the new binding; any other
                            // state shows the failure toast built from errorMsg, e.g. "QQ号码" for
                            // QQ.
                            if (bean136.data.state.equals("4")) {
                                getData();
                            } else {
                                Utils.showToast(getApplicationContext(), "绑定失败！该" + errorMsg + "已注册，请使用该账号登录。");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                dissmisProgressHUD();
            }
        });
    }

    /**
     * Clears preferences, signs out of both QQ objects, unsubscribes push, logs out the message
     * manager and blanks the cached province, then opens LoginActivity and finishes this screen.
     */
    private void exit() {
        PreUtil.clear();
        Intent intent = new Intent();
        mQQAuth.logout(getApplicationContext());
        mTencent.logout(getApplicationContext());
        AVOSUtils.getInstance(mContext).unSubscribe();
        MesMsgManager.getInstance().logOut();
        CacheUtils.getInstance(getApplicationContext()).saveProvince("");
        Utils.openActivity(mActivity, LoginActivity.class);
        finish();
    }
}
