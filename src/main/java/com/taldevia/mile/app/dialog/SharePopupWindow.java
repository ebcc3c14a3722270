/*
 * Shows a popup grid of share and action targets, built from an array of plan codes, and carries
 * out the one tapped. A share tap posts an M197Req for the share content, target URL and icon URL,
 * loads the icon as a 100x100 bitmap, then hands all three to the WeChat, Sina Weibo or QQ Zone
 * SDK before closing the popup. Delete posts an M103Req and passes the result code to
 * OnDeleteBack. Report opens a ReportWindow, and blacklist toggles the user's blacklist state
 * after a confirmation dialog. Owner, pid and scene come from setInfo unless an OnShareScene
 * listener is set, and sharing needs a non-null URL from setImageUrl first.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.taldevia.mile.app.AccessTokenKeeper;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M103Req;
import com.taldevia.mile.app.entity.requestbean.M197Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M103Resp;
import com.taldevia.mile.app.entity.responsebean.M197Resp;
import com.taldevia.mile.app.manager.ShareManager;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.sinaopenapi.StatusesAPI;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Extends ZPopupWindow and overrides its pageInit, pageData and pageListener hooks to set up the
 * SDK handles, the grid items and the tap handling.
 */
public class SharePopupWindow extends ZPopupWindow {

	private Activity mActivity;
	private View mView;
	private GridView shareGridView;
    /**
     * Plan codes in display order, as read by pageData: 2 Sina, 3 WeChat friend, 4 WeChat Moments,
     * 7 QQ Zone, 4096 delete, 4097 report, 4098 blacklist. Grid position i maps to whichPlans[i].
     */
    private int whichPlans[];
	/**
	 * Report category handed to ReportWindow.setData; setInfo replaces it.
	 */
	private int reportType = 2;

	private Adapter adapter;
	private ArrayList<HashMap<String, Object>> listData;

	/**
	 * Scene code sent in the M197Req. At tap time it is replaced by OnShareScene.getShareScene()
	 * when a listener is set.
	 */
	private int shareScene = 2;
	private String ownerId;
	private String pid;

	private OnShareScene onShareScene;
	private IWXAPI api;
	// IWeiboAPI
	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Gates the delete cell. It is shown and acts on tap only while true, which is set by setDel
	 * and reset by setInfo.
	 */
	private boolean isHasDelete = false;
	public String TAG = "LoginActivity---->";
	private OnDeleteBack onDeleteBack;
	private String tid;
	private String uid;
	private String name;
	/**
	 * Never reassigned in this class, so sendMultiMessage always takes its SHARE_ALL_IN_ONE
	 * branch.
	 */
	private int mShareType = 2;
	private StatusesAPI statusesAPI;
	
	/**授权信息**/
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	
	private SsoHandler mSsoHandler;
	private String shareImageUrl = null;
	// 腾讯QQ分享
	private Tencent mTencent;
	
	private Weibo mWeibo;
	
	/**
	 * 分享入口
	 */
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	
	/**
	 * Heights passed through Utils.convertDipOrPx. The popup height is one title plus 88 per grid
	 * row.
	 */
	private int titleHeight = 62;
	private int gridLineHeight = 88;

	public SharePopupWindow(Activity context,View parent) {
		this.mActivity = context;
		this.mView = parent;
		// The default set has six entries. The popup height here is 62 + 88 = 150 before
		// conversion.
		whichPlans = new int[]{4, 3, 2, 7, 4097, 4096};
		int screenWidth = Utils.getScreenWidth(mActivity);
		int screenHeight = Utils.convertDipOrPx(mActivity, titleHeight + gridLineHeight);
		init(context, parent, R.layout.share_pannel, screenWidth, screenHeight, 6);
	}
	
	public SharePopupWindow(Activity context,View parent,int[] whichPlans) {
		this.mActivity = context;
		this.mView = parent;
		this.whichPlans = whichPlans;
		int row = 1;
		// Rows for a five-column grid. Six plans give 6 / 5 + 1 = 2 rows, so the height is 62 +
		// 176 = 238. Three plans give 3 / 5 + 1 = 1 row.
		if(whichPlans.length % 5 != 0){
			row = (whichPlans.length / 5) + 1 ;
		}
        int screenWidth = Utils.getScreenWidth(mActivity);
        int screenHeight = Utils.convertDipOrPx(mActivity, titleHeight + gridLineHeight * row);
        init(context, parent, R.layout.share_pannel, screenWidth, screenHeight, 6);
	}

	@Override
	protected void pageInit() {
		// The grid must come from the inflated popup layout, so this assumes init has already
		// inflated share_pannel.
		shareGridView = (GridView) getParent().findViewById(R.id.shareGridView);
		
		//第二步：获取接下来的所要用到的IWXAPI的api
		api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
		//第三步：将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		//第一步：初始化新浪微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getContext(), "YOUR_SINA_APP_KEY", true);
		//第二步：注册
		mWeiboShareAPI.registerApp();
		mAuthInfo = new AuthInfo(getContext(), "YOUR_SINA_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The SSO handler and AuthInfo are built from the same key. sendMultiMessage passes
		// mAuthInfo so the Weibo SDK can authorise when the stored token is missing.
		mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
		//请将此处的appid换成自己的appid
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
		// The report window is created once here and reused for every report tap.
		reportWindow = new ReportWindow(mActivity);
	}

	/**
	 * Sets the fallback owner and pid and the report type, and turns delete off until setDel. An
	 * OnShareScene listener, if set, overrides the scene, owner and pid at click time.
	 */
	public void setInfo(int shareScene, String ownerId, String pid,int type) {
		this.shareScene = shareScene;
		this.ownerId = ownerId;
		this.pid = pid;
		this.reportType = type;
		this.isHasDelete = false;
		// Uses the adapter created in pageData, so the grid must be built before this is called.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void pageData() {
		listData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> mapData = null;
		// Each pass appends one map with icon, label and id, in the same order as whichPlans. The
		// adapter's positions therefore line up with whichPlans indexes.
		for (int i = 0; i < whichPlans.length; i++) {
			if (whichPlans[i] == 7) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.qq_iv);
				mapData.put("name", "QQ空间");
				mapData.put("id", 7);
			} else if (whichPlans[i] == 3) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.weixin_iv);
				mapData.put("name", "微信");
				mapData.put("id", 3);
			} else if (whichPlans[i] == 4) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.wxcircle);
				mapData.put("name", "朋友圈");
				mapData.put("id", 4);
			} else if (whichPlans[i] == 2) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.sina_iv);
				mapData.put("name", "新浪");
				mapData.put("id", 2);
			} else if (whichPlans[i] == 4096) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.bt_delete);
				mapData.put("name", "删除");
				mapData.put("id", 4096);
			}  else if (whichPlans[i] == 4097) {//举报
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.bt_inform);
				mapData.put("name", "举报");
				mapData.put("id", 4097);
			} else if (whichPlans[i] == 4098) {//拉黑
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.bt_u_delete);
				mapData.put("name", "拉黑");
				mapData.put("id", 4098);
			}
			listData.add(mapData);
		}
		// Column count is the item count capped at five. Three items give three columns, and six
		// give five columns over two rows.
		int colums = listData.size();
		if(listData.size() > 5){
			colums = 5;
		}
		shareGridView.setNumColumns(colums);
		adapter = new Adapter();
		shareGridView.setAdapter(adapter);
	}

	private ReportWindow reportWindow;
	@Override
	protected void pageListener() {
		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id comes from Adapter.getItemId, which is the plan code itself, not the
				// position.
				if (isHasDelete && id == 4096) {// 删除
					delAction();
				}else if(id == 4097){
					reportWindow.setData(ownerId, pid, reportType);
					reportWindow.show();
					// The share popup closes as the report window opens, so only one of them is
					// showing.
					close();
				} else if(id == 4098){
					if (TextUtils.isEmpty(uid)) {
						Toast.makeText(mActivity, "uid不能为空", Toast.LENGTH_SHORT).show();
					}else {
						toBlackList(uid, name);
					}
				} else {// 分享的工具
					if (onShareScene != null) {
						// Refreshes the scene from the listener on every tap, so the request
						// reflects the caller's current state rather than the value from setInfo.
						shareScene = onShareScene.getShareScene();
					}
					int type = getType(whichPlans[position]);
					getShareUrl(whichPlans[position], type, shareScene);
				}
			}
		});
	}

	/**
	 * Converts a plan code into the type value the M197Req expects: 3 to 4, 4 to 3, 7 to 5 and 2
	 * to 1. Any other code gives -1.
	 */
	private int getType(int position) {
		int value = -1;
		switch (position) {
		case 3://微信好友
			value = 4;
			break;
		case 4://微信朋友圈
			value = 3;
			break;
		case 7://QQ空间
			value = 5;
			break;
		case 2://新浪微博
			value = 1;
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * 从网络获取分享的url
	 * 
	 * @param whitchPlan
	 * @param type
	 * @param shareScene
	 */
	private void getShareUrl(final int whitchPlan, final int type, int shareScene) {
		final String tempOwnerId;
		final String tempPid;
		// Owner and pid are captured into finals here so the async callback uses the values from
		// this tap.
		if (onShareScene != null) {
			tempOwnerId = onShareScene.getOwnerId();
			tempPid = onShareScene.getPid();
		} else {
			tempOwnerId = ownerId;
			tempPid = pid;
		}

		// Every exit from the callback below stops this dialog. On success, share stops it after
		// dispatching, while the failure, empty-image and cancel paths stop it directly.
		Utils.startProgressDialog(mActivity);
		M197Req req = new M197Req(type, shareScene, tempOwnerId, tempPid);
		MesDataManager.getInstance().postData(mActivity, req, M197Resp.class,new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				if (bean != null) {
					final M197Resp resp = (M197Resp) bean;
					// A response counts as success only when its code string is "200" and its data
					// is present.
					if (resp.code.equals("200") && resp.data != null) {
						if (shareImageUrl != null) {
							// The field is overwritten with the icon URL from the response. That
							// URL is both loaded here and passed on to QQ Zone, which takes a URL
							// rather than a bitmap.
							shareImageUrl = resp.data.icon_url;
							ImageLoader.getInstance().loadImage(shareImageUrl,new ImageSize(100, 100), new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
									Utils.stopProgressDialog();
								}

								@Override
								public void onLoadingComplete(String imageUri,View view, final Bitmap bt) {
									// Sharing starts only after the bitmap arrives. If loading
									// fails or is cancelled, the dialog is stopped and nothing is
									// shared.
									share(getWhichPlan(whitchPlan), bt, shareImageUrl, resp.data.content, resp.data.url);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									Utils.stopProgressDialog();
								}
							});
						} else {
							Utils.stopProgressDialog();
							Toast.makeText(mActivity, "图片地址为空", Toast.LENGTH_SHORT).show();
						}
					} else {
						Utils.stopProgressDialog();
						Toast.makeText(mActivity, "获取分享信息失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Utils.stopProgressDialog();;
				}
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				Utils.stopProgressDialog();
				Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns 1, 2, 3, 4, 6 and 7 unchanged and -1 for anything else. A code outside that set,
	 * such as 4096, therefore matches no branch in share.
	 */
	private static int getWhichPlan(int whichPlan) {
		int platValue = -1;
		switch (whichPlan) {
		case 1:
			platValue = 1;
			break;
		case 2:
			platValue = 2;
			break;
		case 3:
			platValue = 3;
			break;
		case 4:
			platValue = 4;
			break;
		case 6:
			platValue = 6;
			break;
		case 7:
			platValue = 7;
			break;
		default:

			break;
		}
		return platValue;
	}

	/**
	 * 原生分享
	 * 
	 * @param whichPlan
	 * @param bt
	 * @param shareImageUrl
	 * @param content
	 * @param url
	 */
	private void share(int whichPlan, Bitmap bt, String shareImageUrl,
			String content, String url) {
		// Plan 7 goes to QQ Zone, 2 to Sina and 3 or 4 to WeChat. Plan 3 passes scene flag 0
		// (friend) and plan 4 passes flag 1 (Moments).
		if (whichPlan == 7) {
			shareToQzone(shareImageUrl, content, url);
		} else if (whichPlan == 2) {
			if (mWeiboShareAPI.isWeiboAppInstalled()) {
				sendMultiMessage(shareImageUrl, content, url,bt);
			}else{
				// Without the Weibo app installed, the bitmap and text go through ShareManager
				// instead of the SDK request.
				ShareManager.getInstance(mActivity).shareToSinaSilently(bt, content);
			}
		} else if (whichPlan == 3) {
			wechatShare(0,bt,shareImageUrl, content, url);
		} else if (whichPlan == 4) {
			wechatShare(1,bt,shareImageUrl, content, url);
		}
		// Runs after every dispatch, whatever the plan. The platform SDKs report their results
		// through their own listeners later.
		close();
		Utils.stopProgressDialog();
	}
	
	/**
	 * 第三方应用发送请求消息到微博， 唤起微博分享界面。
	 */
	private void sendMultiMessage(String shareImageUrl, String content, String url, Bitmap bt) {

	    // 1. 初始化微博的分享消息
	    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Null content only shows a toast. The request is still sent, carrying the image without a
        // text object.
        if (content != null) {
            TextObject textObject = new TextObject();
            textObject.text = content;
            weiboMessage.textObject = textObject;
        } else {
            Utils.showToast(mActivity, "分享内容不能为空");
        }
        // 分享图片
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bt);
        weiboMessage.imageObject = imageObject;
	    
	    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    // The current time in milliseconds serves as the transaction id, so requests made in
	    // different milliseconds get distinct ids.
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    request.multiMessage = weiboMessage;
	    
	    if(mShareType == SHARE_CLIENT){
	    	mWeiboShareAPI.sendRequest((Activity) getContext(), request); 
	    }else if(mShareType == SHARE_ALL_IN_ONE){
	    	// 带上已保存的授权凭证发送，需要时通过 AuthInfo 授权
	    	Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());
	    	// With no stored token, an empty string is passed and the SDK can authorise using
	    	// mAuthInfo.
	    	String token = "";
	    	if (accessToken != null) {
	    		token = accessToken.getToken();
	    	}
	    	mWeiboShareAPI.sendRequest(mActivity, request, mAuthInfo, token, new WeiboAuthListener() {
	    		
	    		@Override
	    		public void onWeiboException( WeiboException e ) {
	    			Utils.showToast(mActivity, "分享异常");
	    		}
	    		
	    		@Override
	    		public void onComplete( Bundle bundle ) {
	    			// The token returned on completion replaces the stored one, so later shares
	    			// can reuse it.
	    			Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
	    			AccessTokenKeeper.writeAccessToken(mActivity, newToken);
	    			Utils.showToast(mActivity, "分享成功");
	    		}
	    		
	    		@Override
	    		public void onCancel() {
	    			Utils.showToast(mActivity, "分享取消");
	    		}
	    	});
	    }
	}
	
	private void wechatShare(int flag,Bitmap bt,String shareImageUrl,String content, String url) {
        if (api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
        	webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // Only the Moments share (flag 1) sets a title. Both scenes use the content as the
            // description and the bitmap as the thumbnail.
            if(flag == 1){
            	msg.title = content;
            }
            msg.description = content;
            msg.setThumbImage(bt);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share";
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // The broadcast is sent before the request, on each share for which WeChat is
            // installed.
            Utils.sendBroadcast(mActivity, "broadcast_allplatform_show");
            api.sendReq(req);
        }else{
        	Utils.showToast(mActivity, "请下载微信客户端后分享!");
        }
    }
	
	private void shareToQzone(String shareImageUrl, String content, String url){
		final Bundle params = new Bundle();
		// Request type 1 with a title, summary, target URL and a one-element image URL list. The
		// icon URL is passed as is, not the loaded bitmap.
		params.putInt("req_type", 1);
		params.putString("title", content);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareImageUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(mActivity, params, new IUiListener() {

			@Override
			public void onComplete(Object response) {
				Utils.showToast(mActivity, "分享成功");
			}

			@Override
			public void onError(UiError uiError) {
				Utils.showToast(mActivity, "分享错误");
			}

			@Override
			public void onCancel() {
				Utils.showToast(mActivity, "分享取消");
			}
		});
	}

	/**
	 * Must be given a non-null value before a share tap, or getShareUrl shows the empty-image
	 * toast and stops.
	 */
	public void setImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	/**
	 * 开启删除功能
	 * 
	 * @param tid
	 */
	public void setDel(String tid) {
		this.isHasDelete = true;
		this.tid = tid;
		
	    // Uses the same row formula as the array constructor and re-runs init with the same layout
	    // and sizes. The adapter is then refreshed so the delete cell shows now that isHasDelete
	    // is true.
	    int row = 1;
		if(whichPlans.length % 5 != 0){
			row = (whichPlans.length / 5) + 1 ;
		}

        int screenWidth = Utils.getScreenWidth(mActivity);
        int screenHeight = Utils.convertDipOrPx(mActivity, titleHeight + gridLineHeight * row);
        init(mActivity, mView, R.layout.share_pannel, screenWidth, screenHeight, 6);
        adapter.notifyDataSetChanged();
	}

	private void delAction() {
		Utils.startProgressDialog(getActivity());
		// Deletes by the tid from setDel and the ownerId from setInfo.
		M103Req req = new M103Req(tid, ownerId);
		MesDataManager.getInstance().postData(getActivity(), req,M103Resp.class, new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				// The dialog stops and the popup closes on both outcomes. The listener is called
				// only when a bean arrives and a listener is set.
				Utils.stopProgressDialog();
				close();
				if (bean != null) {
					M103Resp resp = (M103Resp) bean;
					if (onDeleteBack != null) {
						onDeleteBack.deleteBack(resp.code);
					}
				}
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				Utils.stopProgressDialog();
				close();
			}
		});
	}

	/**
	 * Sets the user that the blacklist item acts on. An empty uid makes the tap show a toast
	 * instead.
	 */
	public void setStarInfo(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}
	
	private void toBlackList(final String uid,final String name) {
		
		// Reads the locally saved flag, not the server list, to decide whether the dialog offers
		// to unblock or to block.
		boolean isBalck = ChatUtils.getBlackPeople(uid);
		if(isBalck){
			final PromptDialog dialog = new PromptDialog(mActivity, "提示", "是否解除拉黑"+name);
			dialog.setSureTitle("确定");
			dialog.setCancelTitle("取消");
			dialog.setSureListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The server list and the local flag change together. If the call throws, the
					// local flag is left as it was and the dialog stays open.
					try {
						//解除黑名单
						EMContactManager.getInstance().deleteUserFromBlackList(uid);
						ChatUtils.saveBlackPeople(uid, false);
						dialog.dismiss();
						Utils.showToast(mActivity, "已经解除拉黑");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		}else{
			final PromptDialog dialog = new PromptDialog(mActivity, "提示", "是否拉黑"+name);
			dialog.setSureTitle("确定");
			dialog.setCancelTitle("取消");
			dialog.setSureListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						//加入黑名单
						EMContactManager.getInstance().addUserToBlackList(uid,true);
						ChatUtils.saveBlackPeople(uid, true);
						Utils.showToast(mActivity, "已经加入黑名单，您将不会接收到他的消息了");
						dialog.dismiss();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		}
	}
	
	protected class Adapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public Adapter() {
			layoutInflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Parses the "id" stored by pageData, so onItemClick receives the plan code as its id.
			return Integer.parseInt(listData.get(position).get("id").toString());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = layoutInflater.inflate(R.layout.item_share_pannel, null);
				holder.shareLayout = (RelativeLayout) convertView
						.findViewById(R.id.shareLayout);
				holder.icoIv = (ImageView) convertView.findViewById(R.id.icoIv);
				holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.icoIv.setImageResource(Integer.parseInt(listData.get(position)
					.get("ico").toString()));
			holder.nameTv.setText(listData.get(position).get("name").toString());

			// Hides the delete cell while delete is off. Its position in the grid is kept, so
			// indexes still match whichPlans.
			if(!isHasDelete && whichPlans[position] == 4096){
				holder.shareLayout.setVisibility(View.GONE);
			}

			return convertView;
		}

		protected class Holder {
			public RelativeLayout shareLayout;
			public ImageView icoIv;
			public TextView nameTv;
		}

	}

	/**
	 * Supplies scene, owner and pid at tap time, taking precedence over the values from setInfo.
	 */
	public interface OnShareScene {
		int getShareScene();

		String getOwnerId();

		String getPid();
	}

	public void setOnShareScene(OnShareScene onShareScene) {
		this.onShareScene = onShareScene;
	}

	public void setOnDeleteBack(OnDeleteBack onDeleteBack) {
		this.onDeleteBack = onDeleteBack;
	}

	public interface OnDeleteBack {
		/**
		 * Receives the code from the delete response, called only when a response bean was
		 * returned.
		 */
		void deleteBack(int code);
	}
}
