/*
 * Binds a feed list response to the rows of a pull-to-refresh list. The response's type string
 * decides which of its lists form the rows, and getCount and getItem map a row position into them.
 * getView reuses each row through a Holder and shows a picture grid, a video view or an audio view
 * by the feed's numeric type. It fills author details from the local user cache and wires the
 * row's follow, profile, gift, chat, comment and share/delete buttons. Paid feeds not owned by the
 * current user stay locked until an M331Req/M332Req order-then-buy exchange succeeds. One share
 * popup and one gift popup are built in init and shared by all rows, and each receives the tapped
 * feed just before it is shown.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.activity.CommentActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MxPersonalFeedActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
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
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M331Resp;
import com.taldevia.mile.app.entity.responsebean.M332Resp;
import com.taldevia.mile.app.manager.VideoMediaPlayerManager;
import com.taldevia.mile.app.manager.VoiceMediaPlayerManager;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.MesVideoView;
import com.taldevia.mile.app.wediget.MesVoiceView;
import com.taldevia.mile.app.widget.ProgressHUD;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

/**
 * Uses both its own activity field and the inherited mActivity as context for resources, dialogs
 * and navigation.
 */
public class FeedAdapter extends ZBaseAdapter {

	/**
	 * The current response, read in place by getCount and getItem. remove edits its lists
	 * directly, so a deleted feed disappears from this object itself.
	 */
	public FeedListResp allData;
	/**
	 * Receives follow taps on feeds the user does not yet follow; while it is null, such taps do
	 * nothing.
	 */
	private GetAttenetionCallBack getAttention;
	/**
	 * circleOptions draws rounded avatars with a stub image while loading; options draws the
	 * pinned tag image.
	 */
	private DisplayImageOptions circleOptions,options;
	public Activity activity;
	private LayoutInflater layoutInflater;
	private GiftCallBack addGood;
	/**
	 * Holds the last gift price parsed by the shared gift listener.
	 */
	private int giftValue = 0;
	private SharePopupWindow shareWindow;
	private SendGiftWindow sendGiftWindow;
	/**
	 * Gift-count label of the row whose gift button was tapped last. The shared gift listener
	 * writes the new total here because the popup itself does not know which row opened it.
	 */
	private TextView lastClickGift;
	private OnDelFeedListener delListener;
	private PullToRefreshListView listView;

	private Handler mHandler = new Handler();

	/**
	 * Display modes read in getView: SHOW_STAR hides both the header and the bottom bar,
	 * SHOW_STAR_PROFILE hides the header and shows the bottom bar, and any other value shows the
	 * header and hides the bottom bar.
	 */
	public static final int SHOW_NORMAL = 0;
	public static final int SHOW_STAR = 1;
	public static final int SHOW_STAR_PROFILE = 2;

	/**
	 * Starts at 0, which equals SHOW_NORMAL, until setShowType is called.
	 */
	private int showType;

	public FeedAdapter(Activity activity, PullToRefreshListView listView) {
		super(activity);
		init(activity,listView);
	}
	/**
	 * Must run before any row is bound, because getView relies on the inflater, the image options
	 * and both popups created here.
	 */
	private void init(Activity activity,PullToRefreshListView listView){
		this.activity=activity;
		this.listView=listView;
		this.layoutInflater=LayoutInflater.from(activity);

		 // Caches on disk only, decodes in RGB_565 and samples down by powers of two to keep
		 // memory per avatar low. The displayer rounds corners with radius 100.
		 circleOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_head_200_200)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new RoundedBitmapDisplayer(100)).build();
		 
		 options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();

		// Both popups are anchored to the list view and reused for every row, so row-specific data
		// is set on them at tap time.
		shareWindow = new SharePopupWindow(activity, listView);
		sendGiftWindow=new SendGiftWindow(activity, listView);

	}

	@Override
	public int getCount() {
		// The total depends on allData.data.type. For "square" it is the pinned list plus the
		// recommended list, so 3 pinned and 10 recommended give 13 rows. Each other known type
		// counts one list. A null response, a null list or an unknown type contributes 0.
		int count = 0;
		if (allData != null && allData.data != null
				&& allData.data.type != null) {
			if (allData.data.type.equals("square")) {
				if (allData.data.feedtoplist != null) {
					count += allData.data.feedtoplist.size();
				}
				if (allData.data.feedredlist != null) {
					count += allData.data.feedredlist.size();
				}
			} else if (allData.data.type.equals("feedtime")) {
				if (allData.data.feedtimelist != null) {
					count += allData.data.feedtimelist.size();
				}
			} else if (allData.data.type.equals("startfeedime")) {
				if (allData.data.feedstartimelist != null) {
					count += allData.data.feedstartimelist.size();
				}
			} else if (allData.data.type.equals("focus")
					|| allData.data.type.equals("talktime")
					|| allData.data.type.equals("talkrenqi")) {
				if (allData.data.feeds != null) {
					count += allData.data.feeds.size();
				}
			}
		}
		return count;
	}

	@Override
	public FeedListResp.Feed getItem(int i) {
		// Returns null instead of throwing when the position falls outside the selected list or
		// the type is unknown, so callers must check for null.
		FeedListResp.Feed feed = null;
		if (allData != null && allData.data != null
				&& allData.data.type != null) {
			if (allData.data.type.equals("square")) {
				// pinned feeds come first, followed by the recommended ones
				int topSize = 0;
				if (allData.data.feedtoplist != null) {
					topSize += allData.data.feedtoplist.size();
				}
				// For "square" with 3 pinned feeds, position 2 returns the last pinned feed, and
				// position 4 returns feedredlist.get(1).
				if (i < topSize) {
					feed = allData.data.feedtoplist.get(i);
					// Marks the feed as pinned on the shared object, and getView reads this flag
					// to show the top tag.
					feed.isTop = true;
				} else if (allData.data.feedredlist != null && i - topSize < allData.data.feedredlist.size()) {
					feed = allData.data.feedredlist.get(i - topSize);
				}
			} else if (allData.data.type.equals("feedtime")) {
				if (allData.data.feedtimelist != null && i < allData.data.feedtimelist.size()) {
					feed = allData.data.feedtimelist.get(i);
				}
			} else if (allData.data.type.equals("startfeedime")) {
				if (allData.data.feedstartimelist != null && i < allData.data.feedstartimelist.size()) {
					feed = allData.data.feedstartimelist.get(i);
				}
			} else if (allData.data.type.equals("focus")
					|| allData.data.type.equals("talktime")
					|| allData.data.type.equals("talkrenqi")) {
				if (allData.data.feeds != null && i < allData.data.feeds.size()) {
					feed = allData.data.feeds.get(i);
				}
			}
		}
		return feed;
	}

	/**
	 * Removes the feed from the first list, in this order, that contains it according to
	 * Feed.equals. It does not notify the list, so callers must call notifyDataSetChanged
	 * themselves.
	 */
	private void remove(FeedListResp.Feed feed) {
		if (feed != null && allData != null && allData.data != null) {
			if (allData.data.feedtoplist != null && allData.data.feedtoplist.contains(feed)) {
				allData.data.feedtoplist.remove(feed);
			} else if (allData.data.feedredlist != null && allData.data.feedredlist.contains(feed)) {
				allData.data.feedredlist.remove(feed);
			} else if (allData.data.feedtimelist != null && allData.data.feedtimelist.contains(feed)) {
				allData.data.feedtimelist.remove(feed);
			} else if (allData.data.feedstartimelist != null && allData.data.feedstartimelist.contains(feed)) {
				allData.data.feedstartimelist.remove(feed);
			} else if (allData.data.feeds != null && allData.data.feeds.contains(feed)) {
				allData.data.feeds.remove(feed);
			}
		}
	}

	/**
	 * Walks positions from last to first so that a removal only shifts positions already visited.
	 * Each feed must have a non-null feedbase.userid. The list is not refreshed here.
	 */
	public void removeAll(String girlId) {
		int count = getCount();
		for (int i = count - 1; i >= 0; i--) {
			FeedListResp.Feed feed = getItem(i);
			if (feed != null && feed.feedbase.userid.equals(girlId)) {
				remove(feed);
			}
		}
	}

	/**
	 * Updates the follow flag on every feed by the same author, then refreshes once so every
	 * affected row re-renders its button. Walking forward is enough here because nothing is
	 * removed.
	 */
	public void setAllAttention(String girlId, boolean isAttent) {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			FeedListResp.Feed feed = getItem(i);
			if (feed != null && feed.feedbase.userid.equals(girlId)) {
				feed.isAttent = isAttent;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so no stable identity is offered to the list.
		return 0;
	}

	/**
	 * Caches the row's child views after one lookup in initView. It is stored as the row view's
	 * tag so recycled rows skip findViewById.
	 */
	static class Holder {
		public RelativeLayout headLayout, centerLayout, giftBtn, chatBtn,
		commentBtn, shareBtn;
		private LinearLayout bottomLayout;

		public ImageView photoIv, vipIv, whichVipIv, starLevelIv, userLevelIv, topIv;
		public TextView starNameTv, locationTv, topicContentTv, commentTv, giftTv;

		public MesVideoView textureVideoView;
		public GridView pictureView;
		public MesVoiceView voicePrctureView;
		public Button attentionBtn;
		private RelativeLayout pictureLock;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is caught and printed, and convertView is then returned as
		// it stands.
		try{
			Holder holder;
			final FeedListResp.Feed feed = getItem(position);
			// Type 1 shows the picture grid, type 2 the video view and type 3 the voice view; any
			// other type leaves the recycled row's media views unchanged.
			final int type = feed.feedbase.type;
			// A recycled view already carries its Holder as tag from initView.
			if (convertView == null) {
				holder = new Holder();
				convertView = initView(convertView, holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
	
			if(feed.isTop){
				holder.topIv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(feed.tagurl, holder.topIv, options);
			}else{
				// INVISIBLE keeps the tag's space, so the header layout does not shift between
				// pinned and normal rows.
				holder.topIv.setVisibility(View.INVISIBLE);
			}
	
	
			if(showType == SHOW_STAR){
				holder.headLayout.setVisibility(View.GONE);
				holder.bottomLayout.setVisibility(View.GONE);
			}else if(showType == SHOW_STAR_PROFILE){
				holder.headLayout.setVisibility(View.GONE);
				holder.bottomLayout.setVisibility(View.VISIBLE);
			}else{
				holder.headLayout.setVisibility(View.VISIBLE);
				holder.bottomLayout.setVisibility(View.GONE);
			}
	
			// Makes the media area square at full screen width; a 1080-pixel-wide screen gives a
			// 1080×1080 area.
			ViewGroup.LayoutParams lp = holder.centerLayout.getLayoutParams();
			lp.width = Utils.getScreenWidth(mActivity);
			lp.height = lp.width;
	
			holder.centerLayout.setLayoutParams(lp);
	
			// The lock listener decides at tap time. If feed.islocking is still set, it starts the
			// purchase flow; otherwise it only reveals the already-unlocked media. holder1 is a
			// final copy so the listener can reach it.
			if(isLocked(feed)){
				holder.pictureLock.setVisibility(View.VISIBLE);
				final Holder holder1 = holder;
				holder.pictureLock.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(feed.islocking){
							selectPrivate(holder1,feed);
						}else{
							setVisible(holder1,feed);
						}
					}
				});
			}else{
				holder.pictureLock.setVisibility(View.GONE);
			}
	
			switch (type) {
			case 1:
				holder.textureVideoView.setVisibility(View.GONE);
				holder.pictureView.setVisibility(View.VISIBLE);
				holder.voicePrctureView.setVisibility(View.GONE);
				// Each bind creates a fresh picture adapter for this row's grid.
				FeedPicAdapter picAdapter = new FeedPicAdapter(activity);
				holder.pictureView.setAdapter(picAdapter);
				int size = feed.feedbase.feedpic.size();
				// Column count follows the picture count: 1 picture gives 1 column, 2 to 4 give 2,
				// and 5 or more give 3. With no pictures the recycled grid keeps its previous
				// column count.
				if (1 <= size && size < 2) {
					holder.pictureView.setNumColumns(1);
				} else if (2 <= size && size <= 4) {
					holder.pictureView.setNumColumns(2);
				} else if (4 < size) {
					holder.pictureView.setNumColumns(3);
				}
				picAdapter.setDataSource(feed.feedbase.feedpic);
				// The listener stores the row position and looks the feed up again when tapped.
				holder.pictureView.setOnItemClickListener(new MyOnItemClicListener(position, picAdapter));
	
				break;
			case 2:
				holder.voicePrctureView.setVisibility(View.GONE);
				holder.pictureView.setVisibility(View.GONE);
				holder.textureVideoView.setVisibility(View.VISIBLE);
				holder.textureVideoView.setDataSource(feed.feedbase.feedvideo, feed.feedbase.cover);
				// The view pulls this data when needed. Slot 0 holds the avatar, slot 1 the
				// nickname and slot 2 the feedchief popularity. Every slot stays null when
				// feedchief is missing or the user is not cached.
				holder.textureVideoView.setOnChangeGuardianDataListener(new MesVideoView.OnChangeGuardianDataListener() {
	
					@Override
					public String[] getGuardianData() {
						String[] tmps = new String[4];
						if(feed.feedchief!=null){
							UserInfoListResp.UserInfo user = CacheUtils.getInstance(activity).getUserInfoData(feed.feedchief.userid);
							if(user!=null){
								tmps[0] = user.avatar;
								tmps[1] = user.nickname;
								tmps[2] = feed.feedchief.popularity;
							}
						}
						return tmps;
					}
				});
				// Only slot 0 is filled: the current feed's contribution popularity, or "" when
				// there is none.
				holder.textureVideoView.setOnChangeMineSendDataListener(new MesVideoView.OnChangeMineSendDataListener() {
	
					@Override
					public String[] getMineSendData() {
						String[] tmps = new String[4];
						tmps[0] = "";
						if(feed!=null && feed.contribution!=null){
							tmps[0] = feed.contribution.popularity;
						}
						return tmps;
					}
				});
				// Locks the video view for paid feeds of other users; the purchase flow unlocks it
				// later through setVisible.
				holder.textureVideoView.setLock(isLocked(feed));
	
				break;
	
			case 3:
				holder.textureVideoView.setVisibility(View.GONE);
				holder.voicePrctureView.setVisibility(View.VISIBLE);
				holder.pictureView.setVisibility(View.GONE);
				holder.voicePrctureView.setDataSource(feed.feedbase.feedaudio, feed.feedbase.cover);
				holder.voicePrctureView.setOnChangeGuardianDataListener(new MesVoiceView.OnChangeGuardianDataListener() {
	
					@Override
					public String[] getGuardianData() {
						String[] tmps = new String[4];
						if(feed.feedchief!=null){
							UserInfoListResp.UserInfo user = CacheUtils.getInstance(activity).getUserInfoData(feed.feedchief.userid);
							if(user!=null){
								tmps[0] = user.avatar;
								tmps[1] = user.nickname;
								tmps[2] = feed.feedchief.popularity;
							}
						}
						return tmps;
					}
				});
				holder.voicePrctureView.setOnChangeMineSendDataListener(new MesVoiceView.OnChangeMineSendDataListener() {
	
					@Override
					public String[] getMineSendData() {
						String[] tmps = new String[4];
						tmps[0] = "";
						if(feed!=null && feed.contribution!=null){
							tmps[0] = feed.contribution.popularity;
						}
						return tmps;
					}
				});
	
				holder.voicePrctureView.setLock(isLocked(feed));
				break;
			default:
				break;
			}
	
			// These defaults stay in place when the author is missing from the user cache.
			String starIconUrl = "";
			String starName = "";
			String city = "";
			int userLevel = 0, starLevel = 0;
			String content = feed.feedbase.feedtxt;
	
			UserInfoListResp.UserInfo user = CacheUtils.getInstance(activity).getUserInfoData(feed.feedbase.userid);
			if(user != null){
				starIconUrl = user.avatar;
				userLevel = user.level;
				starLevel = user.starlevel;
				starName = user.nickname;
				city = user.city;
				
			}
			// Falls back to the avatar stored in preferences under "user_head" when the cached
			// avatar is null or blank.
			if (starIconUrl == null || starIconUrl.trim().equals("")) {
				starIconUrl = PreUtil.load("user_head");
			}
	
			String head = ThumbUtils.midHead(starIconUrl);
			ImageLoader.getInstance().displayImage(head, holder.photoIv, circleOptions);
	
			Drawable drawable = activity.getResources().getDrawable(R.drawable.bt_icon_starhome);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set
			// first; without them the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	
			// Feeds already followed, and the user's own feeds, get the home-style button. Every
			// other feed gets the red like-style button.
			if (feed.isAttent) {
				holder.attentionBtn.setBackgroundResource(R.drawable.attetion_index_yuanjiao);
				holder.attentionBtn.setCompoundDrawables(drawable, null, null, null);
				holder.attentionBtn.setText("主页");
			} else if (MesUser.getInstance().getUid().equals(feed.feedbase.userid)) {
				holder.attentionBtn.setBackgroundResource(R.drawable.attetion_index_yuanjiao);
				holder.attentionBtn.setCompoundDrawables(drawable, null, null, null);
				holder.attentionBtn.setText("主页");
			} else {
				Drawable drawableTmp = activity.getResources().getDrawable(R.drawable.bt_icon_like);
				drawableTmp.setBounds(0, 0, drawableTmp.getMinimumWidth(), drawableTmp.getMinimumHeight());
				holder.attentionBtn.setBackgroundResource(R.drawable.shape_round_red_1);
				holder.attentionBtn.setCompoundDrawables(drawableTmp, null, null, null);
				holder.attentionBtn.setText("喜欢");
	
			}
	
			Utils.createTopic(mActivity, holder.topicContentTv, content, null);
	
	
			holder.starNameTv.setText(starName);
			if(city==null||city.equals("")){
				holder.locationTv.setVisibility(View.GONE);
			}else{
				holder.locationTv.setVisibility(View.VISIBLE);
				holder.locationTv.setText(city);
			}
			// The VIP badges are hidden on every row.
			holder.vipIv.setVisibility(View.GONE);
			holder.whichVipIv.setVisibility(View.GONE);
	
	
			Utils.createUserNumPic(holder.userLevelIv, userLevel);
			Utils.createVipNumPic(holder.starLevelIv, starLevel);
	
			int popularitycount = 0;
			// A null or non-numeric count leaves 0, so the label falls back to placeholder text
			// instead of a number.
			try{
				popularitycount = Integer.parseInt(feed.feeddynamic.popularitycount);
			}catch(Exception e1){
				e1.printStackTrace();
			}
			if (popularitycount > 0) {
				Drawable drawableTmp = mActivity.getResources().getDrawable(R.drawable.bt_gift);
				drawableTmp.setBounds(0, 0, drawableTmp.getMinimumWidth(), drawableTmp.getMinimumHeight());
				holder.giftTv.setText(popularitycount + "");
				holder.giftTv.setCompoundDrawables(drawableTmp, null, null, null);
			} else {
				Drawable drawableTmp = mActivity.getResources().getDrawable(R.drawable.bt_gift);
				drawableTmp.setBounds(0, 0, drawableTmp.getMinimumWidth(), drawableTmp.getMinimumHeight());
				holder.giftTv.setText("赞");
				holder.giftTv.setCompoundDrawables(drawableTmp, null, null, null);
			}
	
			int commentcount = 0;
			try{
				commentcount = Integer.parseInt(feed.feeddynamic.commentcount);
			}catch(Exception e1){
				e1.printStackTrace();
			}
			if (commentcount > 0) {
				holder.commentTv.setText(commentcount + "");
			} else {
				holder.commentTv.setText("评论");
			}
	
	
			// The tap resolves the author from the cache, and does nothing if the author is
			// absent. With no logged-in uid it opens registration. For followed or own feeds it
			// opens the star page. Otherwise it passes the position and author data to the follow
			// callback and then subscribes, but only when a callback is set.
			holder.attentionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoListResp.UserInfo user = CacheUtils.getInstance(mActivity).getUserInfoData(feed.feedbase.userid);
					if(user!=null){
						String girlId = user.userid;
						String userName = user.nickname;
						String userHead = user.avatar;
						if (AndroidUtils.isStringEmpty(MesUser.getInstance()
								.getUid())) {
							Utils.openActivity(mActivity, RegisterActivity.class);
						} else if (feed.isAttent || MesUser.getInstance().getUid().equals(girlId)) {
							Intent intent = new Intent();
							intent.putExtra("starId", girlId);
							intent.putExtra("starName", userName);
							intent.setClass(activity, MesStarProActivity.class);
							activity.startActivity(intent);
						} else {
							if (getAttention != null) {
								getAttention.getAttention(position, girlId, userName,userHead);
								AVOSUtils.getInstance(mActivity).toAttetionSubscribe(MesUser.getInstance().getUid());
							}
						}
					}
	
				}
			});
	
			// Pauses all playing video and voice before leaving for the author's page.
			holder.photoIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UserInfoListResp.UserInfo user = CacheUtils.getInstance(mActivity).getUserInfoData(feed.feedbase.userid);
					if(user!=null){
						Intent intent = new Intent();
						intent.putExtra("starId", user.userid);
						intent.putExtra("starName", user.nickname);
						intent.setClass(activity, MesStarProActivity.class);
						VideoMediaPlayerManager.getInstance().pauseAllVideo();
						VoiceMediaPlayerManager.getInstance().pauseAllVoice();
						activity.startActivity(intent);
					}
				}
			});
			
	
			// The popup is shared, so every bind replaces this listener with an equivalent one.
			// The handler does not use this row's feed; it reads the feed stored with setTag when
			// a gift button was tapped.
			sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {
				
				@Override
				public void sendGift(String giftId, String giftPrice) {
					giftValue=Integer.parseInt(giftPrice);
					FeedListResp.Feed feed=(FeedListResp.Feed) sendGiftWindow.getTag();
					if(feed!=null){
						try {
							int numValue=Integer.parseInt(feed.feeddynamic.popularitycount);
							int priceValue=Integer.parseInt(giftPrice);
							// Adds the gift price to the feed's total, so "120" plus a price of
							// "30" becomes "150". The user's own contribution grows the same way
							// and is created first when missing.
							feed.feeddynamic.popularitycount=""+(numValue+priceValue);
							int contriButvalue=0;
							if(feed.contribution!=null&&feed.contribution.popularity!=null&&!feed.contribution.popularity.equals("")){
								contriButvalue=Integer.parseInt(feed.contribution.popularity);
							}
							if(feed.contribution == null){
								FeedListResp resp = new FeedListResp();
								feed.contribution = resp.new Chief();
							}
							feed.contribution.popularity=""+(giftValue+contriButvalue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Shows the new total on the label of the row that opened the popup.
						if (lastClickGift!=null) {
							lastClickGift.setText(feed.feeddynamic.popularitycount);
						}
					}
					
				}
				
				@Override
				public void senGiftError(JSONObject jsonObj) {
				}
			});
	
			final Holder holder1 = holder;
	
			// Taps on locked feeds are ignored. A zero "level_mibi" value shows the low-balance
			// toast, and a missing uid opens registration. Otherwise the target ids and the feed
			// are stored on the popup before show, so the send listener finds the right feed.
			holder.giftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
	
					if(!isLocked(feed)){
						if (PreUtil.getIntByName("level_mibi") == 0) {
							Utils.showToast(mActivity, "您的蜜币余额不足");
						} else if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
							Utils.openActivity(mActivity, RegisterActivity.class);
						} else {
							lastClickGift=holder1.giftTv;
							sendGiftWindow.setId(feed.feedbase.userid, feed.feedid);
							sendGiftWindow.setTag(feed);
							sendGiftWindow.setMoney(MesUser.getInstance().getMoney());
							sendGiftWindow.show();
						}
					}
				}
			});
	
			// Opens a chat with the author using the cached avatar, nickname and level, which is
			// passed as a string. Locked feeds and uncached authors are ignored.
			holder.chatBtn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View view) {
					if(!isLocked(feed)){
	
						String starId = feed.feedbase.userid;
						UserInfoListResp.UserInfo user = CacheUtils.getInstance(activity).getUserInfoData(feed.feedbase.userid);
						if(user!=null){
							String starHead = user.avatar;
							String starLevel = user.level + "";
							String starName = user.nickname;
							ChatUtils utils = ChatUtils.getInstance(mActivity);
							utils.startChat(starId, starName,starHead,starLevel, true);
						}
					}
				}
			});
	
			// Opens comments only for unlocked feeds whose author is cached, and requires a
			// logged-in uid. The feed itself goes into the intent as "mediaInfo".
			holder.commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!isLocked(feed)){
						UserInfoListResp.UserInfo user = CacheUtils.getInstance(mActivity).getUserInfoData(feed.feedbase.userid);
						if(user!=null){
							if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
								Utils.openActivity(mActivity, RegisterActivity.class);
							} else {
								Intent intents = new Intent();
								if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
									intents.putExtra("mediaInfo", feed);
									intents.setClass(activity, CommentActivity.class);
									intents.putExtra("starName", user.nickname);
									intents.putExtra("head", user.avatar);
									activity.startActivity(intents);
								} else {
									Utils.openActivity(mActivity, RegisterActivity.class);
								}
							}
						}
					}
				}
			});
	
			// Share image: the first picture for type 1, the cover for types 2 and 3, and ""
			// otherwise. For type 1 an empty picture list makes get(0) throw, which the outer
			// catch absorbs.
			String imageUrl="";
			if(type == 1){
				imageUrl=feed.feedbase.feedpic.get(0);
			}else if(type == 2){
				imageUrl=feed.feedbase.cover;
			}else if(type == 3){
				imageUrl=feed.feedbase.cover;
			}
	
			final String finalImageUrl = imageUrl;
			holder.shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!isLocked(feed)){
						shareWindow.setInfo ( 2,feed.feedbase.userid, feed.feedid,  2);
						shareWindow.setImageUrl(finalImageUrl);
						// Only the feed's owner gets the delete option and its result callback.
						if(feed.feedbase.userid.equals(MesUser.getInstance().getUid())){
							shareWindow.setDel(feed.feedbase.themeid);
							shareWindow.setOnDeleteBack(new SharePopupWindow.OnDeleteBack() {

								@Override
								public void deleteBack(int status) {
									// Status 200 removes the feed locally, refreshes the list,
									// drops it from the cache and informs the delete listener.
									// Status 202 shows the message that feeds older than seven
									// days can't be deleted. Any other status shows a failure
									// toast.
									if(status == 200){
										remove(feed);
										notifyDataSetChanged();
										CacheUtils.getInstance(mActivity).delFeedData(feed.feedid);
										if(delListener!=null){
											delListener.onDelFeed(feed);
										}
										Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
									}else if(status == 202){
										Toast.makeText(mActivity, "超过七天的动态不能删除", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
									}		
								}
							});
						}
						shareWindow.show();
					}
				}
			});
	
			// The bottom bar, visible only in SHOW_STAR_PROFILE mode, opens the author's personal
			// feed list when the author is cached.
			holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoListResp.UserInfo user = CacheUtils.getInstance(activity).getUserInfoData(feed.feedbase.userid);
					if(user!=null){
						Intent intent = new Intent();
						intent.putExtra("starId", feed.feedbase.userid);
						intent.putExtra("starName", user.nickname);
						intent.setClass(activity, MxPersonalFeedActivity.class);
						activity.startActivity(intent);
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Opens the picture viewer. The stored list position picks the feed, and the clicked grid
	 * position becomes the starting index among all its picture URLs.
	 */
	class MyOnItemClicListener implements AdapterView.OnItemClickListener {
		private int listPosition;
		private FeedPicAdapter feedPicAdapter;

		public MyOnItemClicListener(int position, FeedPicAdapter feedPicAdapter) {
			listPosition = position;
			this.feedPicAdapter = feedPicAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final FeedListResp.Feed feed = getItem(listPosition);
			if(feed!=null){
				if(!isLocked(feed)){
					String[] pics = feed.feedbase.feedpic
							.toArray(new String[feed.feedbase.feedpic.size()]);
					Intent intent = new Intent();
					intent.setClass(activity, ShowPicturesActivity.class);
					intent.putExtra("show_pictures", pics);
					intent.putExtra("show_position", position);
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Takes effect the next time rows are bound; it does not refresh the list itself.
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Replaces the whole response and refreshes; passing null makes the list empty.
	 */
	public void setDataSource(FeedListResp allData) {
		this.allData = allData;
		notifyDataSetChanged();
	}

	public void setAttentionOncilck(GetAttenetionCallBack getAttention) {
		this.getAttention = getAttention;
	}

	public void setGiftOncilck(GiftCallBack giftCallBack) {
		this.addGood = giftCallBack;
	}

	public void setOnDelFeedListener(OnDelFeedListener listener) {
		this.delListener = listener;
	}

	public interface GetAttenetionCallBack {
		public void getAttention(int position, String girlId, String userName, String userHead);
	}

	public interface GiftCallBack {
		public void addGoodCallBack(int position, String uid, String feedid);
	}

	public interface OnDelFeedListener {
		public void onDelFeed(FeedListResp.Feed feed);
	}

	// paid content (restype 2 or 3) is locked for everyone except its owner
	private boolean isLocked(FeedListResp.Feed feed){
		// Example: a feed with restype "2" from another user returns true, while the same feed
		// viewed by its owner returns false. A null feed or null restype is never locked.
		boolean isLocked = false;
		if(feed != null && feed.feedbase.restype!=null){
			if(!feed.feedbase.userid.equals(MesUser.getInstance().getUid())){
				if(feed.feedbase.restype.equals("2") || feed.feedbase.restype.equals("3")){
					isLocked = true;
				}
			}
		}
		return isLocked;
	}

	/**
	 * Shows a blocking progress indicator and posts M331Req with the feed id. A response with data
	 * opens the buy dialog with the returned order id and prompt text. An empty response or a
	 * failure only hides the indicator.
	 */
	private void selectPrivate(final Holder holder,final FeedListResp.Feed feed){
		final ProgressHUD mProgressHUD = ProgressHUD.show(activity, "",
				true, false, null);
		MesDataManager.getInstance().postData(
				activity.getApplicationContext(), new M331Req(feed.feedid),
				M331Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						mProgressHUD.dismiss();
						M331Resp req = (M331Resp) bean;
						if(req != null && req.data != null){
							showBuyDialog(req.data.orderid,req.data.alert_text,feed,holder);
						}
					}
					@Override
					public void onFailure(JSONObject jsonObj) {
						mProgressHUD.dismiss();
					}
				});
	}

	/**
	 * The buy button passes the order id to buyPrivate and closes the dialog.
	 */
	private void showBuyDialog(final String orderid,String text,final FeedListResp.Feed feed,final Holder holder){
		final PromptDialog dialog = new PromptDialog(activity, "需要解锁", text);
		dialog.setSureTitle("购买");
		dialog.setCancelTitle("取消");
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyPrivate(orderid,holder,feed);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Offers to open the recharge page after a purchase fails for lack of balance.
	 */
	private void showGotoChargePage() {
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
	 * Posts M332Req for the order. Status "0" shows a network error toast, and "1" offers
	 * recharging. Status "2" stores the returned balance, clears the feed's islocking flag and
	 * unlocks the row. Any other status does nothing.
	 */
	private void buyPrivate(String orderid,final Holder holder,final FeedListResp.Feed feed){
		final ProgressHUD mProgressHUD = ProgressHUD.show(activity, "",
				true, false, null);
		MesDataManager.getInstance().postData(
				activity.getApplicationContext(), new M332Req(orderid),
				M332Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						mProgressHUD.dismiss();
						M332Resp req = (M332Resp) bean;
						if (req != null && req.data != null) {
							if ("0".equals(req.data.status)) {
								Utils.showToast(activity.getApplicationContext(), "网络连接失败");
							} else if ("1".equals(req.data.status)) {
								showGotoChargePage();
							} else if ("2".equals(req.data.status)) {
								Utils.showToast(activity.getApplicationContext(), "购买成功");
								MesUser.getInstance().setMoney(Integer.parseInt(req.data.mibi));
								feed.islocking = false;
								setVisible(holder,feed);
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
	 * Hides the lock overlay. Video and voice views must also be unlocked explicitly, while
	 * pictures only need the overlay removed.
	 */
	private void setVisible(Holder holder,FeedListResp.Feed feed){
		holder.pictureLock.setVisibility(View.GONE);
		switch (feed.feedbase.type) {
		case 2:
			holder.textureVideoView.setLock(false);
			break;

		case 3:
			holder.voicePrctureView.setLock(false);
			break;
		default:
			break;
		}
	}

	@SuppressLint("WrongViewCast")
	private View initView(View convertView, Holder holder){
		// Inflates the row with no parent, then fills the Holder and stores it as the tag that
		// getView reads on reuse.
		convertView = layoutInflater.inflate(R.layout.item_dynamic_list, null);
		holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.headLayout);

		holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
		holder.vipIv = (ImageView) convertView.findViewById(R.id.vipIv);
		holder.whichVipIv = (ImageView) convertView.findViewById(R.id.whichVipIv);
		holder.starNameTv = (TextView) convertView.findViewById(R.id.starNameTv);
		holder.locationTv = (TextView) convertView.findViewById(R.id.locationTv);
		holder.userLevelIv = (ImageView) convertView.findViewById(R.id.userLevelIv);
		holder.starLevelIv = (ImageView) convertView.findViewById(R.id.starLevelIv);
		holder.attentionBtn = (Button) convertView.findViewById(R.id.attentionBtn);

		holder.centerLayout = (RelativeLayout) convertView.findViewById(R.id.centerLayout);
		holder.textureVideoView = (MesVideoView) convertView.findViewById(R.id.textureVideoView);
		holder.pictureView = (GridView) convertView.findViewById(R.id.pictureView);
		holder.voicePrctureView = (MesVoiceView) convertView.findViewById(R.id.voicePrctureView);

		holder.topicContentTv = (TextView) convertView.findViewById(R.id.topicContentTv);

		holder.giftBtn = (RelativeLayout) convertView.findViewById(R.id.giftBtn);
		holder.chatBtn = (RelativeLayout) convertView.findViewById(R.id.chatBtn);
		holder.commentBtn = (RelativeLayout) convertView.findViewById(R.id.commentBtn);
		holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
		holder.shareBtn = (RelativeLayout) convertView.findViewById(R.id.shareBtn);

		holder.giftTv = (TextView) convertView.findViewById(R.id.giftTv);

		holder.topIv=(ImageView) convertView.findViewById(R.id.topIv);

		holder.pictureLock=(RelativeLayout) convertView.findViewById(R.id.lockLayout);

		holder.bottomLayout=(LinearLayout) convertView.findViewById(R.id.bottomLayout);
		convertView.setTag(holder);
		return convertView;
	}
	/**
	 * Returns the same result as getItem, including null for positions outside the data.
	 */
	public FeedListResp.Feed getFeedItem(int firstVisibleIndex) {
		return getItem(firstVisibleIndex);
	}

}
