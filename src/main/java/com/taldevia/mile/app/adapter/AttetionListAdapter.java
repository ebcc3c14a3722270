/*
 * Builds the rows of a scrolling feed in which each entry has a poster header, one media body (a
 * picture grid, a video, or a voice clip with a picture) and gift, comment and share buttons.
 * getView fills a Holder of cached views for each row and picks the media body from the entry's
 * type. An entry whose res_type is not "1", whose is_show is "0" and whose girl_id differs from
 * the logged-in uid shows a lock. Tapping that lock runs selectPrivate, then showBuyDialog, then
 * buyPrivate, and a successful purchase calls setVisiable to unlock the row in place. Every row
 * shares one share window and one gift window, so a sent gift is applied through lastClickGift and
 * lastClickGiftPosition, which the tapped row sets first. playCurrent runs when scrolling stops
 * and broadcasts which row's video or voice should play.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.taldevia.mile.app.entity.responsebean.M331Resp;
import com.taldevia.mile.app.entity.responsebean.M332Resp;
import com.taldevia.mile.app.entity.responsebean.M521Resp;
import com.taldevia.mile.app.entity.responsebean.MediaInfo;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.VoicePlayView;
import com.taldevia.mile.app.wediget.ZVideoView;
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

/**
 * 我关注的列表适配器
 */
public class AttetionListAdapter extends ZBaseAdapter {
	/**
	 * Used as the context for inflating, dialogs, requests and broadcasts, and to start the
	 * profile, comment and picture screens.
	 */
	public Activity activity;
	/**
	 * Backs every row; setDataSource replaces it, and the gift and delete callbacks change its
	 * entries in place.
	 */
	public ArrayList<M521Resp.Attetion> attentionStarsList;

	private DisplayImageOptions options;
	private DisplayImageOptions circleOptions;
	/**
	 * Gift count TextView of the row whose gift button was tapped last; the send-gift callback
	 * writes the new total into it.
	 */
	private TextView lastClickGift;
	/**
	 * Index of the entry whose gift button was tapped last; it stays -1 until the first tap and is
	 * read by the send-gift callback.
	 */
	private int lastClickGiftPosition = -1;

	/**
	 * Starts at -1 so that a first playCurrent(0) is not taken for a repeat of the current index.
	 */
	private int currentIndex = -1;// 当前视频视图的索引记录
	/**
	 * Holds the index that was current before the latest playCurrent switch, and is sent in the
	 * control broadcast. For example, playCurrent(0) followed by playCurrent(3) sends currentIndex
	 * 3 and lastIndex 0.
	 */
	private int lastIndex = 0;
	private LayoutInflater layoutInflater;
	/**
	 * Only the three-argument constructor can set this to false; getView reads it to show or hide
	 * each row's header.
	 */
	private boolean isVisable = true;//是否显示头部
	private SharePopupWindow shareWindow;
	private SendGiftWindow sendGiftWindow;

	/**
	 * Amount of the last sent gift, parsed from the gift window's rqValue string.
	 */
	private int giftValue = 0;
	private Handler mHandler = new Handler();
	
	/**
	 * Values of an entry's type field. A type outside these three matches no case in getView, so
	 * the media views keep the visibility the row already had, and the share image URL stays "".
	 */
	public static final int Media_Image = 1;
	public static final int Media_Video = 2;
	public static final int Media_Voice = 3;
	
	/**
	 * The view is passed on to the share and gift windows; the header is shown.
	 */
	public AttetionListAdapter(Activity context,View view){
		super(context);
		init(context, view);
	}

	/**
	 * init runs first, so the visable flag set afterward is the only difference from the other
	 * constructor.
	 */
	public AttetionListAdapter(Activity context,View view,boolean visable){
		super(context);
		init(context, view);
		this.isVisable = visable;
	}
	
	/**
	 * Builds two image option sets: circleOptions draws round avatars with a 100 radius, and
	 * options fades images in over 300 ms. Both cache on disk but not in memory, decode as RGB_565
	 * and downsample by powers of two to keep bitmaps small.
	 */
	private void init(Activity context, View view){
		this.activity = context;
		layoutInflater = LayoutInflater.from(context);
		attentionStarsList = new ArrayList<M521Resp.Attetion>();

		circleOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_head_200_200) // 设置图片下载期间显示的图片
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new RoundedBitmapDisplayer(100))
			.build();

		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_head_200_200) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.loading_head_200_200) // 设置图片Uri为空或是错误的时候显示的图片
			.resetViewBeforeLoading(true)
			.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
			.build(); // 构建完成
		// A single instance of each window is created per adapter and reused by every row.
		shareWindow = new SharePopupWindow(context, view);
		sendGiftWindow = new SendGiftWindow(context, view);
	}
	
	@Override
	public int getCount() {
		return attentionStarsList.size();
	}

	@Override
	public Object getItem(int position) {
		return attentionStarsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is a string, so an id that is not numeric throws NumberFormatException here.
		return Integer.parseInt(attentionStarsList.get(position).id);
	}	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast assumes the entry's mediainfo holds MediaInfo items; video and voice rows read
		// index 0 of it.
		final ArrayList<MediaInfo> mediaInfo = (ArrayList<MediaInfo>) attentionStarsList.get(position).mediainfo;
		final int type = attentionStarsList.get(position).type;
		final Holder holder;
		// A null convertView means the list has nothing to recycle, so a new row is inflated and
		// its Holder is stored as the view's tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = initView(convertView, holder);
		} else {
			ZVideoView videoView = (ZVideoView)convertView.findViewById(R.id.textureVideoView);
			//非ZvideoView不为空才会有mediaPlayer对象
			if (type == Media_Video && videoView.getFastVideoView().getMediaPlayer() != null&&!videoView.getFastVideoView().getMediaPlayer().isPlaying()) {
				convertView = null;
				holder = new Holder();
				convertView = initView(convertView, holder);
			} else {
				// Otherwise the row is reused. Any video in it is paused and its screenshot shown
				// so that the old frame does not stay on screen for the new entry.
				holder = (Holder) convertView.getTag();
				//暂停视频，显示截图
				holder.textureVideoView.pause();
				holder.textureVideoView.getShotIv().setVisibility(View.VISIBLE);
			}
		}
		//是否显示头部
		if(isVisable){
			holder.headLayout.setVisibility(View.VISIBLE);
		}else {
			holder.headLayout.setVisibility(View.GONE);
		}
		
		switch (type) {
		case Media_Image:
			//隐藏view的显示
			holder.textureVideoView.setVisibility(View.GONE);
			holder.pictureLayout.setVisibility(View.VISIBLE);
			holder.voicePrctureView.setVisibility(View.GONE);
			// The lock has three states, repeated for video and voice below. With is_show "0" a
			// tap starts the purchase flow; with is_show "1" the lock is shown but a tap only
			// removes it; when res_type is "1" or the poster is the current user, no lock appears.
			if(!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("0")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
				holder.pictureLock.setVisibility(View.VISIBLE);
				final Holder holder1 = holder;
				holder.pictureLock.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectPrivate(holder1,position);
					}
				});
			}else if(!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("1")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
				holder.pictureLock.setVisibility(View.VISIBLE);
				final Holder holder1 = holder;
				holder.pictureLock.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder1.pictureLock.setVisibility(View.GONE);
					}
				});
			}else{
				holder.pictureLock.setVisibility(View.GONE);
			}
			// Each bind creates a new picture adapter, so the grid never keeps the previous
			// entry's pictures.
			ActionStarsPicAdapter actionStarsPicAdapter = new ActionStarsPicAdapter(activity);
			holder.vPictureGridView.setAdapter(actionStarsPicAdapter);
			int length = mediaInfo.size();
			// Picks the column count from the number of pictures: 1 gives 1 column, 2 to 4 give 2,
			// and 5 or more give 3. For example, 3 pictures fall in 2..4 and get 2 columns. An
			// empty list matches no branch and keeps the grid's previous count.
			if (1 <= length && length < 2) {
				holder.vPictureGridView.setNumColumns(1);
			} else if (2 <= length && length <= 4) {
				holder.vPictureGridView.setNumColumns(2);
			} else if (4 < length) {
				holder.vPictureGridView.setNumColumns(3);
			}
			actionStarsPicAdapter.setDataSource(mediaInfo); // 设置数据源
			// The listener keeps the row's entry index and this picture adapter, so a tap in the
			// grid knows both the entry and the picture URLs.
			holder.vPictureGridView.setOnItemClickListener(new MyOnItemClicListener(position,actionStarsPicAdapter));
			break;

		case Media_Video:
			//隐藏view的显示
			holder.voicePrctureView.setVisibility(View.GONE);
			holder.pictureLayout.setVisibility(View.GONE);
			holder.textureVideoView.setVisibility(View.VISIBLE);
			// A failure to set the video source is only printed; binding goes on, so the lock and
			// the buttons are still wired.
			try {
				// The video and voice branches need at least one MediaInfo; an empty list throws
				// IndexOutOfBoundsException here.
				holder.textureVideoView.setDataSource(activity,mediaInfo.get(0).video,mediaInfo.get(0).pic);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("0")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
				holder.textureVideoView.setUnLock(false);
				final Holder holder1 = holder;
				holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectPrivate(holder1,position);
					}
				});
			}else if(!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("1")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
				holder.textureVideoView.setUnLock(false);
				final Holder holder1 = holder;
				holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder1.textureVideoView.setUnLock(true);
					}
				});
			}else{
				holder.textureVideoView.setUnLock(true);
				holder.textureVideoView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.textureVideoView.getLockImg().setVisibility(View.GONE);
			}
			// Supplies data for the opening animation as a 4-slot array: the top ranking entry's
			// head, name and mixing go in slots 0 to 2. With no ranking the slots stay null, and
			// slot 3 is never set here.
			holder.textureVideoView.setOnOpeningAnimListener(new ZVideoView.OnOpeningAnimListener() {
				
				@Override
				public String[] getOpeningAnimInfo() {
					String[] tmps = new String[4];
					if(attentionStarsList.get(position).ranking_list!=null&&attentionStarsList.get(position).ranking_list.size()>0){
						tmps[0] = attentionStarsList.get(position).ranking_list.get(0).head;
						tmps[1] = attentionStarsList.get(position).ranking_list.get(0).nname;
						tmps[2] = attentionStarsList.get(position).ranking_list.get(0).mixing+"";
					}
					return tmps;
				}
			});  //开场动画获取数据源接口

			// For the pause animation, slot 0 gets the current user's user_mixing, but only when
			// the ranking list is not empty; otherwise every slot is null.
			holder.textureVideoView.setOnPauseAnimListener(new ZVideoView.OnPauseAnimListener() {
				@Override
				public String[] getPauseAnimInfo() {
					String[] tmps = new String[4];
					if(attentionStarsList.get(position).ranking_list!=null&&attentionStarsList.get(position).ranking_list.size()>0){
						tmps[0] = attentionStarsList.get(position).user_mixing+"";

					}
					return tmps;
				}
			}); //获取暂停时数据源的接口
			break;

		case Media_Voice:
			//隐藏view的显示
			holder.textureVideoView.setVisibility(View.GONE);
			holder.voicePrctureView.setVisibility(View.VISIBLE);
			holder.pictureLayout.setVisibility(View.GONE);
			holder.voicePrctureView.setUrl(activity,mediaInfo.get(0).pic,mediaInfo.get(0).audio);
			if(!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("0")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
				holder.voicePrctureView.setIsAllowPlay(false);
				final Holder holder1 = holder;
				holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectPrivate(holder1,position);
					}
				});
			}else if(!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("1")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
				holder.voicePrctureView.setIsAllowPlay(false);
				final Holder holder1 = holder;
				holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder1.voicePrctureView.setIsAllowPlay(true);
					}
				});
			}else{
				holder.voicePrctureView.setIsAllowPlay(true);
				holder.voicePrctureView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.voicePrctureView.getLockImg().setVisibility(View.GONE);
			}
			// A final copy so the anonymous callback below can reach this row's views.
			final Holder holder1 = holder;
			// playAnim goes through giftAnim, which starts the voice view's animation when it is
			// allowed. getProvideInfo fills all four slots: the top ranker's head, name and
			// mixing, then the user's own mixing.
			holder.voicePrctureView.setOnDisVisable(new ZVoicePictureView.OnDisVisable() {
				@Override
				public void playAnim(boolean couldStartAnim)/*动画*/ {
					giftAnim(holder1,position,couldStartAnim, Media_Voice);
				}

				@Override
				public void getPlayStatus(boolean isPlaying)/*播放停止*/ {

				}

				@Override
				public String[] getProvideInfo() {
					String[] tmps = new String[4];
					if(attentionStarsList.get(position).ranking_list!=null&&attentionStarsList.get(position).ranking_list.size()>0){
						tmps[0] = attentionStarsList.get(position).ranking_list.get(0).head;
						tmps[1] = attentionStarsList.get(position).ranking_list.get(0).nname;
						tmps[2] = ""+attentionStarsList.get(position).ranking_list.get(0).mixing;
						tmps[3] = attentionStarsList.get(position).user_mixing+"";

					}
					return tmps;
				}
			});/*获取数据源接口*/
			break;
		}
		String starIconUrl = attentionStarsList.get(position).user_head;
		final String girl_id = attentionStarsList.get(position).girl_id;
		final String grid_name = attentionStarsList.get(position).nname;
		int level = attentionStarsList.get(position).level;
		String starName = attentionStarsList.get(position).nname;
		String content = attentionStarsList.get(position).title;
		// An empty or whitespace-only avatar URL falls back to the "user_head" value stored in
		// preferences.
		if(starIconUrl==null||starIconUrl.trim().equals("")){
			starIconUrl = PreUtil.load("user_head");
		}
		// An OutOfMemoryError while loading the avatar is caught, so the rest of the row is still
		// bound.
		try {
			ImageLoader.getInstance().displayImage(
					starIconUrl, holder.photoIv,
					circleOptions);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		Utils.createTopic(mActivity, holder.topicContentTv, content, null);
		holder.starNameTv.setText(starName);
		// Both VIP icons are hidden on every bind; only the level icon is drawn, by
		// Utils.createVipNumPic.
		holder.vipIv.setVisibility(View.GONE);
		holder.whichVipIv.setVisibility(View.GONE);
		Utils.createVipNumPic(holder.levelIv, level);
		// A gift count above zero shows the number next to the highlighted icon; zero or less
		// shows the "赞" label with the plain icon.
		if(attentionStarsList.get(position).prop_num>0){
			Drawable drawable = mActivity.getResources().getDrawable(R.drawable.bt_gift_c);
			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.giftTv.setText(attentionStarsList.get(position).prop_num+"");
			holder.giftTv.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = mActivity.getResources().getDrawable(R.drawable.bt_gift);
			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.giftTv.setText("赞");
			holder.giftTv.setCompoundDrawables(drawable, null, null, null);
		}
		String commentNum = attentionStarsList.get(position).review_num;
		// An empty or zero review_num shows the "评论" label instead of a number; a value that is
		// not numeric throws NumberFormatException in parseInt.
		if(!Utils.isEmpty(commentNum)&&Integer.parseInt(commentNum)>0){
			holder.commentTv.setText(attentionStarsList.get(position).review_num);
		}else{
			holder.commentTv.setText("评论");
		}
		holder.voicePrctureView.setListViewIndex(position);// 设置listview的位置position，以便定位语音视图
		// Opening the poster's profile needs a login; without a uid the user is sent to
		// RegisterActivity.
		holder.attentionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())){
			       	Utils.openActivity(mActivity, RegisterActivity.class);
				}else{
					Intent intent = new Intent();
					intent.putExtra("starId",girl_id);
					intent.putExtra("starName",grid_name);
					intent.setClass(activity, MesStarProActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		// The entry captured at bind time; the gift window ids and the delete callback use this
		// object rather than a later lookup by position.
		final M521Resp.Attetion actionBean = attentionStarsList.get(position);
		// Unlike attentionBtn, the avatar opens the profile without checking for a login, and it
		// also records a stat event.
		holder.photoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("starId",attentionStarsList.get(position).girl_id);
				intent.putExtra("starName",attentionStarsList.get(position).nname);
				intent.setClass(activity, MesStarProActivity.class);
				activity.startActivity(intent);
				StatUtil.statisic(activity, 26);
			}
		});
		// sendGiftWindow is shared by every row, so each getView replaces its listener. A sent
		// gift updates the entry of the row whose gift button was last tapped.
		sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {
			@Override
			public void sendGift(String name,String rqValue) {
				// rqValue must be numeric or parseInt throws here.
				giftValue = Integer.parseInt(rqValue);
				// The entry index is the position of the row whose gift button was tapped.
				int listPosition = lastClickGiftPosition;
				M521Resp.Attetion bean = attentionStarsList.get(listPosition);
				// prop_num grows by the gift amount. Only the tapped row's TextView is refreshed
				// here, and notifyDataSetChanged is not called.
				bean.prop_num +=  giftValue;
				if(lastClickGift!=null){
					lastClickGift.setText(bean.prop_num + "");
				}
				// The user's new total decides the top ranking. For example, user_mixing 30 plus a
				// gift of 20 gives myNow 50: a top entry with 40 is overwritten with the user's
				// head, name and 50, while a top entry with 60 is kept. A null or empty list gets
				// a single entry for the user.
				int myNow = giftValue + bean.user_mixing;
				if(bean.ranking_list!=null&&bean.ranking_list.size()>0){
					if(myNow > bean.ranking_list.get(0).mixing){
						bean.ranking_list.get(0).head = MesUser.getInstance().getUserHead();
						bean.ranking_list.get(0).nname = MesUser.getInstance().getNname();
						bean.ranking_list.get(0).mixing = myNow;
					}
				}else{
					bean.ranking_list = new ArrayList<M521Resp.Ranking>();
					// Ranking is an inner class of M521Resp, so an enclosing M521Resp instance is
					// needed to create it.
					M521Resp.Ranking giftRank = new M521Resp().new Ranking();
					giftRank.head = MesUser.getInstance().getUserHead();
					giftRank.nname = MesUser.getInstance().getNname();
					giftRank.mixing = myNow;
					bean.ranking_list.add(giftRank);
				}

				bean.user_mixing =  myNow;
				// bean is the same object already in the list, so this set changes no reference;
				// the field updates above already apply.
				attentionStarsList.set(listPosition, bean);
			}

			@Override
			public void senGiftError(JSONObject jsonObj) {

			}
		});
		final Holder holder1 = holder;
		// 赞
		holder.giftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Gifts are allowed only for unlocked entries (the same three-part test as the
				// lock). A zero "level_mibi" preference stops the gift with a toast before the
				// login check.
				if(attentionStarsList.get(position).res_type.equals("1")||!attentionStarsList.get(position).is_show.equals("0")||attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
					if(PreUtil.getIntByName("level_mibi")==0){
						Utils.showToast(mActivity, "您的蜜币余额不足");
					}else{
						if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
					       	Utils.openActivity(mActivity, RegisterActivity.class);
						} else {
							// These are recorded before the window opens so that the shared
							// send-gift callback updates this row and entry.
							lastClickGift = holder1.giftTv;
							lastClickGiftPosition = position;
							sendGiftWindow.setId(actionBean.girl_id,actionBean.id);
							sendGiftWindow.show();
						}
					}
				}
			}
		});
		// 评论
		holder.commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Comments are allowed only on unlocked entries, and a user without a uid goes to
				// registration.
				if(attentionStarsList.get(position).res_type.equals("1")||!attentionStarsList.get(position).is_show.equals("0")||attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
					if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
				       	Utils.openActivity(mActivity, RegisterActivity.class);
					} else {
						Intent intent = new Intent();
						if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
							// The whole entry is passed as an extra, which compiles only if
							// Attetion is Serializable or Parcelable.
							intent.putExtra("mediaInfo",attentionStarsList.get(position));
							intent.setClass(activity, CommentActivity.class);
							intent.putExtra("starName", starName);
							intent.putExtra("head", attentionStarsList.get(position).user_head);
							activity.startActivity(intent);
						} else {
				        	Utils.openActivity(mActivity, RegisterActivity.class);
						}
					}
				}
			}
		});

		// The share image is the first media item's pic_1 for picture posts and its pic for video
		// and voice posts.
		String imageUrl = "";
		if (type == Media_Image) {
			imageUrl = mediaInfo.get(0).pic_1;
		} else if (type == Media_Video) {
			imageUrl = mediaInfo.get(0).pic;
		} else if (type == Media_Voice) {
			imageUrl = mediaInfo.get(0).pic;
		}
		final String finalImageUrl = imageUrl;
		// 分享
		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing is allowed only on unlocked entries. The window's info and image are
				// reset on each tap because one window serves every row.
				if(attentionStarsList.get(position).res_type.equals("1")||!attentionStarsList.get(position).is_show.equals("0")||attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
				shareWindow.setImageUrl(finalImageUrl);
				shareWindow.setInfo(2, actionBean.girl_id,"0",2);
				// Only the poster's own entry gets a delete option, and it is keyed by theme_id.
				if(actionBean.girl_id.equals(MesUser.getInstance().getUid())){
					/*如果是自己就显示删除按钮*/
					shareWindow.setDel(actionBean.theme_id);
					shareWindow.setOnDeleteBack(new SharePopupWindow.OnDeleteBack() {
						@Override
						public void deleteBack(int state) {
							// State 200 removes the entry and refreshes the list, 202 shows a
							// toast saying posts older than seven days cannot be deleted, and any
							// other state reports failure.
							if(state==200){
								// Removed by object rather than by position, so the right entry
								// goes even if indexes have shifted since the bind.
								attentionStarsList.remove(actionBean);
								notifyDataSetChanged();
								Toast.makeText(mActivity,"删除成功",Toast.LENGTH_SHORT).show();
							}else if(state==202){
								Toast.makeText(mActivity,"超过七天的动态不能删除",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mActivity,"删除失败",Toast.LENGTH_SHORT).show();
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
	 * Keeps the caller's list object itself, so later changes made to it here or by the caller are
	 * shared.
	 */
	public void setDataSource(ArrayList<M521Resp.Attetion> detailList) {
		this.attentionStarsList = detailList;
		this.notifyDataSetChanged();
	}

	/**
	 * Asks the server, with an M331Req carrying the entry id, for an order to unlock it. Only a
	 * response with data opens the buy dialog, using its orderid and alert_text; a failure just
	 * closes the progress indicator.
	 */
	private void selectPrivate(final Holder holder,final int poisition){
		ProgressHUD mProgressHUD = ProgressHUD.show(activity, "", true,
				false, null);
		MesDataManager
				.getInstance()
				.postData(
						activity.getApplicationContext(),
						new M331Req(attentionStarsList.get(poisition).id),
						M331Resp.class, new IBeanTaskListener() {
							@Override
							public void onFinish(BaseResponseBean bean) {
								mProgressHUD.dismiss();
								M331Resp req = (M331Resp) bean;
								if (req != null
										&& req.data != null) {
									showBuyDialog(req.data.orderid,req.data.alert_text,poisition,holder);
								}
							}

							@Override
							public void onFailure(JSONObject jsonObj) {
								mProgressHUD.dismiss();
							}
						});
	}	
	
	/**
	 * A confirm dialog: "购买" runs buyPrivate with the order id and then closes it; "取消" keeps the
	 * dialog's default behavior.
	 */
	private void showBuyDialog(final String orderid,String text,final int position,final Holder holder){
        final PromptDialog dialog=new PromptDialog(activity,"需要解锁",text);
        dialog.setSureTitle("购买");
        dialog.setCancelTitle("取消");
        dialog.setSureListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyPrivate(orderid,holder,position);
				dialog.dismiss();
			}
        	
        });
        dialog.show();
    }
	
	/**
	 * Sends an M332Req for the order. Status "0" shows a network failure toast, "1" shows
	 * insufficient balance, and "2" stores the new mibi balance, marks the entry with is_show "1"
	 * and unlocks the holder's views. Any other status does nothing except close the progress
	 * indicator.
	 */
	private void buyPrivate(String orderid,final Holder holder,final int poisition){
		ProgressHUD mProgressHUD = ProgressHUD.show(activity, "", true,
				false, null);
		MesDataManager
				.getInstance()
				.postData(
						activity.getApplicationContext(),
						new M332Req(orderid),
						M332Resp.class, new IBeanTaskListener() {
							@Override
							public void onFinish(BaseResponseBean bean) {
								mProgressHUD.dismiss();
								M332Resp req = (M332Resp) bean;
								if (req != null
										&& req.data != null) {
									if("0".equals(req.data.status)){
										Utils.showToast(activity.getApplicationContext(), "网络连接失败");
									}else if("1".equals(req.data.status)){
										Utils.showToast(activity.getApplicationContext(), "余额不足");
									}else if("2".equals(req.data.status)){
										Utils.showToast(activity.getApplicationContext(), "购买成功");
										// mibi must be numeric or parseInt throws here.
										MesUser.getInstance().setMoney(Integer.parseInt(req.data.mibi));
										// Setting is_show to "1" makes later binds and playCurrent
										// treat the entry as unlocked.
										attentionStarsList.get(poisition).is_show="1";
										setVisiable(holder,poisition);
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
	 * Unlocks the given holder's media view for the entry's type without rebinding the row: it
	 * hides the picture lock, or shows the play button and allows playback for video and voice.
	 */
	private void setVisiable(Holder holder,int position){
		int type = attentionStarsList.get(position).type;
		switch (type) {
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
	 * Inflates a row with no parent, fills the Holder with its views and stores the Holder as the
	 * tag; the convertView argument is replaced by the new view.
	 */
	private View initView(View convertView, Holder holder) {
		convertView = layoutInflater.inflate(R.layout.item_attetion_list, null);
		holder.headLayout = (RelativeLayout) convertView
				.findViewById(R.id.headLayout);
		holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
		holder.vipIv = (ImageView) convertView.findViewById(R.id.vipIv);
		holder.whichVipIv = (ImageView) convertView.findViewById(R.id.whichVipIv);
		holder.starNameTv = (TextView) convertView.findViewById(R.id.starNameTv);
		holder.levelIv = (ImageView) convertView.findViewById(R.id.levelIv);
		holder.attentionBtn = (LinearLayout) convertView.findViewById(R.id.attentionBtn);
		holder.textureVideoView = (ZVideoView) convertView.findViewById(R.id.textureVideoView);
		holder.pictureLayout = convertView.findViewById(R.id.pictureLayout);
		holder.vPictureGridView = (GridView) convertView.findViewById(R.id.action_star_gridview);
		holder.voicePrctureView = (ZVoicePictureView) convertView.findViewById(R.id.voicePrctureView);
		holder.topicContentTv = (TextView) convertView.findViewById(R.id.topicContentTv);
		holder.giftBtn = (RelativeLayout) convertView.findViewById(R.id.giftBtn);
		holder.commentBtn = (RelativeLayout) convertView.findViewById(R.id.commentBtn);
		holder.shareBtn = (RelativeLayout) convertView.findViewById(R.id.shareBtn);
		holder.giftTv = (TextView) convertView.findViewById(R.id.giftTv);
		holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
		holder.pictureLock = (RelativeLayout)convertView.findViewById(R.id.pic_lock_img);
		convertView.setTag(holder);
		return convertView;
	}
	
	/**
	 * Returns the entry at that index; an index outside the list throws.
	 */
	public M521Resp.Attetion getMxItem(int firstVisibleIndex)
	{
		return attentionStarsList.get(firstVisibleIndex);
	}
	
	/**
	 * 列表滑动停止时调用 <br>
	 * 功能描述：控制视频和语音的播放 <br>
	 */
	public void playCurrent(int firstVisibleIndex)
	{
		// Nothing is done for the index that is already current or for an empty list.
		if (firstVisibleIndex == currentIndex||attentionStarsList.size()==0)
		{
			return;
		}
		// Sends the standard Android music service "stop" command so that music players listening
		// for it stop before feed media plays.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "stop");
		mActivity.sendBroadcast(i);
		// The indexes are updated even when the new entry is locked or is a picture, so the next
		// call compares against this index.
		lastIndex = currentIndex;
		currentIndex = firstVisibleIndex;
		int type = attentionStarsList.get(currentIndex).type;
		// A VideoControl or VoiceControl broadcast with both indexes is sent only for an unlocked
		// video or voice entry; picture entries and locked entries send nothing.
		if (type == Media_Video&&(attentionStarsList.get(currentIndex).res_type.equals("1")||!attentionStarsList.get(currentIndex).is_show.equals("0")
				||attentionStarsList.get(currentIndex).girl_id.equals(MesUser.getInstance().getUid()))) {
			Intent intent1 = new Intent("VideoControl");
			intent1.putExtra("currentIndex", currentIndex);
			intent1.putExtra("lastIndex", lastIndex);
			activity.sendBroadcast(intent1);
		} else if (type == Media_Voice&&(attentionStarsList.get(currentIndex).res_type.equals("1")||!attentionStarsList.get(currentIndex).is_show.equals("0")
				||attentionStarsList.get(currentIndex).girl_id.equals(MesUser.getInstance().getUid()))) {
			Intent intent1 = new Intent("VoiceControl");
			intent1.putExtra("currentIndex", currentIndex);
			intent1.putExtra("lastIndex", lastIndex);
			activity.sendBroadcast(intent1);
		}
	}
	
	// 只有语音类型会播放礼物动画
	private void giftAnim(final Holder holder,int position,boolean couldStartAnim,int which) {
		if (couldStartAnim) {
			switch (which) {
			case Media_Image:
				break;
			case Media_Video:
				break;
			case Media_Voice:
				holder.voicePrctureView.startAnim();
				break;
			}
		}
	}
	
	/**
	 * Opens the picture viewer for one grid: listPosition is the feed entry, and the click's
	 * position is the picture inside the grid.
	 */
	class MyOnItemClicListener implements AdapterView.OnItemClickListener{

		private int listPosition;
		private ActionStarsPicAdapter actionStarsPicAdapter;

		public MyOnItemClicListener(int position , ActionStarsPicAdapter actionStarsPicAdapter){
			this.listPosition = position;
			this.actionStarsPicAdapter = actionStarsPicAdapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The viewer opens only for unlocked entries, with all the grid's URLs and the tapped
			// picture's index.
			if(attentionStarsList.get(listPosition).res_type.equals("1")||!attentionStarsList.get(listPosition).is_show.equals("0")||attentionStarsList.get(listPosition).girl_id.equals(MesUser.getInstance().getUid())){
				Intent intent = new Intent();
				intent.setClass(activity, ShowPicturesActivity.class);
				intent.putExtra("show_pictures", actionStarsPicAdapter.getPictureUrl());
				intent.putExtra("show_position", position);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Sends a broadcast_stopvideo broadcast before starting the given voice view, so video
	 * playback can stop before audio starts.
	 */
	class MyOnClickListener implements View.OnClickListener{
		VoicePlayView voicePlayView = null;

		public MyOnClickListener(VoicePlayView record){
			voicePlayView = record;
		}
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent("broadcast_stopvideo");
			activity.sendBroadcast(intent);
			voicePlayView.start(activity);
		}
		
	}

	/**
	 * Views of one row, built once by initView and kept as the row's tag so recycled rows skip
	 * findViewById. pictureLock is private but is still reachable from the enclosing adapter.
	 */
	static class Holder {
		public RelativeLayout headLayout;
		public ImageView photoIv;
		public ImageView vipIv;
		public ImageView whichVipIv;

		public TextView starNameTv;
		public ImageView levelIv;
		public LinearLayout attentionBtn;
		public ZVideoView textureVideoView;

		public View pictureLayout;

		public GridView vPictureGridView;
		public ZVoicePictureView voicePrctureView;

		public TextView topicContentTv;
		public RelativeLayout giftBtn;
		public RelativeLayout commentBtn;
		public RelativeLayout shareBtn;
		public TextView giftTv;
		public TextView commentTv;
		private RelativeLayout pictureLock;
	}
}
