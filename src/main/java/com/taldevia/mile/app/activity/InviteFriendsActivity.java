/*
 * Lets a user claim a reward by entering an inviter's number, and share an invitation link through
 * WeChat, Weibo or QQ. On creation it binds views, sets up the three sharing SDK handles and sends
 * two requests. One request decides whether the claim area is shown and what reward the button
 * names; the other finds the user's bound phone number, which the claim button requires. Each
 * share button first asks the server for share text and a link, and share then routes the result
 * to the chosen SDK by a media code. The activity result starts as cancelled and becomes OK only
 * after a successful claim.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.AccessTokenKeeper;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.ZRequest;
import com.taldevia.mile.app.entity.requestbean.M197Req;
import com.taldevia.mile.app.entity.requestbean.M303Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M197Resp;
import com.taldevia.mile.app.entity.responsebean.M303Resp;
import com.taldevia.mile.app.entity.responsebean.M304Resp;
import com.taldevia.mile.app.entity.responsebean.M402Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Handles every click itself through onClick; setListener registers it on the claim button and the
 * share buttons.
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
    private EditText invitePersonEt;
    private Button getMbBtn;
    private RelativeLayout layout;
    private LinearLayout weixinBtn, circleBtn, sinaBtn, qqBtn, renrenBtn;
    /**
     * WeChat handle created and registered in initPlatformMap and used by wechatShare to send
     * requests.
     */
    private IWXAPI api;

    /**
     * Both are set to this activity in initData and used as the target of toasts in click and
     * request callbacks.
     */
    private Context context;
    private Activity activity;

    /**
     * 微博微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Values of mShareType that pick which sendRequest form sendMultiMessage uses for Weibo.
     */
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;

    /**
     * Starts as SHARE_ALL_IN_ONE, and nothing in this class reassigns it.
     */
    private int mShareType = SHARE_ALL_IN_ONE; // 分享方式，客户端或使用微博提供的方法

    private AuthInfo mAuthInfo;
    /**
     * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效
     */
    private SsoHandler mSsoHandler;

    private Weibo mWeibo;
    /**
     * 存放 Token ， Token 信息包含 Token , Token 的过期时间和用户的 ID
     */
    private Oauth2AccessToken mAccessToken;
    private Tencent mTencent;// QQ分享

    /**
     * Filled by getBindInfo from the bound-account entry of type tel. The claim button refuses to
     * send while it is null or empty, which includes the time before that request answers.
     */
    private String phoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and both happen before initView, so the views
        // exist when initView looks them up.
        setContentView(R.layout.activity_invite_friends);
        super.onCreate(savedInstanceState);
        // Order matters: initView creates the views and SDK handles, initData sends the requests
        // whose callbacks touch those views, and setListener registers clicks last.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        layout = (RelativeLayout) findView(R.id.layout);
        invitePersonEt = (EditText) findView(R.id.invitePersonEt);
        getMbBtn = (Button) findView(R.id.getMbBtn);
        weixinBtn = (LinearLayout) findView(R.id.weixinBtn);
        circleBtn = (LinearLayout) findView(R.id.circleBtn);
        sinaBtn = (LinearLayout) findView(R.id.sinaBtn);
        qqBtn = (LinearLayout) findView(R.id.qqBtn);
        renrenBtn = (LinearLayout) findView(R.id.renrenBtn);
        // The SDK handles are created here, during onCreate, so they exist before any click can
        // reach the share methods.
        initPlatformMap();
    }

    private void initPlatformMap() {
        // Creates the WeChat handle and registers the same app id with it before any sendReq call.
        api = WXAPIFactory.createWXAPI(mActivity, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
        // Weibo share handle used by sendMultiMessage. The AuthInfo built below has the same key
        // and scope list that sendMultiMessage builds again for its all-in-one send.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, "WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        mAuthInfo = new AuthInfo(mActivity, "WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
        // QQ handle used only by shareToQQ.
        mTencent = Tencent.createInstance("QQ_APP_ID", mActivity);
    }

    private void initData() {
        // The default result is cancelled; getInviteMibi changes it to OK only when the claim
        // returns code 200.
        setResult(Activity.RESULT_CANCELED);
        context = this;
        activity = this;
        mActionBar.setTitles("\u9080\u8bf7\u597d\u53cb\u8d5a\u871c\u5e01");

        // Both requests start at creation. Until their callbacks arrive, phoneNum is unset and the
        // claim area keeps whatever visibility it already had.
        getInviteReward();
        getBindInfo();
    }


    //***** 监听器 *****//
    private void setListener() {
        getMbBtn.setOnClickListener(this);
        weixinBtn.setOnClickListener(this);
        circleBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        renrenBtn.setOnClickListener(this);
    }

    private void getInviteMibi(String inviteId) {
        // The progress dialog opened here is closed in both callbacks.
        Utils.startProgressDialog(mActivity);
        M303Req req = new M303Req(inviteId);
        MesDataManager.getInstance().postData(this, req, M303Resp.class, new IBeanTaskListener() {
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onFinish(BaseResponseBean baseResponseBean) {
                if (baseResponseBean != null) {
                    M303Resp resp = (M303Resp) baseResponseBean;
                    String resMessage = "";
                    // Code 200 marks the claim as done: the result becomes OK and the claim area
                    // is hidden. Any other code shows a different message and leaves the area
                    // visible.
                    if (resp.code.equals("200")) {
                        setResult(RESULT_OK);
                        layout.setVisibility(View.GONE);
                        resMessage = "\u9886\u53d6\u6210\u529f!";
                    } else {
                        resMessage = "\u6bcf\u4e2a\u871c\u661f\u53f7\u53ea\u80fd\u9886\u53d6\u4e00\u6b21!";
                    }
                    Utils.showToast(context, resMessage);
                    // Hides the soft keyboard, which typing the inviter number may have opened,
                    // whether or not the claim succeeded.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Runs even when the bean is null, so an empty response still closes the dialog.
                Utils.stopProgressDialog();
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.showToast(context, "\u9886\u53d6\u5931\u8d25\uff01");
                Utils.stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getMbBtn:
                String inviteNum = invitePersonEt.getText().toString();
                // The checks run in order: first a bound phone number, then a non-empty inviter
                // number, and only then is the claim request sent. For example, with a bound phone
                // and the text 12345, it calls getInviteMibi with 12345.
                if (TextUtils.isEmpty(phoneNum)) {
                    Utils.showToast(context, "\u8bf7\u5148\u5b8c\u6210\u7ed1\u5b9a\u624b\u673a\u53f7\u4efb\u52a1");
                } else if (!inviteNum.equals("")) {
                    getInviteMibi(inviteNum);
                } else {
                    Utils.showToast(context, "\u8bf7\u586b\u5199\u9080\u8bf7\u4eba\u871c\u4e50\u53f7");
                }
                break;
            case R.id.weixinBtn:
                // The first two arguments go into the share request. The third picks the SDK in
                // share: 3 for a WeChat chat, 4 for the WeChat timeline, 2 for Weibo and 7 for QQ.
                // The last argument is null on every call here.
                getShareUrl(4, 3, 3, null);
                break;
            case R.id.circleBtn:
                getShareUrl(3, 3, 4, null);
                break;
            case R.id.sinaBtn:
                getShareUrl(1, 3, 2, null);
                break;
            case R.id.qqBtn:
                getShareUrl(5, 3, 7, null);
                break;
            default:
                break;
        }
    }

    /**
     * 获取应用的名字
     */
    public String getAppName() {
        // Looks up this app's own package info by its package name and returns the label the
        // package manager loads for it.
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.applicationInfo.loadLabel(getPackageManager()).toString();
    }

    /**
     * 分享到QQ
     *
     * @param shareImageUrl
     * @param content
     * @param url
     */
    private void shareToQQ(String shareImageUrl, String content, String url) {
        // The title and summary both get the same content string. The image is passed as a URL,
        // and targetUrl is the link the share opens.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1); // 设置分享的类型
        params.putString("title", content); // 标题 [必填]
        params.putString("summary", content); // 描述
        params.putString("targetUrl", url); // 分享之后跳转URL
        params.putString("imageUrl", shareImageUrl); // 分享的图片
        params.putString("appName", getAppName()); // 应用的名字
        // The outcome comes back to BaseUiListener.
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * QQ分享监听类
     */
    private class BaseUiListener implements IUiListener {

        /**
         * Success and error each show a toast; cancel does nothing.
         */
        @Override
        public void onComplete(Object response) {
            Utils.showToast(mActivity, "\u5206\u4eab\u6210\u529f");
        }

        @Override
        public void onError(UiError e) {
            Utils.showToast(mActivity, "\u5206\u4eab\u9519\u8bef");
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 获取邀请好友蜜币以及是否领取过
     */
    private void getInviteReward() {
        // Status 1 shows the claim area, with the reward amount in the button text. Status 2 hides
        // it. Any other status or code leaves the area as it was.
        ZRequest.getInstance(this).getInviteReward(new ZRequest.Result() {
            @Override
            public void onFinish(BaseResponseBean baseResponseBean) {
                if (baseResponseBean != null) {
                    M304Resp resp = (M304Resp) baseResponseBean;
                    if (resp.code == 200) {
                        if (resp.data.status == 1) {
                            layout.setVisibility(View.VISIBLE);
                            getMbBtn.setText("\u9886" + resp.data.reward + "\u871c\u5e01");
                        } else if (resp.data.status == 2) {
                            layout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server for share content and hands it to share. share_media is final so the
     * callback can read it.
     */
    private void getShareUrl(int type, int scene, final int share_media, final String iconUrl) {
        // Both callbacks close this dialog first, before any share SDK is started.
        Utils.startProgressDialog(mActivity);
        M197Req req = new M197Req(type, scene, "0");
        MesDataManager.getInstance().postData(this, req, M197Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean baseResponseBean) {
                        Utils.stopProgressDialog();
                        if (baseResponseBean != null) {
                            M197Resp resp = (M197Resp) baseResponseBean;
                            if (resp.code.equals("200")) {
                                if (resp.data != null) {
                                    // The bundled app icon is decoded as a bitmap for the WeChat
                                    // and Weibo thumbnails, while QQ gets the image URL from the
                                    // response instead.
                                    Bitmap bt = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.icon);
                                    String shareImageUrl = resp.data.icon_url;
                                    share(share_media, bt, shareImageUrl,
                                            resp.data.content, resp.data.url);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        Utils.stopProgressDialog();
                    }
                });
    }

    private void share(int whichPlan, Bitmap bt, String shareImageUrl, String content, String url) {
        // A media code other than 7, 2, 3 or 4 sends nothing.
        if (whichPlan == 7) {//QQ
            shareToQQ(shareImageUrl, content, url);
        } else if (whichPlan == 2) {//微博
            sendMultiMessage(shareImageUrl, content, url, bt);
        } else if (whichPlan == 3) {//好友
            wechatShare(0, bt, shareImageUrl, content, url);
        } else if (whichPlan == 4) {//朋友圈
            wechatShare(1, bt, shareImageUrl, content, url);
        }
    }

    private void wechatShare(int flag, Bitmap bt, String shareImageUrl, String content, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Flag 1 is the timeline, and only there is the title set; both scenes get the content as
        // the description.
        if (flag == 1) {
            msg.title = content;
        }
        msg.description = content;
        msg.setThumbImage(bt);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 picks a chat with a friend; any other value picks the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;// 好友或朋友圈
        api.sendReq(req);
    }

    /**
     * 创建多媒体(图片+文本)消息并分享到微博。
     */
    private void sendMultiMessage(String shareImageUrl, String content, String url, Bitmap bt) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();  // 添加文本
        // With null content a toast is shown, but the message is still sent carrying only the
        // image.
        if (content != null) {
            TextObject textObject = new TextObject();
            textObject.text = content;
            weiboMessage.textObject = textObject;
        } else {
            Utils.showToast(mActivity, "\u5206\u4eab\u5185\u5bb9\u4e0d\u53ef\u4e3a\u7a7a");
        }
        // 添加图片
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bt);
        weiboMessage.imageObject = imageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mShareType == SHARE_CLIENT) {
            // Direct client send, taken only when mShareType equals SHARE_CLIENT.
            mWeiboShareAPI.sendRequest(mActivity, request);
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            AuthInfo authInfo = new AuthInfo(mActivity.getApplicationContext(), "WEIBO_APP_KEY", "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // With no stored access token an empty token string is passed. The listener below
            // reports the outcome, error or cancel as toasts.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity.getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(mActivity, request, authInfo, token, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException arg0) {
                    Utils.showToast(InviteFriendsActivity.this.mActivity, "\u5206\u4eab\u5f02\u5e38");
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Utils.showToast(InviteFriendsActivity.this.mActivity, "\u5206\u4eab\u6210\u529f");
                }

                @Override
                public void onCancel() {
                    Utils.showToast(InviteFriendsActivity.this.mActivity, "\u5206\u4eab\u53d6\u6d88");
                }
            });
        }
    }

    /**
     * 获取用户绑定信息
     */
    private void getBindInfo() {
        // Scans the bound accounts and keeps the value of the entry typed tel. If several match,
        // the last one wins; with no match, phoneNum stays unchanged.
        ZRequest.getInstance(InviteFriendsActivity.this.mContext).getUserBindInfo(new ZRequest.Result() {
            @Override
            public void onFinish(BaseResponseBean baseResponseBean) {
                if (baseResponseBean != null) {
                    M402Resp resp = (M402Resp) baseResponseBean;
                    if (resp.code == 200) {
                        if (resp.data.list != null && resp.data.list.size() > 0) {
                            for (int i = 0; i < resp.data.list.size(); i++) {
                                if (resp.data.list.get(i).type.equals("tel")) {
                                    phoneNum = resp.data.list.get(i).value;
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
