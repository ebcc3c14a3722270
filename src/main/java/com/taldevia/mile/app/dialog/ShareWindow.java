/*
 * Shows a popup grid of share targets plus an optional delete cell, and turns a tap into either a
 * delete request or a share. Each platform code in whichPlans becomes an icon-and-label map in
 * listData, which the inner Adapter draws, so grid position i matches whichPlans[i]. A share tap
 * first posts an M197Req to get the share text and link. It then loads the image at shareImageUrl,
 * fills the matching Umeng share content and posts it through mController. A delete tap posts an
 * M103Req for the tid passed to setDel and hands the response code to OnDeleteBack; a set
 * OnShareScene overrides scene, owner id and pid on each tap.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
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

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M103Req;
import com.taldevia.mile.app.entity.requestbean.M197Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M103Resp;
import com.taldevia.mile.app.entity.responsebean.M197Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.crop.util.Log;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ShareWindow extends ZPopupWindow {
	/**删除按钮*/
	public static final int DEL = 4096;
	/**
	 * Set only by setDel; while false, getView collapses any DEL cell and the click handler never
	 * calls delAction.
	 */
	private boolean isHasDelete = false;
	private GridView shareGridView;
	private Adapter adapter;
	private ArrayList<HashMap<String, Object>> listData;
	private String tid;
	private String ownerId,pid;
	/**
	 * Scene sent with M197Req; replaced by setInfo, and on every share tap by OnShareScene when
	 * one is set.
	 */
	private int shareScene = 2;

	// 要分享的图片地址
	private String shareImageUrl = null;

	// 各个部分的宽高
	private int titleHeight = 62;
	/**
	 * Heights are in dp; one title plus one grid row is 62 + 88 = 150 dp before conversion to
	 * pixels.
	 */
	private int gridLineHeight = 88;
	private Activity mActivity;
	private View mView;
	
	public ShareWindow(Activity act, View view) {
		mActivity = act;
		mView = view;
		// 自定义三方分享：7 QQ空间，2 新浪，3 微信，4 朋友圈，DEL 删除
		whichPlans = new int[] { 7,
				2,
				3,
				4,
				DEL
				};
		

		// The popup spans the full screen width and is sized for a single row of cells.
		int w = Utils.getScreenWidth(act);
		int h = Utils.convertDipOrPx(act, titleHeight + gridLineHeight);
		init(act, view, R.layout.share_pannel, w, h, 6);
		

	}
	
	/**
	 * Same as the default constructor, but the caller chooses the codes, and their order sets the
	 * order of the cells.
	 */
	public ShareWindow(Activity act, View view, int[] which_plans) {
		mActivity = act;
		mView = view;
		whichPlans = which_plans;
		int w = Utils.getScreenWidth(act);
		int h = Utils.convertDipOrPx(act, titleHeight + gridLineHeight);
		init(act, view, R.layout.share_pannel, w, h, 6);
		
	}

	public void setImageUrl(String url) {
		this.shareImageUrl = url;
	}
	
	/**
	 * These values feed getShareUrl only while no OnShareScene listener is set.
	 */
	public void setInfo(int shareScene,String ownerId, String pid) {
		this.shareScene = shareScene;
		this.ownerId = ownerId;
		this.pid = pid;
	}

	@Override
	protected void pageInit() {
		shareGridView = (GridView) this.getParent().findViewById(R.id.shareGridView);

		// 微信设置
		UMWXHandler wxHandler = new UMWXHandler(mActivity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();

		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// setToCircle makes this second WeChat handler post to Moments instead of a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// QQ和QZone设置
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// mController, used just below, is set by its field initializer, and field initializers
		// run before any constructor body, so it already exists here although it is declared
		// further down.
		qZoneSsoHandler.addToSocialSDK();

		// 新浪微博
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	@Override
	protected void pageData() {
		listData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> mapData = null;
		
		// One map per code, in whichPlans order, keeps listData index i describing whichPlans[i];
		// both getView and the click handler depend on that alignment. The "ico" entry holds a
		// drawable resource id that getView parses back from its string form.
		for (int i = 0; i < whichPlans.length; i++) {
			if (whichPlans[i] == 7) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.umeng_socialize_qzone_on);
				mapData.put("name", "QQ空间");
			}else if (whichPlans[i] == 3) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.umeng_socialize_wechat);
				mapData.put("name", "微信");
			}else if (whichPlans[i] == 4) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.umeng_socialize_wxcircle);
				mapData.put("name", "朋友圈");
			}else if (whichPlans[i] == 2) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.umeng_socialize_sina_on);
				mapData.put("name", "新浪");
			}else if (whichPlans[i] == DEL) {
				mapData = new HashMap<String, Object>();
				mapData.put("ico", R.drawable.bt_delete);
				mapData.put("name", "删除");
			}
			listData.add(mapData);

		}
		
		// Columns equal the number of cells, capped at 4; five codes give 4 columns and a second
		// row, three codes give 3 columns.
		int colums = listData.size();
		if(listData.size() > 4){
			colums = 4;
		}
		shareGridView.setNumColumns(colums);
		adapter = new Adapter();
		shareGridView.setAdapter(adapter);
	}

	@Override
	protected void pageListener() {
		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The delete cell is taken to be the last one. Every other tap, and every tap
				// while delete is off, maps the position back to its platform code through
				// whichPlans[position].
				if(isHasDelete && position == listData.size()-1){
					delAction();
				}else{
					if (onShareScene != null) shareScene = onShareScene.getShareScene();
					getShareUrl(whichPlans[position],getType(whichPlans[position]), shareScene);
				}
			}
		});

	}
	
	/**
	 * Turns on the delete cell for tid and re-runs init with height for whichPlans.length / 5 + 1
	 * rows; five codes give 2 rows, so 62 + 88 * 2 = 238 dp. notifyDataSetChanged then redraws the
	 * cells so the DEL cell can show.
	 */
	public void setDel(String tid){
		isHasDelete = true;
		this.tid = tid;
		int row = whichPlans.length / 5 + 1;
		int w = Utils.getScreenWidth(mActivity);
		int h = Utils.convertDipOrPx(mActivity, titleHeight + gridLineHeight * row);
		init(mActivity, mView, R.layout.share_pannel, w, h, 6);
		adapter.notifyDataSetChanged();
	}

	/**分享平台代码转为请求类型*/
	private int getType(int i) {
		// Converts a platform code into the request type for M197Req: Sina 2 gives 1, WeChat 3
		// gives 4, Moments 4 gives 3, QZone 7 gives 5, and any other code gives -1.
		int type = -1;
		switch (i) {
		case 2:
			type = 1;
			break;
		case 3:
			type = 4;
			break;
		case 4:
			type = 3;
			break;
		case 7:
			type = 5;
			break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 * The popup closes however the request ends. Only a non-null response reaches OnDeleteBack,
	 * along with its code.
	 */
	private void delAction(){
		Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().postData(mActivity, new M103Req(tid,ownerId), M103Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean beanData) {
				Utils.stopProgressDialog();
				close();
				if(beanData != null){
					M103Resp bean = (M103Resp) beanData;
					if (onDeleteBack != null) onDeleteBack.deleteBack(bean.code);
				}
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				Utils.stopProgressDialog();
				close();
			}
		});
	}

	/**获取分享url*/
	private void getShareUrl(final int whitchPlan,int type,int shareScene) {
		// The ids default to the ones from setInfo; a set OnShareScene supplies them instead at
		// the moment of the tap.
		String id = ownerId;
		String envid = pid;
		if (onShareScene != null) {
			id = onShareScene.getOwnerId();
			envid = onShareScene.getPid();
		}
		// Every exit below closes this progress dialog: a null response, a non-200 code, a missing
		// image URL, an image load that fails or is cancelled, a network failure, and a completed
		// image load just before share.
		Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().postData(mActivity, new M197Req(type, shareScene, id, envid),
				M197Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						if (bean != null) {
							final M197Resp resp = (M197Resp) bean;
							// Only code "200" with data present goes on; resp.data.content and
							// resp.data.url become the share text and the link.
							if (resp.code.equals("200") && resp.data != null) {
								// 加载图片
								if (shareImageUrl != null) {
									// The image is fetched at a 100 by 100 target size. Sharing
									// starts only once loading completes, with the bitmap wrapped
									// as a UMImage.
									ImageLoader.getInstance().loadImage(shareImageUrl, new ImageSize(100, 100), new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											Utils.stopProgressDialog();
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											Utils.stopProgressDialog();
											share(getWhichPlan(whitchPlan), new UMImage(mActivity, loadedImage), resp.data.content, resp.data.url);
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											Utils.stopProgressDialog();
										}
									});
								} else {
									Utils.stopProgressDialog();
									Toast.makeText(mActivity, "图片地址为空", 0).show();
								}
							} else {
								Utils.stopProgressDialog();
								Toast.makeText(mActivity, "获取分享信息失败", 0).show();
							}

						} else {
							Utils.stopProgressDialog();
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.stopProgressDialog();
						Toast.makeText(mActivity, "网络请求失败", 0).show();
					}
				});

	}

	/**
	 * Umeng service shared by pageInit and the share helpers; each *Set method gives it the share
	 * media that postShare then sends.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("蜜乐_分享");

	/**
	 * Draws listData as grid cells and keeps the found views in a Holder tag, so a recycled cell
	 * skips the findViewById lookups.
	 */
	protected class Adapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		protected class Holder {
			public RelativeLayout shareLayout;
			public ImageView icoIv;
			public TextView nameTv;
		}

		public Adapter() {
			layoutInflater = LayoutInflater.from(mActivity);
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
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			Holder holder = null;
			if (cView == null) {
				holder = new Holder();
				cView = layoutInflater.inflate(R.layout.item_share_pannel, null);
				holder.shareLayout = (RelativeLayout) cView.findViewById(R.id.shareLayout);
				holder.icoIv = (ImageView) cView.findViewById(R.id.icoIv);
				holder.nameTv = (TextView) cView.findViewById(R.id.nameTv);
				cView.setTag(holder);
			} else {
				holder = (Holder) cView.getTag();
			}
			holder.icoIv.setImageResource(Integer.parseInt(listData.get(position).get("ico").toString()));
			holder.nameTv.setText(listData.get(position).get("name").toString());
			// A DEL cell stays in the list but is collapsed with GONE until setDel turns delete
			// on.
			if(!isHasDelete && whichPlans[position] == DEL){
				holder.shareLayout.setVisibility(View.GONE);
			}
			return cView;
		}
	}

	/**
	 * Fills the content for the chosen platform, then posts it. onComplete closes the progress
	 * dialog again whatever eCode it reports.
	 */
	private void share(SHARE_MEDIA share_media, UMImage mUMImgBitmap, String content, String url) {
		if (share_media == SHARE_MEDIA.SINA) {
			sinaSet(mUMImgBitmap, content, url);
		} else if (share_media == SHARE_MEDIA.WEIXIN) {
			wxSet(mUMImgBitmap, content, url);
		}else if (share_media == SHARE_MEDIA.QZONE) {
			qzoneSet(mUMImgBitmap, content, url);
		} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
			wxCircleSet(mUMImgBitmap, content, url);
		} 
		
		mController.postShare(mActivity, share_media, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				Log.e("开始分享");
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				Utils.stopProgressDialog();
				Log.e("分享结束");
			}
		});
		
	}
	
	/**新浪原生分享*/
	private void sinaSet(UMImage mUMImgBitmap,String content,String url){
		// 设置分享内容
		SinaShareContent sina = new SinaShareContent(mUMImgBitmap);
		// Sina gets the link appended to the text after a space, so content "abc" and url u give
		// "abc u".
		sina.setShareContent(content + " " + url);
		sina.setAppWebSite(url);
		sina.setTargetUrl(url);
		mController.setShareMedia(sina);
	}
	
	/**人人网分享*/
	private void renSet(UMImage mUMImgBitmap,String content,String url){
		RenrenShareContent rr = new RenrenShareContent(mUMImgBitmap);
		rr.setShareContent(content + " " + url);
		rr.setAppWebSite(url);
		rr.setTargetUrl(url);
		mController.setShareMedia(rr);
	}
	
	/**微信朋友版*/
	private void wxSet(UMImage mUMImgBitmap,String content,String url){
		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setShareContent(content);
		weixinContent.setAppWebSite(url);
		weixinContent.setTargetUrl(url);
		mController.setShareMedia(weixinContent);
	}
	
	/**QQ空间*/
	private void qzoneSet(UMImage mUMImgBitmap,String content,String url){
		//设置QQ空间分享内容
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		// QZone content receives the image through setShareImage rather than through its
		// constructor.
		qZoneShareContent.setShareContent(content);
		qZoneShareContent.setAppWebSite(url);
		qZoneShareContent.setTargetUrl(url);
		qZoneShareContent.setShareImage(mUMImgBitmap);
		mController.setShareMedia(qZoneShareContent);
	}
	
	/**微信朋友圈*/
	private void wxCircleSet(UMImage mUMImgBitmap,String content,String url){
		CircleShareContent circleMedia = new CircleShareContent(mUMImgBitmap);
		circleMedia.setShareContent(content);
		// The same text is set as both the content and the title.
		circleMedia.setTitle(content);
		circleMedia.setAppWebSite(url);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
	}
	

	/**
	 * Platform codes for the grid, one per cell, in display order; only the constructors assign
	 * it.
	 */
	private int[] whichPlans;
	/**
	 * Maps a platform code to its Umeng target: 1 QQ, 2 Sina, 3 WeChat, 4 Moments, 6 Tencent, 7
	 * QZone. Every other code, DEL included, gives null.
	 */
	private static SHARE_MEDIA getWhichPlan(int whitchPlan) {
		SHARE_MEDIA share_media = null;
		switch (whitchPlan) {
		case 1:
			share_media = SHARE_MEDIA.QQ;
			break;
		case 2:
			share_media = SHARE_MEDIA.SINA;
			break;
		case 3:
			share_media = SHARE_MEDIA.WEIXIN;
			break;
		case 4:
			share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case 6:
			share_media = SHARE_MEDIA.TENCENT;
			break;
		case 7:
			share_media = SHARE_MEDIA.QZONE;
			break;

		default:
			break;
		}
		return share_media;
	}
	
	
	/**场景接口*/
	public interface OnShareScene{
		/**获取所有者id*/
		public String getOwnerId();
		/**获取pid*/
		public String getPid();
		/**获取分享的场景*/
		public int getShareScene();
	}
	
	/**
	 * When set, this listener is asked on each share tap for the scene, owner id and pid,
	 * overriding setInfo.
	 */
	private OnShareScene onShareScene;
	public void setOnShareScene(OnShareScene onShareScene1){
		this.onShareScene = onShareScene1;
	}
	
	/**
	 * Receives the M103Resp code once a delete request returns a non-null response.
	 */
	private OnDeleteBack onDeleteBack;
	public void setOnDeleteBack(OnDeleteBack onDeleteBack1){
		this.onDeleteBack = onDeleteBack1;
	}
	public interface OnDeleteBack{
		public void deleteBack(int code);
	}

}
