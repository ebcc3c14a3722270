/*
 * Shows a pull-to-refresh list of action entries under a header view, filling it first from a
 * local cache and then from the network. Cache loads, pull-down refreshes and pull-up page loads
 * all write into one shared list, allData, which is then handed to the adapter. Pages are keyed by
 * the id of the last row: "0" asks for the first page, and each further page is requested with the
 * last loaded id. A floating clock shows the creation time of the top visible row. It fades in
 * when a touch scroll starts and hides five seconds after scrolling stops, while media in recycled
 * rows is stopped and playback is paused when the fragment pauses or stops.
 */
package com.taldevia.mile.app.fragment.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;

import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.adapter.DynamicAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.GetActionRequestBean;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.AudioUtil;
import com.taldevia.mile.app.wediget.VideoPlayView;
import com.taldevia.mile.app.wediget.VoicePlayView;
import com.taldevia.mile.app.wediget.ZClock;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的动态
 */
public class MyActionFragment extends BaseFragment implements DynamicAdapter.GetAttenetionCallBack {

	private PullToRefreshListView vActionList;
	private DynamicAdapter dynamicAdapter;
	private ZClock zClock;
	private String mPageId = "0";
	/**
	 * Set once any rows have been shown, from cache or network; appear() will not show the clock
	 * until then.
	 */
	private boolean isLoadData = false; // 数据是否加载完毕

	/**
	 * Raw screen Y of the latest down and move touches, recorded from the list's dispatched touch
	 * events.
	 */
	private float figerDownY = 0;
	private float figerMoveY = 0;
	/**
	 * Index into the adapter's data of the top visible row, with the header excluded; it keeps its
	 * last value while the header itself is at the top.
	 */
	private int firstVisibleItemPosition;
	private int firstVisibleItemT;
	private Handler handler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	StarActionsListBean listBean;

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_action, null);
		// Order matters: initData uses the views found in initView, and the listeners read
		// allData, which initData creates.
		initView(view);
		initData();
		initListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Utils.sendBroadcast(getActivity(), "broadcast_destroybroadcast");
	}

	private MyActionListViewHead myActionListViewHead;
	private void initView(View view) {
		zClock = (ZClock) findView(view, R.id.zClock);
		vActionList = (PullToRefreshListView) findView(view, R.id.home_action_mx_list); // 列表
		myActionListViewHead = new MyActionListViewHead(getActivity());
	}

	private void initData() {

		handler = new Handler();

		// Places the clock's centre 150dp down, converted to pixels for this screen.
		zClock.setCenterY(Utils.convertDipOrPx(getActivity(), 150));

		dynamicAdapter = new DynamicAdapter(getActivity(), vActionList, false);
		vActionList.setAdapter(dynamicAdapter);
		vActionList.setDrawingCacheBackgroundColor(getResources().getColor(R.color.action_list_item_driver));
		// The header becomes position 0 of the inner list, so every data row's list position is
		// one more than its adapter index.
		vActionList.getRefreshableView().addHeaderView(myActionListViewHead.getListHeadView());

		dynamicAdapter.setAttentionOncilck(this);
		// Created before getFristData, which copies cached rows into it.
		allData = new ArrayList<StarActionsListBean.ActionBean>();
		getFristData();
	}

	private void initListener() {
		vActionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Drops every row and asks for page "0"; isLoadMore is false, so the cache save
				// that follows is not flagged as a further page.
				allData.clear();
				isLoadMore = false;
				getActionListFromNet("0");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				if (allData.size() < 1) {
					vActionList.onRefreshComplete();
					return;
				}
				String pageId = allData.get(allData.size() - 1).id;
				getActionListFromNet(pageId);
				// Read by the request callback when it hands the page to the cache.
				isLoadMore = true;
			}
		});
		// 释放资源（消毁掉）
		vActionList.setRecycleListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// Looked up inside the recycled row; rows without a video or voice view return
				// null and are skipped.
				VideoPlayView vVideoView = (VideoPlayView) view.findViewById(R.id.videoPlay);
				if (vVideoView != null && vVideoView.getVideoView().isPlaying()) {
					vVideoView.getVideoView().pause();
					vVideoView.vImg.setVisibility(View.GONE);
					vVideoView.vPlay.setVisibility(View.VISIBLE);
				}
				VoicePlayView vVoiceBar = (VoicePlayView) view.findViewById(R.id.voice);
				if (vVoiceBar != null) {
					vVoiceBar.stop();
				}
			}
		});

		vActionList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The long literal forces long arithmetic, so create_time times 1000 cannot
					// overflow int before reaching the clock.
					zClock.setTime(dynamicAdapter.getMxItem(firstVisibleItemPosition).create_time * 1000l);
					disAppear();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					appear();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 第0项是列表头，所以减去1
				if (firstVisibleItem > 0) {
					// For example, list position 3 maps to adapter index 2; position 0, the
					// header, leaves the field unchanged.
					firstVisibleItemPosition = firstVisibleItem - 1;
				}
			}
		});

		vActionList.setOnDispatchTouchEvent(new PullToRefreshListView.OnDispatchTouchEvent() {
			@Override
			public void onDispatchTouchEvent(MotionEvent event) {
				// Only down and move positions are kept; up and cancel are ignored.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					figerDownY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					figerMoveY = event.getRawY();
					break;
				}

			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared audio player only when one exists.
		if (AudioUtil.getMediaPlayer() != null) {
			AudioUtil.stopPlay();
		}
	}

	@Override
	public void onPause() {
		// Asks any music player that listens for this command action to pause.
		Intent commandIntent = new Intent("com.android.music.musicservicecommand");
		commandIntent.putExtra("command", "pause");
		getActivity().sendBroadcast(commandIntent);
		super.onPause();
	}

	private ArrayList<StarActionsListBean.ActionBean> allData;
	/**
	 * Cleared on the first successful first-page ("0") result so that result replaces whatever was
	 * copied in from the cache; a further page is appended to the cached rows.
	 */
	private boolean isFirstGetData = true; // 是否是第一次获取数据，如果是，将清除原始List
	private boolean isLoadMore = false; // 是否是上拉加载更多动作
	private boolean isHasData = false;
	/**
	 * 获取缓存数据
	 */
	public void getFristData() {
		
		StarActionsListBean m74myListData = CacheUtils.getInstance(activity).getM74myListData();
		// Cached rows count only when the bean is non-null and its list is non-empty; otherwise
		// isHasData stays false, so network requests show a progress dialog.
		if (m74myListData != null && m74myListData.data.size() > 0){
			isHasData = true;
			listBean = m74myListData;
			ArrayList<StarActionsListBean.ActionBean> data = listBean.data;
			allData.addAll(data);
			dynamicAdapter.setDataSource(allData);
			getActivity().sendBroadcast(new Intent("broadcast_stopvideo"));
				// The clock takes the first row's time but stays hidden until a scroll starts.
				zClock.setTime(listBean.data.get(0).create_time * 1000l);
				zClock.setVisibility(View.GONE);
				isLoadData = true;
		}else {
			isHasData = false;
		}
		// A static application flag limits this automatic fetch to the first time the fragment is
		// built in the process; later instances show only the cache until the user pulls.
		if (HornbillApplication.isIsFristMyActionGetData) {
			HornbillApplication.isIsFristMyActionGetData = false;
			getActionListFromNet("0");
		}
	}
	
	/**
	 * 网络请求获取动态数据
	 * @param pageId
	 */
	public void getActionListFromNet(final String pageId) {
		// The same check closes the dialog in both callbacks, so it opens and closes only when no
		// cached rows are shown.
		if(!isHasData){
			Utils.startProgressDialog(getActivity());
		}
		GetActionRequestBean bean = GetActionRequestBean.getMyActionRequestBean(pageId);
		MesDataManager.getInstance().getData(getActivity(), bean,StarActionsListBean.class,  new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				listBean = (StarActionsListBean) bean;
				if (listBean != null && listBean.data != null){
					ArrayList<StarActionsListBean.ActionBean> data = listBean.data;
					if (data.size() >= 1) {
						// A page whose last id equals the requested id is treated as holding
						// nothing new and is not appended, for example a request after "57" that
						// returns a page ending in "57".
						if (!pageId.equals(data.get(data.size() - 1).id)) {
							// Only the first successful first page clears the list here; later
							// pull-downs clear it themselves in onPullDownToRefresh.
							if (isFirstGetData && "0".equals(pageId)) {
								isFirstGetData = false;
								allData.clear();
							}
							allData.addAll(data);
							mPageId = data.get(data.size() - 1).id;
							dynamicAdapter.setDataSource(allData);
							activity.sendBroadcast(new Intent("broadcast_stopvideo"));
							zClock.setTime(listBean.data.get(0).create_time * 1000l);
							zClock.setVisibility(View.GONE);
							isLoadData = true;
						}
					}
					// Saved for any response with a non-null list, even an empty or repeated page,
					// with isLoadMore telling the cache whether it is a further page.
					CacheUtils.getInstance(activity).saveM74myListData(listBean,isLoadMore);
				}
				
				// The refresh indicator is closed whether or not rows were added.
				vActionList.onRefreshComplete();
				if(!isHasData){
					Utils.stopProgressDialog();
				}
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				vActionList.onRefreshComplete();
				if(!isHasData){
					Utils.stopProgressDialog();
				}
			}
		});
		
	}

	@Override
	public void getAttention(int position, String grid_id,String grid_name,String girl_head) {
		Intent intent = new Intent();
		intent.putExtra("starId", grid_id);
		intent.putExtra("starName", grid_name);
		intent.setClass(getActivity(), MesStarProActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().sendBroadcast(new Intent("broadcast_destroybroadcast"));
	}

	/**
	 * An 800 ms fade from opaque to transparent, used when the clock is hidden.
	 */
	private AnimationSet getGiftDisappear() {
		AnimationSet set = new AnimationSet(false);
		AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(800L);
		set.addAnimation(mHideAnimation);
		return set;
	}

	/**
	 * An 800 ms fade from transparent to opaque, used when the clock is shown.
	 */
	private AnimationSet getGiftAppear() {
		AnimationSet set = new AnimationSet(false);
		AlphaAnimation mHideAnimation = new AlphaAnimation(0.0f, 1.0f);
		mHideAnimation.setDuration(800L);
		set.addAnimation(mHideAnimation);
		return set;
	}

	private void disAppear() {
		// Hides the clock five seconds after scrolling stops, and only if it is still visible
		// then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (zClock.getVisibility() == View.VISIBLE) {
					zClock.setVisibility(View.GONE);
					zClock.clearAnimation();
					zClock.setAnimation(getGiftDisappear());
				}
			}
		}, 5000l);
	}

	private void appear() {
		if (zClock.getVisibility() == View.GONE && isLoadData) {
			zClock.setVisibility(View.VISIBLE);
			zClock.clearAnimation();
			zClock.setAnimation(getGiftAppear());
		}
	}

	private boolean isHasItem() {
		// Requires code "200" and a non-empty list in the last fetched page.
		return listBean != null && listBean.code.equals("200") && listBean.data.size() > 0;
	}

	/**
	 * Offsets the clock by the share of a row the finger has moved, scaled by the time gap to the
	 * next row. For example, rows at 1000 s and 1060 s give 60000 ms, and a 50 px move over a 200
	 * px row adds 60000*50/200 = 15000 ms. It reads listBean, the last fetched page, not allData,
	 * and does nothing when the top row is that page's last row.
	 */
	private void calculate() {
		long interval = 0;
		if (!isHasItem() || firstVisibleItemPosition + 1 >= listBean.data.size()) {

		} else {
			if(isHasItem()) {
				long nowTime = listBean.data.get(firstVisibleItemPosition).create_time * 1000l;
				long nextTime = listBean.data.get(firstVisibleItemPosition + 1).create_time * 1000l;
				long oneLine = nextTime - nowTime;
				interval = (long) (oneLine * (figerMoveY - figerDownY) / (getItemHeight(firstVisibleItemPosition)));
			}
			zClock.setAdditionalTime(interval);
		}
	}

	private int getItemHeight(int position) {
		// Builds a fresh row with no convertView and measures it with unspecified width and height
		// (spec 0), so the height is the row's natural height.
		View listItem = dynamicAdapter.getView(position, null, vActionList);
		listItem.measure(0, 0);
		return listItem.getMeasuredHeight();
	}
}
