/*
 * Abstract base fragment that shows a pull-to-refresh list of feed items and manages the audio and
 * video playing inside the rows. Subclasses load pages through firstLoad, reload and loadMore and
 * pass each result to setData, which marks followed authors, appends the page to allData, fetches
 * any uncached user info and refreshes the adapter. While the list scrolls, the media views in the
 * top two visible rows are tracked, paused once mostly scrolled out of the usable window, and a
 * tap on one pauses the others. A broadcast receiver registered in initData keeps follow flags in
 * sync and pauses media. A floating clock shows the create time of the top item while the user
 * scrolls.
 */
package com.taldevia.mile.app.fragment.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.adapter.FeedAdapter;
import com.taldevia.mile.app.adapter.FeedAdapter.GetAttenetionCallBack;
import com.taldevia.mile.app.adapter.FeedAdapter.OnDelFeedListener;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M051Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.response.FeedListResp.Feed;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.AudioUtil;
import com.taldevia.mile.app.wediget.MesVideoView;
import com.taldevia.mile.app.wediget.MesVoiceView;
import com.taldevia.mile.app.wediget.VideoPlayView;
import com.taldevia.mile.app.wediget.VoicePlayView;
import com.taldevia.mile.app.wediget.ZClock;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase.Mode;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView.OnDispatchTouchEvent;
import com.taldevia.mldz.R;

import java.util.List;

import org.json.JSONObject;

/**
 * The adapter calls back into this class through getAttention and onDelFeed; both are hooked up in
 * initData.
 */
public abstract class MxFeedBaseFragment extends BaseFragment implements
		GetAttenetionCallBack, OnDelFeedListener {

	/**
	 * Set to the create time of the top visible feed; shown when a touch scroll starts and hidden
	 * two seconds after scrolling stops.
	 */
	protected ZClock zClock;
	protected LinearLayout hintLayout;
	/**
	 * Created in initData, so it is null until onActivityCreated has run.
	 */
	protected FeedAdapter feedAdapter;

	/**
	 * Registered in initData and unregistered in onDestroyView.
	 */
	private InfoRefReceiver receiver;
	/**
	 * Set true by setData; appear() will not show the clock until then.
	 */
	protected boolean isLoadData = false;

	/**
	 * Created in initData and used by disAppear for the delayed hide.
	 */
	protected Handler handler;
	protected PullToRefreshListView feedList;

	/** 客户端的高度 **/
	private int windowHeight;

	/** 头部的高度 **/
	private int headHeight;

	/** 底部tab高度 **/
	private int footHeight;

	/**
	 * Top offset in pixels of the first list child, recorded when scrolling goes idle; 0 if the
	 * list has no child.
	 */
	private int top;
	/**
	 * Raw screen Y values written by the touch dispatch listener on down and move; protected so
	 * subclasses can read them.
	 */
	protected float figerDownY = 0;
	protected float figerMoveY = 0;
	/**
	 * List position minus one, so position 1 maps to adapter item 0; while the first visible
	 * position is 0 the previous value is kept.
	 */
	protected int firstVisibleItemPosition = 0;

	/**
	 * Media views found in the first two visible rows on each scroll event, or null when that row
	 * has no visible one. The scroll listener, the click listeners and pauseAllMedia all share
	 * them.
	 */
	private MesVideoView firstVideoView = null;
	private MesVideoView lastVideoView = null;
	private MesVoiceView firstVoiceView = null;
	private MesVoiceView lastVoiceView = null;

	/** 联播视屏播放按钮监听 **/
	private final int FIRST_VIDEO_INDEX = 257;
	/**
	 * Each slot has its own value; they only need to be distinct, as the click switch compares
	 * them.
	 */
	private final int LAST_VIDEO_INDEX = 258;
	private final int FIRST_VOICE_INDEX = 260;
	private final int LAST_VOICE_INDEX = 261;

	/**
	 * setData appends each page with addAll and hands this whole object to the adapter.
	 */
	protected FeedListResp allData;
	/**
	 * Overwritten each time mesVideoViewClickListener builds a new listener.
	 */
	private OnClickListener onClickListener;

	/**
	 * Kept in a field so the dialog's own click listeners can dismiss it.
	 */
	protected PromptDialog promptDialog;

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home_action, null);
		// Only binds views and listeners here; data setup waits for onActivityCreated.
		initView(view);
		return view;
	}

	/**
	 * The adapter must be attached before firstLoad so that loaded data has somewhere to go. The
	 * handler must exist before any scroll reaches disAppear.
	 */
	private void initData() {
		handler = new Handler();
		// 150 dp is converted to pixels for the clock's vertical center.
		zClock.setCenterY(Utils.convertDipOrPx(getActivity(), 150));

		feedAdapter = new FeedAdapter(getActivity(), feedList);
		feedList.setAdapter(feedAdapter);
		feedList.setShowIndicator(false);
		feedList.setDrawingCacheBackgroundColor(getResources().getColor(
				R.color.action_list_item_driver));
		feedList.setMode(Mode.BOTH);
		feedAdapter.setAttentionOncilck(this);
		feedAdapter.setOnDelFeedListener(this);
		allData = new FeedListResp();
		firstLoad();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_attent");
		intentFilter.addAction("broadcast_pause_all_media");
		receiver = new InfoRefReceiver();
		getActivity().registerReceiver(receiver, intentFilter);

		// windowHeight is the bottom edge of the usable list area. For example, a 1920 px screen
		// with a top of 75 px, 45 dp at 3x density (135 px) and the fixed 112 px footer gives 1920
		// - 75 - 135 - 112 = 1598.
		int stateHeight = Utils.getTop(getActivity());
		headHeight = Utils.convertDipOrPx(getActivity(), 45);
		footHeight = 112;

		/** 窗口底部高度 **/
		windowHeight = Utils.getScreenHeight(getActivity()) - stateHeight
				- headHeight - footHeight;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 注销广播接收器
		if (receiver != null) {
			// Balances the registration in initData.
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs initData here because it needs an attached activity.
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Sends the same action that onDestroy sends.
		Utils.sendBroadcast(getActivity(), "broadcast_destroybroadcast");
	}

	protected abstract void firstLoad();

	protected void loadComplete() {
		// Posting defers onRefreshComplete to a later pass of the current thread's message loop,
		// so this must be called on a thread with a Looper.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				feedList.onRefreshComplete();
			}
		});
	}

	protected abstract void loadMore();

	protected abstract void reload();

	/**
	 * A null page still pushes the existing data to the adapter. Follow flags are set before
	 * addAll, so new rows are correct on their first draw.
	 */
	protected void setData(FeedListResp newData) {
		if (newData != null) {
			setAttStatus(newData);
			allData.addAll(newData);
			getNewUserInfo(newData);
		}
		feedAdapter.setDataSource(allData);

		if (getActivity() != null) {
			// Stops any playing video, since the rows may now be bound to other data.
			getActivity().sendBroadcast(new Intent("broadcast_stopvideo"));
		}
		// The clock starts at the first item's time and stays hidden until the user scrolls.
		zClock.setTime(getCreateTime(feedAdapter.getItem(0)));
		zClock.setVisibility(View.GONE);
		isLoadData = true;
	}

	private void initView(View view) {
		zClock = (ZClock) findView(view, R.id.zClock);
		hintLayout = (LinearLayout) findView(view, R.id.hintLayout);
		feedList = (PullToRefreshListView) findView(view,
				R.id.home_action_mx_list);
		feedList.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadMore();
			}
		});
		// A row moved to the scrap heap will be reused for other data, so its video is paused with
		// the play button shown and its voice bar is stopped.
		feedList.setRecycleListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				VideoPlayView vVideoView = (VideoPlayView) view
						.findViewById(R.id.videoPlay);
				if (vVideoView != null) {
					if (vVideoView.getVideoView().isPlaying()) {
						vVideoView.getVideoView().pause();
						vVideoView.vImg.setVisibility(View.GONE);
						vVideoView.vPlay.setVisibility(View.VISIBLE);
					}
				}
				VoicePlayView vVoiceBar = (VoicePlayView) view
						.findViewById(R.id.voice);
				if (vVoiceBar != null) {
					vVoiceBar.stop();
				}
			}
		});

		feedList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 手指触屏动作开始
					appear();
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops, the top offset is recorded, the clock shows the top
					// visible item's time, and the clock hides after a delay.
					View v = feedList.getChildAt(0);
					top = (v == null) ? 0 : v.getTop();
					zClock.setTime(getCreateTime(feedAdapter
							.getItem(firstVisibleItemPosition)));
					disAppear();
					break;
				default:
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 0) {
					firstVisibleItemPosition = firstVisibleItem - 1;
				}

				int d1Height = 0;
				int d1MarginTop = 0;
				int d1MarginBottom = 0;
				int d2MarginTop = 0;
				int d2MarginBottom = 0;
				int d2Height = 0;

				// Only visible rows are children of the real list, so children 0 and 1 are the top
				// two visible rows.
				ListView realList = feedList.getRealListView();
				int count = realList.getChildCount();
				if (count > 0) {
					View v = realList.getChildAt(0);
					// The voice lookup below runs after the video lookup and writes the same row
					// bounds, so d1 values agree whichever view is present.
					firstVideoView = (MesVideoView) v
							.findViewById(R.id.textureVideoView);
					if (firstVideoView != null
							&& firstVideoView.getVisibility() == View.VISIBLE) {
						d1MarginTop = v.getTop();
						d1MarginBottom = v.getBottom();
						d1Height = d1MarginBottom - d1MarginTop;
						// The listener is rebound on every scroll event because a recycled row may
						// now sit in a different slot.
						firstVideoView.setOnClickListener(mesVideoViewClickListener(FIRST_VIDEO_INDEX));
					}else{
						firstVideoView = null;
					}
					firstVoiceView = (MesVoiceView) v.findViewById(R.id.voicePrctureView);
					if(firstVoiceView != null && firstVoiceView.getVisibility() == View.VISIBLE){
						d1MarginTop = v.getTop();
						d1MarginBottom = v.getBottom();
						d1Height = d1MarginBottom - d1MarginTop;
						firstVoiceView.setOnClickListener(mesVideoViewClickListener(FIRST_VOICE_INDEX));
					}else{
						firstVoiceView = null;
					}
				}
				if (count > 1) {
					View v = realList.getChildAt(1);
					lastVideoView = (MesVideoView) v
							.findViewById(R.id.textureVideoView);
					if (lastVideoView != null
							&& lastVideoView.getVisibility() == View.VISIBLE) {
						d2MarginTop = v.getTop();
						d2MarginBottom = v.getBottom();
						d2Height = d2MarginBottom - d2MarginTop;
						lastVideoView.setOnClickListener(mesVideoViewClickListener(LAST_VIDEO_INDEX));
					}else{
						lastVideoView = null;
					}
					lastVoiceView = (MesVoiceView) v.findViewById(R.id.voicePrctureView);
					if(lastVoiceView != null && lastVoiceView.getVisibility() == View.VISIBLE){
						d2MarginTop = v.getTop();
						d2MarginBottom = v.getBottom();
						d2Height = d2MarginBottom - d2MarginTop;
						lastVoiceView.setOnClickListener(mesVideoViewClickListener(LAST_VOICE_INDEX));
					}else{
						lastVoiceView = null;
					}
				}

				//播放条1
				if (firstVideoView != null && d1MarginTop < headHeight) {
					// 如果第一条可见条目在滚动条中滚开的高度，大于其高度的2/3，就会暂停之前将要播放的视频
					int outSide = headHeight - d1MarginTop;
					// With headHeight 135 and a row spanning -300 to 300 (height 600), outSide is
					// 135 - (-300) = 435, which is at least 2/3 of 600 (400), so the video pauses.
					// A top of -200 gives 335, and it keeps playing.
					if (outSide >= d1Height * 2 / 3) {
						firstVideoView.pause();
					}
				}
				//播放条2
				if (lastVideoView != null && d2MarginBottom > windowHeight) {
					// 如果第二条可见条目在滚动条中滚开的高度，大于其高度的2/3，就会暂停之前将要播放的视频
					int bianma = d2MarginBottom - windowHeight;
					// Mirror of the top check. With windowHeight 1598 and a row spanning 1400 to
					// 2000 (height 600), the overflow is 402, which is at least 400, so the video
					// pauses.
					if (bianma >= d2Height * 2 / 3) {
						lastVideoView.pause();
					}

				}
				
				//语音条1
				if (firstVoiceView != null && d1MarginTop < headHeight) {
					// 如果第一条可见条目在滚动条中滚开的高度，大于其高度的2/3，就会暂停之前将要播放的视频
					int outSide = headHeight - d1MarginTop;
					if (outSide >= d1Height * 2 / 3) {
						firstVoiceView.pause();
					}
				}
				//语音条2
				if (lastVoiceView != null && d2MarginBottom > windowHeight) {
					// 如果第二条可见条目在滚动条中滚开的高度，大于其高度的2/3，就会暂停之前将要播放的视频
					int bianma = d2MarginBottom - windowHeight;
					if (bianma >= d2Height * 2 / 3) {
						lastVoiceView.pause();
					}

				}
			}

		});
		feedList.setOnDispatchTouchEvent(new OnDispatchTouchEvent() {
			@Override
			public void onDispatchTouchEvent(MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					figerDownY = ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					figerMoveY = ev.getRawY();
					break;
				}
			}
		});
	}

	/**
	 * Reads the slot fields when clicked, not when built. It pauses pro videos by broadcast,
	 * toggles the tapped view with start0pause and animates it, then pauses the other three with
	 * the play animation off.
	 */
	private android.view.View.OnClickListener mesVideoViewClickListener(final int which) {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.sendBroadcast(getActivity(),"broadcast_pause_pro_video");
				switch (which) {
				///////////////视屏播放按钮//////////////////
				case FIRST_VIDEO_INDEX:
					if(firstVideoView != null){
						firstVideoView.setPauseAnimToPlay(true);
						firstVideoView.start0pause();
					}
						
					if(lastVideoView != null){
						lastVideoView.pause();
						lastVideoView.setPauseAnimToPlay(false);
					}
					if(firstVoiceView != null){
						firstVoiceView.pause();
						firstVoiceView.setPauseAnimToPlay(false);
					}
					if(lastVoiceView != null){
						lastVoiceView.pause();
						lastVoiceView.setPauseAnimToPlay(false);
					}
					break;
				case LAST_VIDEO_INDEX:
					if(lastVideoView != null){
						lastVideoView.setPauseAnimToPlay(true);
						lastVideoView.start0pause();
					}
						
					if(firstVideoView != null){
						firstVideoView.pause();
						firstVideoView.setPauseAnimToPlay(false);
					}	
					if(firstVoiceView != null){
						firstVoiceView.pause();
						firstVoiceView.setPauseAnimToPlay(false);
					}
					if(lastVoiceView != null){
						lastVoiceView.pause();
						lastVoiceView.setPauseAnimToPlay(false);
					}
					break;
				/////////////////////语音播放按钮///////////////////////
				case FIRST_VOICE_INDEX:
					if(firstVoiceView != null){
						firstVoiceView.setPauseAnimToPlay(true);
						firstVoiceView.start0pause();
					}
						
					if(lastVoiceView != null){
						lastVoiceView.pause();
						lastVoiceView.setPauseAnimToPlay(false);
					}
						
					if(firstVideoView != null){
						firstVideoView.pause();
						firstVideoView.setPauseAnimToPlay(false);
					}
						
					if(lastVideoView != null){
						lastVideoView.pause();
						lastVideoView.setPauseAnimToPlay(false);
					}
						
					break;
				case LAST_VOICE_INDEX:
					if(lastVoiceView != null){
						lastVoiceView.setPauseAnimToPlay(true);
						lastVoiceView.start0pause();
					}
						
					if(firstVoiceView != null){
						firstVoiceView.pause();
						firstVoiceView.setPauseAnimToPlay(false);
					}
						
					if(firstVideoView != null){
						firstVideoView.pause();
						firstVideoView.setPauseAnimToPlay(false);
					}	
					if(lastVideoView != null){
						lastVideoView.pause();
						lastVideoView.setPauseAnimToPlay(false);
					}
					break;
				}
			}
		};
		return onClickListener;
	}

	/**
	 * Pauses every tracked view and resets its play animation; nulls are skipped.
	 */
	private void pauseAllMedia(){
		if (firstVideoView != null) {
			firstVideoView.pause();
			firstVideoView.setPauseAnimToPlay(false);
		}
		if(lastVideoView != null){
			lastVideoView.pause();
			lastVideoView.setPauseAnimToPlay(false);
		}
			
		if(firstVoiceView != null){
			firstVoiceView.pause();
			firstVoiceView.setPauseAnimToPlay(false);
		}
		if(lastVoiceView != null){
			lastVoiceView.pause();
			lastVoiceView.setPauseAnimToPlay(false);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared audio player only if one exists.
		if (AudioUtil.getMediaPlayer() != null) {
			AudioUtil.stopPlay();
		}
		
		pauseAllMedia();
	}

	@Override
	public void onPause() {
		// Asks the system music service to pause through its command intent before this fragment
		// pauses.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		getActivity().sendBroadcast(intent);
		super.onPause();
	}

	/**
	 * Fetches info only for user ids missing from the local cache, without a progress dialog. It
	 * redraws the rows once the info arrives.
	 */
	protected void getNewUserInfo(FeedListResp data) {
		if (data != null) {
			List<String> allUserIds = data.getAllUserIds();
			List<String> newUserIds = CacheUtils.getInstance(getActivity())
					.getUncachedUserIds(allUserIds);
			if (newUserIds != null && newUserIds.size() > 0) {
				UserUtils.getUserInfoListNoProgress(getActivity(), newUserIds,
						new OnTaskListener() {
							@Override
							public void onSuccess(BaseResponse resp) {
								feedAdapter.notifyDataSetChanged();
							}
						});
			}
		}
	}

	/**
	 * Applies the follow flag to each of the five lists a response can carry.
	 */
	protected void setAttStatus(FeedListResp data) {
		if (data != null && data.data != null) {
			setAttStatus(data.data.feedredlist);
			setAttStatus(data.data.feedtoplist);
			setAttStatus(data.data.feedtimelist);
			setAttStatus(data.data.feedstartimelist);
			setAttStatus(data.data.feeds);
		}
	}

	/**
	 * Compares every author id against the cached follow list of the current user, with no network
	 * call. It only ever sets isAttent to true, and Long.parseLong throws if a userid is not
	 * numeric.
	 */
	protected void setAttStatus(List<Feed> list) {
		if (list != null && list.size() > 0) {
			String uid = MesUser.getInstance().getUid();
			UserProfileResp userProfileResp = CacheUtils
					.getInstance(getActivity()).getUserProfileRespData(uid);
			if (userProfileResp != null
					&& userProfileResp.data.list.concernedFromMeList != null) {
				List<Long> attList = userProfileResp.data.list.concernedFromMeList;
				for (int i = 0; i < attList.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						String userId = list.get(j).feedbase.userid;
						if (Long.parseLong(userId) == attList.get(i)) {
							list.get(j).isAttent = true;
						}
					}
				}
			}
		}
	}

	/**
	 * If the item is already followed, an info dialog is shown. Otherwise an M051Req is posted and
	 * the result is handled by code: 200 marks every feed by that author as followed, caches it
	 * and opens the star page; 202 shows a toast; 203 offers an upgrade that opens
	 * RechargeFeeActivity. Any other code does nothing beyond closing the progress dialog.
	 */
	@Override
	public void getAttention(final int position, final String grid_id,
			final String grid_name, String girl_head) {
		Feed feed = feedAdapter.getItem(position);
		if (feed.isAttent) {
			promptDialog = new PromptDialog(getActivity(), "提示", "您已经关注了该蜜星");
			promptDialog.setSureTitle("确认");
			promptDialog.setCancelVisible(false);
			promptDialog.setSureListener(new View.OnClickListener() {
				public void onClick(View v) {
					promptDialog.dismiss();
				}
			});
			promptDialog.show();
		} else {
			Utils.startProgressDialog(getActivity());
			M051Req m051 = new M051Req(grid_id);
			MesDataManager.getInstance().postData(getActivity(), m051,
					CodeResponseBean.class, new IBeanTaskListener() {
						@Override
						public void onFinish(BaseResponseBean bean) {
							CodeResponseBean codeBean = (CodeResponseBean) bean;
							if (codeBean != null) {
								if (codeBean.code
										.equals("200")) {
								
									// Reads the adapter item at position when the response
									// arrives, while the extras below use grid_id.
									String girlId = feedAdapter.getItem(
											position).feedbase.userid;
									feedAdapter.setAllAttention(girlId, true);
									CacheUtils.getInstance(getActivity())
											.cacheAttentById(
													MesUser.getInstance()
															.getUid(), girlId,
													true);

									Intent intent = new Intent();
									intent.putExtra("starId", grid_id);
									intent.putExtra("starName", grid_name);
									intent.setClass(getActivity(),
											MesStarProActivity.class);
									startActivity(intent);
								} else if (codeBean.code
										.equals("202")) {
									Utils.showToast(getActivity(), "该蜜星已关注");
								} else if (codeBean.code
										.equals("203")) {
									promptDialog = new PromptDialog(
											getActivity(), "提示", codeBean.msg);
									promptDialog.setSureTitle("我要升级");
									promptDialog.setCancelTitle("我知道了");
									promptDialog.setSureListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(getActivity(),
													RechargeFeeActivity.class);
											startActivity(intent);
										}
									});
									promptDialog.setCancelListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											promptDialog.dismiss();
										}
									});
									promptDialog.show();
								}
							}
							// Closes the progress dialog for every code, including a null bean.
							Utils.stopProgressDialog();
						}

						@Override
						public void onFailure(JSONObject json) {
							// A failed request only closes the progress dialog; nothing is shown
							// to the user.
							Utils.stopProgressDialog();
						}
					});
		}
	}

	@Override
	public void onDelFeed(Feed feed) {
	}

	@Override
	public void onDestroy() {
		Intent intent = new Intent("broadcast_destroybroadcast");
		// Sends the same action as onSaveInstanceState before the fragment is destroyed.
		activity.sendBroadcast(intent);
		super.onDestroy();

	}

	private class InfoRefReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Follow changes made elsewhere update every row by that user, but only when both
			// extras are present.
			if (action.equals("broadcast_attent")) {
				// 关注、取消关注
				if (intent.hasExtra("userId") && intent.hasExtra("isAttent")) {
					String userId = intent.getStringExtra("userId");
					boolean isAttent = intent.getBooleanExtra("isAttent",
							false);
					// The subclass hook runs before the adapter updates its rows.
					onAttentChanged(userId, isAttent);
					feedAdapter.setAllAttention(userId, isAttent);
				}
			}else if(action.equals("broadcast_pause_all_media")){
				// Lets other screens stop all media in this list.
				pauseAllMedia();
			}
		}
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onAttentChanged(String userId, boolean isAttent) {
	}

	/**
	 * Shows the hint layout with the given text, or hides it; the text is left as is when hiding.
	 */
	public void showHint(boolean isShow, String text) {
		if (isShow) {
			hintLayout.setVisibility(View.VISIBLE);
			TextView hint = (TextView) hintLayout.findViewById(R.id.hint);
			hint.setText(text);
		} else {
			hintLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fade-out from opaque to clear over 800 ms.
	 */
	private AnimationSet getGiftDisappear() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation aAnimation = new AlphaAnimation(1, 0);
		aAnimation.setDuration(800);
		animationSet.addAnimation(aAnimation);
		return animationSet;
	}

	/**
	 * Fade-in over 800 ms.
	 */
	private AnimationSet getGiftAppear() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation aAnimation = new AlphaAnimation(0, 1);
		aAnimation.setDuration(800);
		animationSet.addAnimation(aAnimation);
		return animationSet;
	}

	private void disAppear() {
		// Hides the clock 2000 ms later, but only if it is still visible, so an appear() in
		// between will be undone.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (zClock.getVisibility() == View.VISIBLE) {
					zClock.setVisibility(View.GONE);
					zClock.clearAnimation();
					zClock.setAnimation(getGiftDisappear());
				}
			}
		}, 2000);
	}

	private void appear() {
		// Does nothing until setData has run at least once.
		if (zClock.getVisibility() == View.GONE && isLoadData) {
			zClock.setVisibility(View.VISIBLE);
			zClock.clearAnimation();
			zClock.setAnimation(getGiftAppear());
		}
	}

	/**
	 * createtime holds seconds, so "1500000000" becomes 1500000000000 ms. A null feed, a null time
	 * or a parse failure returns 0.
	 */
	public long getCreateTime(Feed feed) {
		long createTime = 0;
		if (feed != null && feed.feedbase.createtime != null) {
			try {
				long seconds = Long.parseLong(feed.feedbase.createtime);
				createTime = seconds * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return createTime;
	}
}
