/*
 * Binds a list of star activity posts (ActionBean) into feed rows. Each row shows an image grid, a
 * voice card or a video player, plus an author header, a follow button, a gift counter, a comment
 * counter and a share button. getView inflates or reuses a row through initView and a Holder,
 * picks the media widget from the bean's type, and decides whether the media is locked from
 * res_type, is_show and whether the post's girl_id is the current user's id. Tapping a locked,
 * unpaid item runs selectPrivate, then showBuyDialog, then buyPrivate, which unlocks the row
 * through setVisiable. One share window and one gift window, created in init, serve every row.
 */
package com.taldevia.mile.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.activity.CommentActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.RegisterActivity;
import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SendGiftWindow.OnSendGiftListener;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow.OnDeleteBack;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M331Req;
import com.taldevia.mile.app.entity.requestbean.M332Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M331Resp;
import com.taldevia.mile.app.entity.responsebean.M332Resp;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean.ActionBean;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean.GiftRank;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.ZVideoView;
import com.taldevia.mile.app.wediget.ZVideoView.OnOpeningAnimListener;
import com.taldevia.mile.app.wediget.ZVideoView.OnPauseAnimListener;
import com.taldevia.mile.app.wediget.ZVoicePictureView;
import com.taldevia.mile.app.widget.ProgressHUD;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class DynamicAdapter extends ZBaseAdapter {
	/**
	 * Values of ActionBean.type that getView switches on; setVisiable switches on the same numbers
	 * written as literals.
	 */
	public static final int Media_Image = 1, Media_Video = 2, Media_Voice = 3;
	/**
	 * Host activity, used to start screens, load drawables and own the dialogs and progress
	 * indicators.
	 */
	public Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Backing list for the rows; a row position is an index into it. setDataSource replaces it
	 * wholesale, while setAllAttention, the gift listener and the delete callback change it in
	 * place.
	 */
	public ArrayList<ActionBean> attentionStarsList;
	private GetAttenetionCallBack getAttention;
	private GiftCallBack addGood;
	private int currentIndex = -1;
	private int lastIndex = 0;
	private Handler mHandler = new Handler();
	private DisplayImageOptions options, circleOptions;
	/**
	 * Whether the row header (avatar, name, follow button) is shown; it defaults to true and only
	 * the three-argument constructor changes it.
	 */
	private boolean isVisable = true;

	private SharePopupWindow shareWindow;
	private SendGiftWindow sendGiftWindow;
	/**
	 * The gift counter view of the row whose gift button was tapped last; the shared gift window's
	 * listener writes the new total into it.
	 */
	private TextView lastClickGift;
	/**
	 * Last gift amount, parsed from the value the gift window reports.
	 */
	private int giftValue = 0;
	/**
	 * Index of the row whose gift button was tapped last; it stays -1 until the first tap, and the
	 * gift window is only shown after it is set.
	 */
	private int giftIndex = -1;

	public DynamicAdapter(Activity mActivity, View targetView) {
		super(mActivity);
		init(mActivity, targetView);
	}

	/**
	 * isVisable is assigned after init, which never reads it, so the order of these two lines does
	 * not matter.
	 */
	public DynamicAdapter(Activity mActivity, View targetView, boolean isVisable) {
		super(mActivity);
		init(mActivity, targetView);
		this.isVisable = isVisable;
	}

	/**
	 * Builds the two image option sets and the two shared popups; both constructors call it before
	 * anything else.
	 */
	private void init(Activity mActivity, View targetView) {
		this.activity = mActivity;
		layoutInflater = LayoutInflater.from(mActivity);
		attentionStarsList = new ArrayList<ActionBean>();

		// Round avatar loading: radius 100, a head placeholder, disk cache only, RGB_565 and
		// power-of-two downsampling to keep the bitmaps small.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(100)).build();

		// Options for content pictures: the same disk-only cache and memory settings, a
		// placeholder also used for empty URIs, a view reset before each load, and a 300 ms
		// fade-in.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200).showImageForEmptyUri(R.drawable.loading_200_200)
				.resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Both popups are anchored to targetView and shared by all rows, so each click
		// reconfigures them before showing.
		shareWindow = new SharePopupWindow(mActivity, targetView);
		sendGiftWindow = new SendGiftWindow(mActivity, targetView);
	}

	@Override
	public int getCount() {
		return attentionStarsList.size();
	}

	@Override
	public ActionBean getItem(int pos) {
		return attentionStarsList.get(pos);
	}

	/**
	 * Marks every post by this author as followed, so on its next bind each of their rows shows
	 * the home button instead of "+关注". It does not call notifyDataSetChanged; the caller has to.
	 * Beans with a null girl_id are skipped, and a null argument matches nothing.
	 */
	public void setAllAttention(String girl_id) {
		for (ActionBean mdinfo : attentionStarsList) {
			if (mdinfo.girl_id != null && mdinfo.girl_id.equals(girl_id)) {
				mdinfo.is_guanzhu = 1;
			}
		}
	}

	@Override
	public long getItemId(int pos) {
		// The id is parsed as an int, so a non-numeric id, or one outside the int range, throws
		// NumberFormatException here.
		return Integer.parseInt(attentionStarsList.get(pos).id);
	}

	/**
	 * Cached child views of one row, filled by initView and stored as the row's tag so that reused
	 * rows skip findViewById.
	 */
	static class Holder {
		public RelativeLayout headLayout;
		public ImageView photoIv;
		public ImageView vipIv;
		public ImageView whichVipIv;
		public TextView starNameTv;
		public ImageView levelIv;
		public Button attentionBtn;

		public ZVideoView textureVideoView;
		public View pictureLayout;
		public GridView vPictureGridView;
		public ZVoicePictureView voicePrctureView;

		public TextView topicContentTv;
		public RelativeLayout giftBtn, commentBtn, shareBtn;
		public TextView giftTv, commentTv;
		private RelativeLayout pictureLock;
	}

	/**
	 * Opens the picture viewer for a tapped grid cell. listPosition is the row index captured when
	 * the row was bound.
	 */
	class MyOnItemClicListener implements OnItemClickListener {
		private int listPosition;
		private ActionStarsPicAdapter actionStarsPicAdapter;

		public MyOnItemClicListener(int listPosition, ActionStarsPicAdapter actionStarsPicAdapter) {
			this.listPosition = listPosition;
			this.actionStarsPicAdapter = actionStarsPicAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the viewer when the post is free (res_type "1"), when is_show is anything
			// other than "0", or when the current user wrote it. Only unpaid posts with is_show
			// "0" are blocked here.
			if (attentionStarsList.get(listPosition).res_type.equals("1") || (!attentionStarsList.get(listPosition).is_show.equals("0")) || (attentionStarsList.get(listPosition).girl_id
					.equals(MesUser.getInstance().getUid()))) {
				Intent intent = new Intent();
				intent.setClass(activity, ShowPicturesActivity.class);
				// Passes every picture URL from this row's grid adapter together with the tapped
				// cell index, so the viewer can page through the whole set.
				intent.putExtra("show_pictures", actionStarsPicAdapter.getPictureUrl());
				intent.putExtra("show_position", position);
				activity.startActivity(intent);
			}

		}

	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		// Any exception while binding is printed, and convertView is returned as it stands, which
		// may be a partly bound row.
		try {
			final ActionBean actionBean = attentionStarsList.get(position);

			int media_type = actionBean.type;
			Holder holder;

			if (convertView == null) {
				holder = new Holder();
				convertView = initView(convertView, holder);

			} else {
				ZVideoView textureVideoView = (ZVideoView) convertView.findViewById(R.id.textureVideoView);
				// a recycled video row whose player is idle gets a fresh view
				if (media_type == Media_Video && null != textureVideoView.getFastVideoView().getMediaPlayer()
						&& !textureVideoView.getFastVideoView().getMediaPlayer().isPlaying()) {
					convertView = null;
					holder = new Holder();
					convertView = initView(convertView, holder);
				} else {
					// A reused row is paused and its snapshot image shown, so a previous post's
					// video does not keep playing under new content.
					holder = (Holder) convertView.getTag();
					holder.textureVideoView.pause();
					holder.textureVideoView.getShotIv().setVisibility(View.VISIBLE);
				}
			}

			if (isVisable) {
				holder.headLayout.setVisibility(View.VISIBLE);
			} else {
				holder.headLayout.setVisibility(View.GONE);
			}

			// Each known type makes exactly one of the three media widgets visible; any other type
			// leaves the widgets as the reused row had them.
			switch (media_type) {
				case Media_Image:
					holder.textureVideoView.setVisibility(View.GONE);
					holder.pictureLayout.setVisibility(View.VISIBLE);
					holder.voicePrctureView.setVisibility(View.GONE);
					// Lock rule, shared by all three media types. A paid post (res_type not "1")
					// by someone else is locked. With is_show "0" a tap starts the purchase; with
					// is_show "1" a tap only removes the overlay. Own posts and free posts are
					// never locked.
					if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
						holder.pictureLock.setVisibility(View.VISIBLE);
						holder.pictureLock.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								selectPrivate(holder, actionBean);
							}
						});
					} else if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("1") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
						holder.pictureLock.setVisibility(View.VISIBLE);
						holder.pictureLock.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								holder.pictureLock.setVisibility(View.GONE);
							}
						});
					} else {
						holder.pictureLock.setVisibility(View.GONE);
					}
					// A fresh grid adapter per bind, so a reused row never shows the previous
					// post's pictures.
					ActionStarsPicAdapter actionStarsPicAdapter = new ActionStarsPicAdapter(activity);
					holder.vPictureGridView.setAdapter(actionStarsPicAdapter);

					// Column count from the picture count: 1 picture gives 1 column, 2 to 4 give 2
					// (4 pictures form a 2×2 grid), and 5 or more give 3. Zero pictures keep the
					// reused grid's column count.
					int piccount = actionBean.mediainfo.size();
					if (1 <= piccount && piccount < 2)
						holder.vPictureGridView.setNumColumns(1);
					else if (2 <= piccount && piccount <= 4)
						holder.vPictureGridView.setNumColumns(2);
					else if (4 < piccount)
						holder.vPictureGridView.setNumColumns(3);

					actionStarsPicAdapter.setDataSource(actionBean.mediainfo);
					holder.vPictureGridView.setOnItemClickListener(new MyOnItemClicListener(position, actionStarsPicAdapter));
					break;
				case Media_Voice:
					holder.textureVideoView.setVisibility(View.GONE);
					holder.voicePrctureView.setVisibility(View.VISIBLE);
					holder.pictureLayout.setVisibility(View.GONE);
					// The voice card uses the first media entry's picture and audio; an empty
					// mediainfo throws here, and the outer catch handles it.
					holder.voicePrctureView.setUrl(activity, actionBean.mediainfo.get(0).pic, actionBean.mediainfo.get(0).audio);
					if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
						holder.voicePrctureView.setIsAllowPlay(false);
						holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								selectPrivate(holder, actionBean);
							}
						});
					} else if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("1") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
						holder.voicePrctureView.setIsAllowPlay(false);
						holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								holder.voicePrctureView.setIsAllowPlay(true);
							}
						});
					} else {
						holder.voicePrctureView.setIsAllowPlay(true);
						holder.voicePrctureView.getPlayBtn().setVisibility(View.VISIBLE);
						holder.voicePrctureView.getLockImg().setVisibility(View.GONE);
					}
					// For the voice card, getProvideInfo returns the top gifter's head, name and
					// total plus the current user's total. All four slots are null when there is
					// no ranking.
					holder.voicePrctureView.setOnDisVisable(new ZVoicePictureView.OnDisVisable() {

						@Override
						public void playAnim(boolean start) {
							if (start) {
								holder.voicePrctureView.startAnim();
							}
						}

						@Override
						public String[] getProvideInfo() {
							String[] tmps = new String[4];
							if (actionBean.ranking_list != null && actionBean.ranking_list.size() > 0) {
								tmps[0] = actionBean.ranking_list.get(0).head;
								tmps[1] = actionBean.ranking_list.get(0).nname;
								tmps[2] = actionBean.ranking_list.get(0).mixing + "";
								tmps[3] = actionBean.user_mixing + "";
							}
							return tmps;
						}

						@Override
						public void getPlayStatus(boolean paly_status) {

						}
					});
					break;
				case Media_Video:
					holder.voicePrctureView.setVisibility(View.GONE);
					holder.pictureLayout.setVisibility(View.GONE);
					holder.textureVideoView.setVisibility(View.VISIBLE);
					// The video player uses the first media entry's video URL, with its picture as
					// the poster.
					holder.textureVideoView.setDataSource(mActivity, actionBean.mediainfo.get(0).video, actionBean.mediainfo.get(0).pic);
					if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
						holder.textureVideoView.setUnLock(false);
						holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								selectPrivate(holder, actionBean);
							}
						});
					} else if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("1") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
						holder.textureVideoView.setUnLock(false);
						holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								holder.textureVideoView.setUnLock(true);
							}
						});
					} else {
						holder.textureVideoView.setUnLock(true);
						holder.textureVideoView.getPlayBtn().setVisibility(View.VISIBLE);
						holder.textureVideoView.getLockImg().setVisibility(View.GONE);
					}
					// Opening animation data: the top gifter's head, name and total in the first
					// three slots; the fourth slot is always null.
					holder.textureVideoView.setOnOpeningAnimListener(new OnOpeningAnimListener() {
						@Override
						public String[] getOpeningAnimInfo() {
							String[] tmps = new String[4];
							if (actionBean.ranking_list != null && actionBean.ranking_list.size() > 0) {
								tmps[0] = actionBean.ranking_list.get(0).head;
								tmps[1] = actionBean.ranking_list.get(0).nname;
								tmps[2] = actionBean.ranking_list.get(0).mixing + "";
							}
							return tmps;
						}
					});
					// Pause animation data: only slot 0, the current user's own gift total, and
					// only when a ranking exists.
					holder.textureVideoView.setOnPauseAnimListener(new OnPauseAnimListener() {
						@Override
						public String[] getPauseAnimInfo() {
							String[] tmps = new String[4];
							if (actionBean.ranking_list != null && actionBean.ranking_list.size() > 0) {
								tmps[0] = actionBean.user_mixing + "";
							}
							return tmps;
						}
					});
					break;
				default:
					break;
			}

			String heahdphotoUrl = actionBean.user_head;
			int level = actionBean.level;
			String starName = actionBean.nname;
			String topicContent = actionBean.title;


			// A blank or missing author head falls back to the "user_head" value saved in
			// preferences.
			if (null == heahdphotoUrl || heahdphotoUrl.trim().equals("")) {
				heahdphotoUrl = PreUtil.load("user_head");
			}
			// An OutOfMemoryError from the avatar load is caught, so the rest of the row still
			// binds.
			try {
				heahdphotoUrl = ThumbUtils.midHead(heahdphotoUrl);
				ImageLoader.getInstance().displayImage(heahdphotoUrl,
						holder.photoIv, circleOptions);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			Drawable attetionDrawable = activity.getResources().getDrawable(R.drawable.bt_icon_starhome);
			// setCompoundDrawables draws nothing without bounds, so the icon is sized to its
			// minimum width and height first.
			attetionDrawable.setBounds(0, 0, attetionDrawable.getMinimumWidth(), attetionDrawable.getMinimumHeight());
			// Followed posts and the user's own posts show a "主页" (home) button with an icon;
			// every other post shows a red "+关注" button.
			if (actionBean.is_guanzhu == 1) {
				holder.attentionBtn.setBackgroundResource(R.drawable.attetion_index_yuanjiao);
				holder.attentionBtn.setCompoundDrawables(attetionDrawable, null, null, null);
				holder.attentionBtn.setText("主页");
			} else {
				if (MesUser.getInstance().getUid().equals(actionBean.girl_id)) {
					holder.attentionBtn.setBackgroundResource(R.drawable.attetion_index_yuanjiao);
					holder.attentionBtn.setCompoundDrawables(attetionDrawable, null, null, null);
					holder.attentionBtn.setText("主页");
				} else {
					holder.attentionBtn.setBackgroundResource(R.drawable.shape_round_red_1);
					holder.attentionBtn.setCompoundDrawables(null, null, null, null);
					holder.attentionBtn.setText("+关注");
				}
			}

			Utils.createTopic(mActivity, holder.topicContentTv, topicContent, null);
			holder.starNameTv.setText(starName);
			holder.vipIv.setVisibility(View.GONE);
			holder.whichVipIv.setVisibility(View.GONE);
			Utils.createVipNumPic(holder.levelIv, level);

			// A positive gift count is shown as a number, with the highlighted icon if the current
			// user has given anything (user_mixing > 0). A zero count shows the "赞" label with the
			// plain icon.
			if (actionBean.prop_num > 0) {
				Drawable gift;
				if (actionBean.user_mixing > 0) {
					gift = mActivity.getResources().getDrawable(R.drawable.bt_gift_c);
				} else {
					gift = mActivity.getResources().getDrawable(R.drawable.bt_gift);
				}
				gift.setBounds(0, 0, gift.getMinimumWidth(), gift.getMinimumHeight());
				holder.giftTv.setText(actionBean.prop_num + "");
				holder.giftTv.setCompoundDrawables(gift, null, null, null);
			} else {
				Drawable gift = mActivity.getResources().getDrawable(R.drawable.bt_gift);
				gift.setBounds(0, 0, gift.getMinimumWidth(), gift.getMinimumHeight());
				holder.giftTv.setText("赞");
				holder.giftTv.setCompoundDrawables(gift, null, null, null);
			}

			String commentNum = actionBean.review_num;
			// An empty, zero or negative count shows the "评论" label. A non-numeric count throws
			// and is handled by the outer catch.
			if (!Utils.isEmpty(commentNum) && Integer.parseInt(commentNum) > 0) {
				holder.commentTv.setText(actionBean.review_num);
			} else {
				holder.commentTv.setText("评论");
			}

			holder.voicePrctureView.setListViewIndex(position);
			// Follow tap: a logged-out user goes to registration; a followed or own post opens the
			// star's profile. Otherwise the tap goes to the getAttention callback with the row
			// position and subscribes the current user to push updates; if no callback is set,
			// nothing happens.
			holder.attentionBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String girl_id = actionBean.girl_id;
					String starName = actionBean.nname;
					String usehead = actionBean.user_head;

					if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
						Utils.openActivity(mActivity, RegisterActivity.class);
					} else {
						if (actionBean.is_guanzhu == 1 || MesUser.getInstance().getUid().equals(actionBean.girl_id)) {

							Intent intent = new Intent();
							intent.putExtra("starId", girl_id);
							intent.putExtra("starName", starName);
							intent.setClass(activity, MesStarProActivity.class);
							activity.startActivity(intent);
						} else {
							if (getAttention != null) {
								getAttention.getAttention(position, girl_id, starName, usehead);
								AVOSUtils.getInstance(mActivity).toAttetionSubscribe(MesUser.getInstance().getUid());
							}
						}
					}

				}
			});

			// Tapping the avatar opens the author's profile whether or not the user is logged in.
			holder.photoIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("starId", actionBean.girl_id);
					intent.putExtra("starName", actionBean.nname);
					intent.setClass(activity, MesStarProActivity.class);
					activity.startActivity(intent);
				}
			});

			// A single gift window is shared by all rows. Each bind replaces its listener, and the
			// row updated is the one whose gift button was last tapped.
			sendGiftWindow
					.setOnSendGiftListener(new OnSendGiftListener() {

						// Adds the gift to the post's count and updates the current user's running
						// total for the post. Example: user_mixing 5, a gift of 10 and a top
						// ranker at 12 give myNow 15, which is over 12, so the user takes the top
						// slot with 15. Without a ranking, a one-entry ranking is created. A
						// non-numeric rqValue throws NumberFormatException out of this callback.
						@Override
						public void sendGift(String result, String rqValue) {
							giftValue = Integer.parseInt(rqValue);
							int index = giftIndex;

							// Guards against the list having shrunk since the tap, for example
							// after a delete or setDataSource.
							if (index < attentionStarsList.size()) {
								ActionBean mediaDiscovery = attentionStarsList.get(index);
								mediaDiscovery.prop_num += giftValue;
								if (null != lastClickGift) {
									lastClickGift.setText(mediaDiscovery.prop_num + "");
								}
								int myNow = giftValue + mediaDiscovery.user_mixing;
								if (null != mediaDiscovery.ranking_list && mediaDiscovery.ranking_list.size() > 0) {
									if (myNow > mediaDiscovery.ranking_list.get(0).mixing) {
										mediaDiscovery.ranking_list.get(0).head = MesUser.getInstance().getUserHead();
										mediaDiscovery.ranking_list.get(0).nname = MesUser.getInstance().getNname();
										mediaDiscovery.ranking_list.get(0).mixing = myNow;
									}
								} else {
									mediaDiscovery.ranking_list = new ArrayList<GiftRank>();
									StarActionsListBean md = new StarActionsListBean();
									// GiftRank is an inner class, so it needs an enclosing
									// StarActionsListBean instance; a throwaway one supplies it.
									GiftRank tp = md.new GiftRank();
									tp.head = MesUser.getInstance().getUserHead();
									tp.nname = MesUser.getInstance().getNname();
									tp.mixing = myNow;
									mediaDiscovery.ranking_list.add(tp);
								}
								mediaDiscovery.user_mixing = myNow;
								// The bean was already changed in place; writing it back keeps the
								// list entry identical.
								attentionStarsList.set(index, mediaDiscovery);
								// Switches to the highlighted gift icon, since the current user
								// has now given to this post.
								Drawable gift = mActivity.getResources().getDrawable(R.drawable.bt_gift_c);
								gift.setBounds(0, 0, gift.getMinimumWidth(), gift.getMinimumHeight());
								lastClickGift.setCompoundDrawables(gift, null, null, null);
							}
						}

						@Override
						public void senGiftError(JSONObject jsonObject) {

						}
					});


			holder.giftBtn
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Gift tap: a locked, unpaid post ignores it. A stored "level_mibi" of
							// 0 shows the insufficient-balance toast before any login check. A
							// logged-out user goes to registration.
							if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
							} else {
								if (PreUtil.getIntByName("level_mibi") == 0) {
									Utils.showToast(mActivity,
											"您的蜜币余额不足");
								} else {
									if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
										Utils.openActivity(mActivity, RegisterActivity.class);
									} else {
										// The target row is recorded before the window opens, so
										// the shared listener updates this row and not the row
										// bound last.
										lastClickGift = holder.giftTv;
										giftIndex = position;
										sendGiftWindow.setId(actionBean.girl_id, actionBean.id);
										sendGiftWindow.show();
									}
								}
							}

						}
					});

			holder.commentBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Comment tap follows the same lock and login rules, then opens
					// CommentActivity with the whole bean as an extra, which requires ActionBean
					// to be Serializable or Parcelable.
					if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
					} else {
						if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
							Utils.openActivity(mActivity, RegisterActivity.class);
						} else {
							Intent intent = new Intent();
							if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
								intent.putExtra("mediaInfo", actionBean);
								intent.setClass(activity, CommentActivity.class);
								intent.putExtra("starName", starName);
								intent.putExtra("head", actionBean.user_head);
								activity.startActivity(intent);
							} else {
								Utils.openActivity(mActivity, RegisterActivity.class);
							}
						}
					}

				}
			});

			// Share image: image posts use pic_1 of the first entry; video and voice posts use
			// pic. Any other type shares an empty string.
			String picUrl = "";
			if (media_type == Media_Image) {
				picUrl = actionBean.mediainfo.get(0).pic_1;
			} else if (media_type == Media_Video) {
				picUrl = actionBean.mediainfo.get(0).pic;
			} else if (media_type == Media_Voice) {
				picUrl = actionBean.mediainfo.get(0).pic;
			}

			final String finalPicUrl = picUrl;
			holder.shareBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!actionBean.res_type.equals("1") && actionBean.is_show.equals("0") && !actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
					} else {
						shareWindow.setInfo(2, actionBean.girl_id, actionBean.id, 2);
						shareWindow.setImageUrl(finalPicUrl);
						// Only the author's own posts get a delete option. Status 200 removes the
						// bean and refreshes, 202 means the post is older than seven days, and any
						// other status means the delete failed.
						if (actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
							shareWindow.setDel(actionBean.theme_id);
							shareWindow.setOnDeleteBack(new OnDeleteBack() {
								@Override
								public void deleteBack(int status) {
									if (status == 200) {
										// Removal is by object rather than by index, so it stays
										// correct even if positions have shifted since this row
										// was bound.
										attentionStarsList.remove(actionBean);
										notifyDataSetChanged();
										Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
									} else if (status == 202) {
										Toast.makeText(mActivity, "超过七天的动态不能删除", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
						shareWindow.show();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void setDataSource(ArrayList<ActionBean> detailList) {
		// The caller's list is kept by reference, not copied, so later changes by either side are
		// seen by the other.
		attentionStarsList = detailList;
		notifyDataSetChanged();
	}

	public void setAttentionOncilck(GetAttenetionCallBack getAttention) {
		// Receives follow taps on posts not yet followed; without it those taps do nothing.
		this.getAttention = getAttention;
	}

	public void setGiftOncilck(GiftCallBack addGoodCallBack) {
		this.addGood = addGoodCallBack;
	}

	public interface GiftCallBack {
		public void addGoodCallBack(int pos, String pic_id, String callBackType);
	}

	public interface GetAttenetionCallBack {
		public void getAttention(int pos, String girl_id, String nname, String headUrl);
	}

	/**
	 * 无权限时，点击处理事件
	 */
	private void selectPrivate(Holder holder, ActionBean actionBean) {
		// Shows a blocking progress indicator and requests a purchase order for the post through
		// M331. A response carrying data opens the buy dialog with the returned order id and
		// prompt text; a failure, or a response without data, only dismisses the indicator.
		final ProgressHUD mProgressHUD = ProgressHUD.show(activity, "", true, false, null);
		MesDataManager.getInstance().postData(activity.getApplicationContext(), new M331Req(actionBean.id), M331Resp.class, new IBeanTaskListener() {

			@Override
			public void onFinish(BaseResponseBean baseResponseBean) {
				mProgressHUD.dismiss();
				M331Resp m331Resp = (M331Resp) baseResponseBean;
				if (m331Resp != null) {
					if (m331Resp.data != null) {
						showBuyDialog(m331Resp.data.orderid, m331Resp.data.alert_text, actionBean, holder);
					}
				}
			}

			@Override
			public void onFailure(JSONObject jsonObject) {
				mProgressHUD.dismiss();
			}

		});
	}

	/**
	 * 显示购买对话框
	 */
	private void showBuyDialog(final String orderid, String alertText, final ActionBean actionBean, final Holder holder) {
		// Confirming "购买" runs buyPrivate with the order id, then dismisses the dialog. No cancel
		// listener is set here.
		final PromptDialog dialog = new PromptDialog(activity, "需要解锁", alertText);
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
	 * 蜜币不足，跳转到充值页面
	 */
	private void showGotoChargePage() {
		// Offered when the purchase reports an insufficient balance; confirming opens the recharge
		// screen.
		final PromptDialog dialog = new PromptDialog(mActivity, "蜜币不足啦", "是否跳转到充值页面?");
		dialog.setSureTitle("确定");
		dialog.setCancelTitle("取消");
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, RechargeFeeActivity.class);
				mActivity.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 购买资源
	 */
	private void buyPrivate(String orderid, final Holder holder, final ActionBean actionBean) {
		// Buys through M332. Status "0" shows a network-failure toast and "1" offers the recharge
		// dialog. "2" updates the user's balance from mibi and unlocks the row. Any other status
		// does nothing. A non-numeric mibi throws.
		final ProgressHUD mProgressHUD = ProgressHUD.show(activity, "", true, false, null);
		MesDataManager.getInstance().postData(activity.getApplicationContext(), new M332Req(orderid), M332Resp.class, new IBeanTaskListener() {

			@Override
			public void onFinish(BaseResponseBean baseResponseBean) {
				mProgressHUD.dismiss();
				M332Resp m332Resp = (M332Resp) baseResponseBean;
				if (m332Resp != null) {
					if (m332Resp.data != null) {
						if ("0".equals(m332Resp.data.status)) {
							Utils.showToast(activity.getApplicationContext(), "网络连接失败");
						} else if ("1".equals(m332Resp.data.status)) {
							showGotoChargePage();
						} else if ("2".equals(m332Resp.data.status)) {
							Utils.showToast(activity.getApplicationContext(), "购买成功");
							MesUser.getInstance().setMoney(Integer.parseInt(m332Resp.data.mibi));
							// With is_show set to "1", later binds no longer start a purchase;
							// tapping the overlay only hides it.
							actionBean.is_show = "1";
							setVisiable(holder, actionBean);
						}
					}
				}
			}

			@Override
			public void onFailure(JSONObject jsonObject) {
				mProgressHUD.dismiss();
			}

		});
	}

	/**
	 * 购买成功后，设置Item显示效果
	 */
	private void setVisiable(Holder holder, ActionBean actionBean) {
		// Unlocks the widgets that each type number maps to. The holder is the one captured at
		// bind time, so if the row has been reused since, the reused row is the one changed.
		switch (actionBean.type) {
			case 1:
				holder.pictureLock.setVisibility(View.GONE);
				break;
			case 2:
				holder.voicePrctureView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.textureVideoView.setVisibility(View.VISIBLE);
				holder.textureVideoView.setUnLock(true);
				break;
			case 3:
				holder.textureVideoView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.voicePrctureView.setVisibility(View.VISIBLE);
				holder.voicePrctureView.setIsAllowPlay(true);
				break;
			default:
				break;
		}
	}

	private View initView(View convertView, final Holder holder) {
		// Inflated without a parent; the holder is attached as the tag so that getView can fetch
		// it for reused rows.
		convertView = layoutInflater.inflate(R.layout.item_dynamic_list, null);
		holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.headLayout);
		holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
		holder.vipIv = (ImageView) convertView.findViewById(R.id.vipIv);
		holder.whichVipIv = (ImageView) convertView.findViewById(R.id.whichVipIv);
		holder.starNameTv = (TextView) convertView
				.findViewById(R.id.starNameTv);
		holder.levelIv = (ImageView) convertView
				.findViewById(R.id.levelIv);
		holder.attentionBtn = (Button) convertView
				.findViewById(R.id.attentionBtn);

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
		holder.commentBtn = (RelativeLayout) convertView
				.findViewById(R.id.commentBtn);
		holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
		holder.shareBtn = (RelativeLayout) convertView.findViewById(R.id.shareBtn);
		holder.giftTv = (TextView) convertView.findViewById(R.id.giftTv);
		holder.pictureLock = (RelativeLayout) convertView.findViewById(R.id.pic_lock_img);
		convertView.setTag(holder);
		return convertView;
	}

	public ActionBean getMxItem(int visibleItemCount) {
		// The argument is used as a list index, exactly like getItem, and an index at or past the
		// list size throws.
		return attentionStarsList.get(visibleItemCount);
	}
}
