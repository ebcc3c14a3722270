/*
 * Backs a feed list in which each M118Resp.MList row shows a picture grid, a video player or a
 * voice player, chosen by its type, under an author header with follow, gift, comment and share
 * actions. getView builds or reuses a Holder, sets up the media area and any lock overlay, then
 * wires listeners that use the single SendGiftWindow and SharePopupWindow created in init. Tapping
 * the lock on an unpaid private post calls selectPrivate, then showBuyDialog, then buyPrivate, and
 * finally setVisiable to reveal the media in place. playCurrent records which row is current and
 * broadcasts control intents for unlocked video and voice rows. The gift listener writes new
 * counts straight into the row's bean and back into listData.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.activity.CommentActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.RegisterActivity;
import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M331Req;
import com.taldevia.mile.app.entity.requestbean.M332Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M118Resp;
import com.taldevia.mile.app.entity.responsebean.M331Resp;
import com.taldevia.mile.app.entity.responsebean.M332Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.VoicePlayView;
import com.taldevia.mile.app.wediget.ZVideoView;
import com.taldevia.mile.app.wediget.ZVoicePictureView;
import com.taldevia.mile.app.wediget.clickSpan.TopicClickSpan;
import com.taldevia.mile.app.widget.ProgressHUD;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 话题Adapter
 */
public class TopicAdapter extends ZBaseAdapter {
	/**
	 * Joined with a post id to form the stop-playing key for video and voice views, e.g. post "42"
	 * gives "TopicAdapter_42", so each row's player has its own key.
	 */
	private final String TAG = "TopicAdapter_";
	private LayoutInflater layoutInflater;
	/**
	 * Rows are indexed by list position in getView, playCurrent, the gift listener and
	 * MyOnItemClicListener; setDataSource replaces the whole list.
	 */
	private ArrayList<M118Resp.MList> listData;
	/**
	 * circleOptions loads avatars with a rounded displayer of radius 100; both sets cache on disk
	 * only and decode as RGB_565 with power-of-two sampling.
	 */
	private DisplayImageOptions options, circleOptions;
	private GetAttenetionCallBack getAttention;
	private GiftCallBack addGood;
	/**
	 * One gift window serves every row; a row's listener and ids are set on it only when that
	 * row's gift button is tapped.
	 */
	private SendGiftWindow sendGiftWindow;
	/**
	 * Type codes compared with MList.type in getView, setVisiable and playCurrent, and with the
	 * which argument of giftAnim.
	 */
	public static final int Media_Image = 1;
	/** 视频类型 **/
	public static final int Media_Video = 2;
	/** 语音类型 **/
	public static final int Media_Voice = 3;
	/** 话题点击回调 */
	private GotoResult gotoResult;
	/**
	 * Starts at -1, so the first playCurrent call with any index, 0 included, counts as a change.
	 */
	private int currentIndex = -1;
	private int lastIndex = 0;
	/**
	 * When false, every row's author header is hidden.
	 */
	private boolean isVisable = true;
	/**
	 * When non-null, sendGift writes the new gift count into this view instead of the row's own
	 * giftTv.
	 */
	private TextView lastClickGift;
	/**
	 * Last gift value parsed from the send-gift callback; a non-numeric value makes
	 * Integer.parseInt throw.
	 */
	private int giftValue = 0;
	private Handler handler = new Handler();

	public TopicAdapter(Activity activity, View traslucentView) {
		super(activity);
		init(activity,traslucentView);
	}
	
	/**
	 * Same as the two-argument constructor, but also sets whether row headers are shown.
	 */
	public TopicAdapter(Activity activity, View traslucentView, boolean isVisable){
		super(activity);
		init(activity, traslucentView);
		this.isVisable = isVisable;
	}
	
	/**
	 * Builds the inflater, an empty list, the image options and the share and gift windows, all
	 * tied to the translucent background view passed in.
	 */
	private void init(Activity activity, View traslucentView) {
		layoutInflater = LayoutInflater.from(activity);
		listData = new ArrayList<M118Resp.MList>();
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200)
				.resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		shareWindow = new SharePopupWindow(mActivity, traslucentView);

		sendGiftWindow = new SendGiftWindow(mActivity, traslucentView);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public M118Resp.MList getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The post id string is parsed as the row id; a non-numeric id throws
		// NumberFormatException.
		return Integer.parseInt(listData.get(position).id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final M118Resp.MList actionBean = listData.get(position);
		Holder holder ;
		int type = actionBean.type;
		if (convertView == null) {
			holder = new Holder();
			convertView = initView(convertView, holder);
		} else {
			 // A recycled view is dropped for a fresh one when the new row is a video and the old
			 // player exists but is stopped. Otherwise the holder is reused, its video is paused
			 // and its screenshot is shown again.
			 ZVideoView videoView =
			 (ZVideoView)convertView.findViewById(R.id.textureVideoView);
			 if(type == Media_Video && videoView.getFastVideoView().getMediaPlayer()!=null && !videoView.getFastVideoView().getMediaPlayer().isPlaying()){
				 holder = new Holder();
				 convertView = initView(null, holder);
			 }else{
				 holder = (Holder) convertView.getTag();
				 holder.textureVideoView.pause();
				 holder.textureVideoView.getShotIv().setVisibility(View.VISIBLE);
			 }
		}
		if(isVisable){
			holder.headLayout.setVisibility(View.VISIBLE);
		}else{
			holder.headLayout.setVisibility(View.GONE);
		}
		// The position is stored on the header so sendGift can read back which listData slot to
		// overwrite.
		holder.headLayout.setTag(position);
		switch (type) {
		// 图片
		case Media_Image:
			holder.textureVideoView.setVisibility(View.GONE);
			holder.pictureLayout.setVisibility(View.VISIBLE);
			holder.voicePrctureView.setVisibility(View.GONE);

			// Lock rule, repeated for video and voice: if res_type isn't "1" and the viewer isn't
			// the author, is_show "0" shows a lock that starts a purchase, and is_show "1" shows a
			// lock that just hides itself on tap. In any other case there is no lock.
			if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
				holder.pictureLock.setVisibility(View.VISIBLE);
				holder.pictureLock.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectPrivate(holder, actionBean);
					}
				});
			}else if(!actionBean.res_type.equals("1") && actionBean.is_show.equals("1") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
				holder.pictureLock.setVisibility(View.VISIBLE);
				holder.pictureLock.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.pictureLock.setVisibility(View.GONE);
					}
				});
			}else {
				holder.pictureLock.setVisibility(View.GONE);
			}
			
			// A new picture adapter is made on every bind, so the grid never keeps the previous
			// row's pictures.
			ActionStarsPicAdapter actionStarsPicAdapter = new ActionStarsPicAdapter(
					mActivity);
			holder.vPictureGridView.setAdapter(actionStarsPicAdapter);
			
			// 从业务逻辑确定有几张图片
			int length = actionBean.mediainfo.size();

			// Column count follows picture count: 1 gives 1 column, 2 to 4 give 2 (4 pictures make
			// a 2x2 grid), and 5 or more give 3. With 0 pictures the recycled grid keeps its old
			// column count.
			if (1 <= length && length < 2) {
				// 设置图片列数
				holder.vPictureGridView.setNumColumns(1);
			} else if (2 <= length && length <= 4) {
				// 设置图片列数
				holder.vPictureGridView.setNumColumns(2);
			} else if (4 < length) {
				// 设置图片列数
				holder.vPictureGridView.setNumColumns(3);
			}

			actionStarsPicAdapter.setDataSource(actionBean.mediainfo);
			// 添加图片点击触发事件
			holder.vPictureGridView.setOnItemClickListener(new MyOnItemClicListener(
					position, actionStarsPicAdapter));

			break;
		case Media_Video:
			holder.voicePrctureView.setVisibility(View.GONE);
			holder.pictureLayout.setVisibility(View.GONE);
			holder.textureVideoView.setVisibility(View.VISIBLE);
			// 设置停止播放监听
			holder.textureVideoView.setToStopPlayingListener(TAG
					+ actionBean.id);
			// Only the first media entry is used for video and voice, so mediainfo must hold at
			// least one entry.
			holder.textureVideoView.setDataSource(mActivity,
					actionBean.mediainfo.get(0).video,
					actionBean.mediainfo.get(0).pic);

			if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
				holder.textureVideoView.setUnLock(false);
				holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectPrivate(holder, actionBean);
					}
				});
			}else if(!actionBean.res_type.equals("1") && actionBean.is_show.equals("1") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())){
				holder.textureVideoView.setUnLock(false);
				holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.textureVideoView.setUnLock(true);
					}
				});
			}else {
				holder.textureVideoView.setUnLock(true);
				holder.textureVideoView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.textureVideoView.getLockImg().setVisibility(View.GONE);
			}
			
			// Supplies a four-slot array with the top ranker's head, nickname and mixing value;
			// all slots stay null when ranking_list is empty or null.
			holder.textureVideoView
					.setOnOpeningAnimListener(new ZVideoView.OnOpeningAnimListener() {
						@Override
						public String[] getOpeningAnimInfo() {
							String info[] = new String[4];
							if (actionBean.ranking_list != null
									&& actionBean.ranking_list.size() > 0) {

								info[0] = actionBean.ranking_list.get(0).head;
								info[1] = actionBean.ranking_list.get(0).nname;
								info[2] = "" + actionBean.ranking_list.get(0).mixing;

							}
							return info;
						}
					});
			// Only slot 0 is filled, with this user's own mixing value, and only when a ranking
			// list exists.
			holder.textureVideoView
					.setOnPauseAnimListener(new ZVideoView.OnPauseAnimListener() {
						@Override
						public String[] getPauseAnimInfo() {
							String info[] = new String[4];
							if (actionBean.ranking_list != null
									&& actionBean.ranking_list.size() > 0) {
								info[0] = "" + actionBean.user_mixing;
						
							}
							return info;
						}
					});
			break;
		case Media_Voice:
			holder.textureVideoView.setVisibility(View.GONE);
			holder.voicePrctureView.setVisibility(View.VISIBLE);
			holder.pictureLayout.setVisibility(View.GONE);

			// 设置停止播放监听
			holder.voicePrctureView.setToStopPlayingListener(TAG
					+ actionBean.id);
			holder.voicePrctureView.setUrl(mActivity,
					actionBean.mediainfo.get(0).pic,
					actionBean.mediainfo.get(0).audio);
			
			if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
				holder.voicePrctureView.setIsAllowPlay(false);
				holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectPrivate(holder, actionBean);
					}
				});
			}else if(!actionBean.res_type.equals("1") && actionBean.is_show.equals("1") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())){
				holder.voicePrctureView.setIsAllowPlay(false);
				holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.voicePrctureView.setIsAllowPlay(true);
					}
				});
			}else {
				holder.voicePrctureView.setIsAllowPlay(true);
				holder.voicePrctureView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.voicePrctureView.getLockImg().setVisibility(View.GONE);
			}

			// playAnim passes which = 3 (Media_Voice) to giftAnim so the voice view runs its gift
			// animation; getProvideInfo also adds this user's mixing value in slot 3.
			holder.voicePrctureView
					.setOnDisVisable(new ZVoicePictureView.OnDisVisable() {

						// 礼物动画
						@Override
						public void playAnim(boolean couldStartAnim) {
							giftAnim(holder, position, couldStartAnim, 3);
						}

						// 播放状态
						@Override
						public void getPlayStatus(boolean isPlaying) {

						}

						// 开场动画
						@Override
						public String[] getProvideInfo() {
							String info[] = new String[4];
							if (actionBean.ranking_list != null
									&& actionBean.ranking_list.size() > 0) {
								info[0] = actionBean.ranking_list.get(0).head;
								info[1] = actionBean.ranking_list.get(0).nname;
								info[2] = "" + actionBean.ranking_list.get(0).mixing;
								info[3] = "" + actionBean.user_mixing;
							}
							return info;
						}
					});
			break;
		}
		// 头像
		String starIconUrl = actionBean.user_head;
		int level = actionBean.level;
		final String starName = actionBean.nname;
		String content = actionBean.title;

		// A blank post avatar falls back to the head URL stored under "user_head".
		if (starIconUrl == null || starIconUrl.trim().equals("")) {
			starIconUrl = PreUtil.load("user_head");
		}
		// An OutOfMemoryError while loading the avatar is logged and the row still binds.
		try {
			ImageLoader.getInstance().displayImage(starIconUrl, holder.photoIv,
					circleOptions);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// 主页图标
		Drawable leftDrawable = mActivity.getResources().getDrawable(R.drawable.bt_icon_starhome);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
		// the icon won't appear.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		int isGZ = actionBean.is_guanzhu;
		// Followed authors and the viewer's own posts get the home-page button; all others get the
		// red follow button with no icon.
		if(isGZ == 1){
			holder.attentionBtn.setBackgroundResource(R.drawable.attetion_index_yuanjiao);
			holder.attentionBtn.setCompoundDrawables(leftDrawable, null, null, null);
			holder.attentionBtn.setText("主页");
		}else{
			if(MesUser.getInstance().getUid().equals(actionBean.girl_id)){
				holder.attentionBtn.setBackgroundResource(R.drawable.attetion_index_yuanjiao);
				holder.attentionBtn.setCompoundDrawables(leftDrawable, null, null, null);
				holder.attentionBtn.setText("主页");
			}else{
				holder.attentionBtn.setBackgroundResource(R.drawable.shape_round_red_1);
				holder.attentionBtn.setCompoundDrawables(null, null, null, null);
				holder.attentionBtn.setText("+关注");
			}
		}
		// 设置话题内容
		Utils.createTopic(mActivity, holder.topicContentTv, content, new TopicClickSpan.OnResult() {
			
			@Override
			public void result(String str) {
				if(gotoResult!=null){
					gotoResult.result(str);
				}
			}
		});
		holder.starNameTv.setText(starName);

		holder.vipIv.setVisibility(View.GONE);
		holder.whichVipIv.setVisibility(View.GONE);
		// A positive gift count is shown with the filled icon if this user has given (user_mixing
		// > 0); a count of 0 or less shows the label text instead.
		if (actionBean.prop_num > 0) {
			Drawable leftDra = null;
			if(actionBean.user_mixing > 0){
				leftDra = mActivity.getResources().getDrawable(
						R.drawable.bt_gift_c);
			}else{
				leftDra = mActivity.getResources().getDrawable(
						R.drawable.bt_gift);
			}
			leftDra.setBounds(0, 0, leftDra.getMinimumWidth(),
					leftDra.getMinimumHeight());
			holder.giftTv.setText(actionBean.prop_num + "");
			holder.giftTv.setCompoundDrawables(leftDra, null, null, null);
		}else{
			Drawable leftDra = mActivity.getResources().getDrawable(
					R.drawable.bt_gift);
			leftDra.setBounds(0, 0, leftDra.getMinimumWidth(),
					leftDra.getMinimumHeight());
			holder.giftTv.setText("赞");
			holder.giftTv.setCompoundDrawables(leftDra, null, null, null);
		}

		String commentNum = actionBean.review_num;
		// review_num is parsed as an int; a non-empty but non-numeric value throws
		// NumberFormatException.
		if (!Utils.isEmpty(commentNum) && Integer.parseInt(commentNum) > 0) {
			holder.commentTv.setText(actionBean.review_num);
		} else {
			holder.commentTv.setText("评论");
		}

		Utils.createVipNumPic(holder.levelIv, level);

		holder.voicePrctureView.setListViewIndex(position);
		holder.attentionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user with no uid is sent to registration; otherwise getAttention must already
				// be set or this tap throws.
				if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
					Utils.openActivity(mActivity, RegisterActivity.class);
				} else {
					getAttention.getAttention(position, actionBean.girl_id, actionBean.nname, actionBean.user_head);
				}

			}
		});
		holder.photoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("starId", actionBean.girl_id);
				intent.putExtra("starName", actionBean.nname);
				intent.setClass(mActivity, MesStarProActivity.class);
				mActivity.startActivity(intent);
			}
		});
		// The SendGiftWindow is shared by all rows. Each row registers its listener when its gift
		// button is tapped, so a completed gift is applied to the actionBean and holder of that
		// row.
		final SendGiftWindow.OnSendGiftListener giftListener = new SendGiftWindow.OnSendGiftListener() {

			@Override
			public void senGiftError(JSONObject jsonObj) {

			}

			// Example: prop_num 10 and rqvalue "5" give prop_num 15. With user_mixing 3, myNow is
			// 8; if the top ranker has 7, that entry becomes the current user with 8. The updated
			// bean is then stored at the position tagged on the header.
			@Override
			public void sendGift(String giftName,String rqvalue) {
				giftValue = Integer.parseInt(rqvalue);
				int listPosition = (Integer) (holder.headLayout.getTag());
				actionBean.prop_num = actionBean.prop_num + giftValue;
				if(lastClickGift!=null){
					lastClickGift.setText(actionBean.prop_num + "");
				}else{
					holder.giftTv.setText(actionBean.prop_num + "");
				}
				int myNow = giftValue + actionBean.user_mixing;
				if (actionBean.ranking_list != null && actionBean.ranking_list.size() > 0 && myNow > actionBean.ranking_list.get(0).mixing){
					actionBean.ranking_list.get(0).head = MesUser.getInstance().getUserHead();
					actionBean.ranking_list.get(0).nname = MesUser.getInstance().getNname();
					actionBean.ranking_list.get(0).mixing = myNow;
				}
				actionBean.user_mixing = myNow;
				listData.set(listPosition, actionBean);
			}
		};
		holder.giftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The same unlocked test as the lock rule. The balance check on "level_mibi" comes
				// before the login check, so a zero balance shows the toast even when logged out.
				if (actionBean.res_type.equals("1") || !actionBean.is_show.equals("0") || actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
					if (PreUtil.getIntByName("level_mibi") == 0) {
						Utils.showToast(mActivity, "您的蜜币余额不足");
					}else {
							if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
								Utils.openActivity(mActivity, RegisterActivity.class);
							} else {
								// 赠送礼物
								sendGiftWindow.setId(actionBean.girl_id, actionBean.id);
								// The window is re-pointed at this row's ids, position and
								// listener each time, because the same window serves all rows.
								sendGiftWindow.payIndex = position;
								sendGiftWindow.setOnSendGiftListener(giftListener);
								sendGiftWindow.show();
							}
					}
				}
			}
		});
		// 用户点击评论进入评论页
		holder.commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Comments open only for unlocked posts and logged-in users; the post bean, author
				// name and head go to CommentActivity.
				if (actionBean.res_type.equals("1") || !actionBean.is_show.equals("0") || actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
					if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
						Utils.openActivity(mActivity, RegisterActivity.class);
					} else {
						Intent intent = new Intent();
						if(!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())){
							intent.putExtra("mediaInfo", actionBean);
							intent.setClass(mActivity, CommentActivity.class);
							intent.putExtra("starName", starName);
							intent.putExtra("head", actionBean.user_head);
							mActivity.startActivity(intent);
						}else{
							Utils.openActivity(mActivity, RegisterActivity.class);
						}

					}
				}
			}
		});

		// The share image is the first picture's pic_1 for image posts and the first entry's pic
		// for video and voice posts.
		String imageUrl = "";
		switch (type) {
		case Media_Image:
			imageUrl = actionBean.mediainfo.get(0).pic_1;
			break;
		case Media_Video:
			imageUrl = actionBean.mediainfo.get(0).pic;
			break;
		case Media_Voice:
			imageUrl = actionBean.mediainfo.get(0).pic;
			break;
		}
		final String finalImageUrl = imageUrl;

		// 分享
		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (actionBean.res_type.equals("1") || !actionBean.is_show.equals("0") || actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
					shareWindow.setInfo(2, actionBean.girl_id, "0", 2);
					shareWindow.setImageUrl(finalImageUrl);
					// On the viewer's own post the share window also offers delete. Code 200
					// removes the bean and refreshes the list, 202 shows the "over seven days"
					// message, and any other code shows failure.
					if (actionBean.girl_id.equals(MesUser.getInstance()
							.getUid())) {
						shareWindow.setDel(actionBean.theme_id);
						shareWindow
								.setOnDeleteBack(new SharePopupWindow.OnDeleteBack() {

									@Override
									public void deleteBack(int backCode) {
										if (backCode == 200) {
											listData.remove(actionBean);
											notifyDataSetChanged();
											Toast.makeText(mActivity, "删除成功",
													Toast.LENGTH_SHORT).show();
										} else if (backCode == 202) {
											Toast.makeText(mActivity,
													"超过七天的动态不能删除",
													Toast.LENGTH_SHORT).show();
										} else {

											Toast.makeText(mActivity, "删除失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}

					shareWindow.show();
				}
			}
		});

		return convertView;
	}
	
	
	/**
	 * Created in init and shared by all rows; each share tap sets its info, image and delete
	 * callback again.
	 */
	private SharePopupWindow shareWindow;

	/**
	 * The adapter keeps the caller's list object itself, and gift updates and deletions write into
	 * it.
	 */
	public void setDataSource(ArrayList<M118Resp.MList> detailList) {
		this.listData = detailList;
		notifyDataSetChanged();
	}

	/**
	 * 按钮点击接口
	 * 
	 */
	public interface GetAttenetionCallBack {
		/**
		 * Called with the row position and author details when a logged-in user taps the
		 * follow/home button.
		 */
		public void getAttention(int position, String girlId, String nname, String userHead);
	}

	/**
	 * 赠送礼物
	 */
	public interface GiftCallBack {
		/**
		 * Stored through setGiftOncilck into addGood.
		 */
		public void addGoodCallBack(int position, String girlId, String mediaId);
	}

	public void setAttentionOncilck(GetAttenetionCallBack getAttention) {
		this.getAttention = getAttention;
	}

	public void setGiftOncilck(GiftCallBack giftCallBack) {
		this.addGood = giftCallBack;
	}

	/**
	 * 私密点击
	 */
	private void selectPrivate(final Holder holder, final M118Resp.MList actionBean) {
		
		// Sends M331Req with the post id. A response with data opens the buy dialog with its order
		// id and alert text; on a null response or failure the progress overlay is just dismissed.
		ProgressHUD mProgressHUD = ProgressHUD.show(mActivity, "", true,
				false, null);
		MesDataManager.getInstance().postData(
				mActivity.getApplicationContext(), new M331Req(actionBean.id),
				M331Resp.class, new IBeanTaskListener() {
					
					@Override
					public void onFinish(BaseResponseBean bean) {
						mProgressHUD.dismiss();
						M331Resp req = (M331Resp) bean;

						if (req != null && req.data != null) {
							showBuyDialog(req.data.orderid,req.data.alert_text,actionBean,holder);
						}
					}
					
					@Override
					public void onFailure(JSONObject jsonObj) {
						mProgressHUD.dismiss();
						
					}
				});
	}
	
	/**
	 * 显示购买私密对话框
	 * @param orderid
	 */
	private void showBuyDialog(final String orderid, String text, final M118Resp.MList actionBean, final Holder holder){
		
		// Only the buy button has a listener: it starts the purchase for the order, then closes
		// the dialog.
		final PromptDialog dialog = new PromptDialog(mActivity, "需要解锁", text);
		dialog.setSureTitle("购买");
		dialog.setCancelTitle("取消");
		dialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyPrivate(orderid, holder, actionBean);
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	
	/**
	 * 购买私密
	 * @param orderId
	 */
	private void buyPrivate(String orderId, final Holder holder, final M118Resp.MList actionBean){
		// Sends M332Req for the order. Only status "2" changes state: the balance is set from
		// mibi, is_show becomes "1" so later binds treat the post as unlocked, and the current
		// holder is revealed at once.
		ProgressHUD mProgressHUD = ProgressHUD.show(mActivity, "", true,
				false, null);
		
		MesDataManager.getInstance().postData(
				mActivity.getApplicationContext(), new M332Req(orderId),
				M332Resp.class, new IBeanTaskListener() {
					
					@Override
					public void onFinish(BaseResponseBean bean) {
						mProgressHUD.dismiss();
						M332Resp req = (M332Resp)bean;
						if (req != null && req.data != null) {
							// status 0-网络连接失败，1-余额不足，2-购买成功
							if ("0".equals(req.data.status)) {
								Utils.showToast(mActivity.getApplicationContext(), "网络连接失败");
							} else if ("1".equals(req.data.status)) {
								Utils.showToast(mActivity.getApplicationContext(), "余额不足");
								
							} else if ("2".equals(req.data.status)) {
								Utils.showToast(mActivity.getApplicationContext(), "购买成功");
								MesUser.getInstance().setMoney(Integer.parseInt(req.data.mibi));
								
								actionBean.is_show = "1";
								// 刷新
								setVisiable(holder, actionBean);
							}
						}
						
					}
					
					@Override
					public void onFailure(JSONObject jsonObj) {
						mProgressHUD.dismiss();
						
					}
				});
	}
	
	/**
	 * Reveals the media in an already bound row without a full rebind: it hides the picture lock,
	 * or shows the play button and allows playback for video and voice.
	 */
	private void setVisiable(final Holder holder, final M118Resp.MList actionBean){
		switch (actionBean.type) {
		case Media_Image:
			holder.pictureLock.setVisibility(View.GONE);
			break;
		case Media_Video:
			holder.textureVideoView.getPlayBtn().setVisibility(View.VISIBLE);
			holder.textureVideoView.setVisibility(View.VISIBLE);
			holder.textureVideoView.setUnLock(true);
			break;
		case Media_Voice:
			holder.voicePrctureView.getPlayBtn().setVisibility(View.VISIBLE);
			holder.voicePrctureView.setVisibility(View.VISIBLE);
			holder.voicePrctureView.setIsAllowPlay(true);
			break;
		}
	}


	/**
	 * Inflates item_topic with no parent, collects its views into the holder and stores the holder
	 * as the view's tag, which getView reads back when reusing the view.
	 */
	private View initView(View convertView, Holder holder) {
		convertView = layoutInflater.inflate(R.layout.item_topic, null);
		holder.headLayout = (RelativeLayout) convertView
				.findViewById(R.id.headLayout);

		holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);

		holder.vipIv = (ImageView) convertView.findViewById(R.id.vipIv);
		holder.whichVipIv = (ImageView) convertView
				.findViewById(R.id.whichVipIv);
		holder.starNameTv = (TextView) convertView
				.findViewById(R.id.starNameTv);
		holder.levelIv = (ImageView) convertView.findViewById(R.id.levelIv);
		holder.attentionBtn = (Button) convertView.findViewById(R.id.attentionBtn);
		holder.textureVideoView = (ZVideoView) convertView
				.findViewById(R.id.textureVideoView);
		holder.pictureLayout = convertView.findViewById(R.id.pictureLayout);
		holder.vPictureGridView = (GridView) convertView
				.findViewById(R.id.action_star_gridview);
		holder.voicePrctureView = (ZVoicePictureView) convertView
				.findViewById(R.id.voicePrctureView);
		holder.topicContentTv = (TextView) convertView
				.findViewById(R.id.topicContentTv);
		holder.giftBtn = (RelativeLayout) convertView.findViewById(R.id.giftBtn);
		holder.commentBtn = (RelativeLayout) convertView.findViewById(R.id.commentBtn);
		holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
		holder.shareBtn = (RelativeLayout) convertView.findViewById(R.id.shareBtn);
		holder.giftTv = (TextView) convertView.findViewById(R.id.giftTv);
		holder.pictureLock = (RelativeLayout) convertView.findViewById(R.id.pic_lock_img);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * ViewHolder
	 * 
	 */
	static class Holder {
		public ZVideoView textureVideoView;
		public RelativeLayout headLayout;
		private RelativeLayout pictureLock;
		public ImageView photoIv, vipIv, whichVipIv, levelIv;
		public TextView starNameTv;
		public TextView topicContentTv;
		public ZVoicePictureView voicePrctureView;
		public View pictureLayout;
		public GridView vPictureGridView;
		public TextView commentTv, giftTv;
		public RelativeLayout commentBtn, shareBtn, giftBtn;
		public Button attentionBtn;
	}

	/**
	 * Returns null only for an empty list; otherwise the index must be within range.
	 */
	public M118Resp.MList getMxItem(int firstVisibleIndex) {
		return listData.size()>0?listData.get(firstVisibleIndex):null;
	}
	
	/**
	 * Acts only when the index changes and the list isn't empty. It stops other music playback and
	 * moves currentIndex into lastIndex, so scrolling from row 0 to row 1 gives lastIndex 0 and
	 * currentIndex 1. Unlocked video or voice rows then broadcast both indices; currentIndex
	 * updates even for locked or image rows.
	 */
	public void playCurrent(int firstVisibleIndex){
		if(firstVisibleIndex != currentIndex && listData.size()!=0){
			// 停止其他音乐播放
			android.content.Intent i = new android.content.Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "stop");
			mActivity.sendBroadcast(i);
			lastIndex = currentIndex;
			currentIndex = firstVisibleIndex;
			int type = listData.get(currentIndex).type;
			Intent intent1 = null;
			switch (type) {
			case Media_Video:
				if (listData.get(currentIndex).res_type.equals("1") || !listData.get(currentIndex).is_show.equals("0") || listData.get(currentIndex).girl_id.equals(MesUser.getInstance().getUid())) {
					intent1 = new Intent("VideoControl");
					intent1.putExtra("currentIndex", currentIndex);
					intent1.putExtra("lastIndex", lastIndex);
					mActivity.sendBroadcast(intent1);
				}
				break;
			case Media_Voice:
				if (listData.get(currentIndex).res_type.equals("1") || !listData.get(currentIndex).is_show.equals("0") || listData.get(currentIndex).girl_id.equals(MesUser.getInstance().getUid())) {
					intent1 = new Intent("VoiceControl");
					intent1.putExtra("currentIndex", currentIndex);
					intent1.putExtra("lastIndex", lastIndex);
					mActivity.sendBroadcast(intent1);
				}
				break;

			default:
				break;
			}	
			
		}
		
	}
	
	public interface GotoResult{
		public void result(String string);
	}
	
	/**
	 * Opens the picture viewer at the tapped picture's index, with all of the row's picture URLs,
	 * only when the row at listPosition passes the unlocked test.
	 */
	class MyOnItemClicListener implements AdapterView.OnItemClickListener {
		private int listPosition;
		private ActionStarsPicAdapter actionStarsPicAdapter;
		public 	MyOnItemClicListener(int position, ActionStarsPicAdapter actionStarsPicAdapter){
			this.listPosition = position;
			this.actionStarsPicAdapter = actionStarsPicAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (listData.get(listPosition).res_type.equals("1") || !listData.get(listPosition).is_show.equals("0") || listData.get(listPosition).girl_id.equals(MesUser.getInstance().getUid())) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ShowPicturesActivity.class);
				intent.putExtra("show_pictures",actionStarsPicAdapter.getPictureUrl());
				intent.putExtra("show_position", position);
				mActivity.startActivity(intent);
			}
		}

	}
	
	/**
	 * Broadcasts "broadcast_stopvideo" before starting the given voice view, so video stops before
	 * the voice starts.
	 */
	class MyOnClickListener implements View.OnClickListener {
		VoicePlayView voicePlayView = null;
		public MyOnClickListener(VoicePlayView record){
			voicePlayView = record;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent("broadcast_stopvideo");
			mActivity.sendBroadcast(intent);
			voicePlayView.start(mActivity);
		}

	}
	
	/**
	 * Only the voice type starts an animation; the video case and other values do nothing, and
	 * nothing runs when couldStartAnim is false.
	 */
	private void giftAnim(Holder holder, int position, boolean couldStartAnim, int which){
		if(couldStartAnim){
			switch (which) {
			case Media_Video:
				
				break;
			case Media_Voice:
				holder.voicePrctureView.startAnim();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The callback that receives strings from topic-span clicks made in getView.
	 */
	public void setGotoResult(GotoResult gotoResult) {
		this.gotoResult = gotoResult;
	}
	
}
