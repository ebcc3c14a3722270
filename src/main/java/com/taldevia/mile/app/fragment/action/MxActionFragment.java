/*
 * Shows a pull-to-refresh list of actions, first filled from a cached StarActionsListBean and then
 * from the network one page at a time, with a floating ZClock that shows an item's create time
 * while the list is scrolled. initView wires the refresh, recycle, scroll and touch listeners.
 * onActivityCreated then runs initData, which creates the adapter and allData that those listeners
 * use, and loads the cache. Each network reply drops items already in allData, appends the rest,
 * hands the shared list to the adapter and writes the reply back to the cache. getAttention
 * answers the adapter's follow callback by posting a follow request and acting on the returned
 * code.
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
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.adapter.DynamicAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.GetActionRequestBean;
import com.taldevia.mile.app.entity.requestbean.M051Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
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
 * 蜜星动态
 */
public class MxActionFragment extends BaseFragment implements DynamicAdapter.GetAttenetionCallBack{
	private PullToRefreshListView vActionList;
	private DynamicAdapter dynamicAdapter;
	/**
	 * Last bean received, from the cache or the network; isHasItem and calculate read it.
	 */
	private StarActionsListBean listBean;
	private PromptDialog promptDialog;
	private ZClock zClock;
	private Handler handler;

	/**
	 * Becomes true once any items are shown, and appear() will not show the clock before then.
	 */
	private boolean isLoadData = false;
	/**
	 * Raw Y positions recorded by the touch dispatch listener; calculate uses their difference as
	 * the drag distance.
	 */
	private float figerDownY = 0;
	private float figerMoveY = 0;
	/**
	 * Kept at one less than the list's first visible position, and left unchanged while position 0
	 * is first.
	 */
	private int firstVisibleItemPosition = 0;
	/**
	 * True for a pull-up page; it is passed to the cache save and stops the first reply from
	 * clearing allData.
	 */
	private boolean isLoadMore = false;
	/**
	 * True while cached data is on screen; while it is true no progress dialog is shown or
	 * stopped.
	 */
	private boolean isFirstHasData = false;
	private ArrayList<StarActionsListBean.ActionBean> allData;
	/**
	 * Cleared after the first first-page network reply, so only that reply replaces the cached
	 * items.
	 */
	private boolean isFirstGetData = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_action, null);
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData(){
		handler = new Handler();
		// The clock's centre is placed 150 dp down, converted to pixels for this screen.
		zClock.setCenterY(Utils.convertDipOrPx(getActivity(),150));
		dynamicAdapter = new DynamicAdapter(getActivity(),vActionList);
		vActionList.setAdapter(dynamicAdapter);
		vActionList.setDrawingCacheBackgroundColor(getResources().getColor(R.color.action_list_item_driver));
		// Registers this fragment so follow taps in the adapter reach getAttention.
		dynamicAdapter.setAttentionOncilck(this);
		allData = new ArrayList<>();
		getFistActionListData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//销毁广播
		Utils.sendBroadcast(getActivity(),"broadcast_destroybroadcast");

	}

	//初始化各view
	private void initView(View v) {
		zClock=(ZClock)findView(v, R.id.zClock);
		
		vActionList=(PullToRefreshListView)findView(v, R.id.home_action_mx_list);
		
		vActionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down starts again from page "0" and resets isFirstHasData, so this
				// request shows the progress dialog.
				allData.clear();
				isLoadMore = false;
				isFirstHasData = false;
				getActionListFromNet("0");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				//加载更多动态
				if(allData.size() >= 1){
					// The next page is requested by the id of the last loaded item; with an empty
					// list only the refresh spinner is stopped.
					String pageId = allData.get(allData.size()-1).id;
					isLoadMore = true;
					isFirstHasData = false;
					getActionListFromNet(pageId);
				}else{
					vActionList.onRefreshComplete();
				}
			}
		});
		
		// When a row is recycled, a playing video in it is paused with its play button restored,
		// and its voice bar is stopped, so media does not go on in a row reused for another item.
		vActionList.setRecycleListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				VideoPlayView vVideoView = (VideoPlayView)view.findViewById(R.id.videoPlay);
				if(vVideoView != null && vVideoView.getVideoView().isPlaying()){
					vVideoView.getVideoView().pause();
					vVideoView.vImg.setVisibility(View.GONE);
					vVideoView.vPlay.setVisibility(View.VISIBLE);
				}
				
				VoicePlayView vVoiceBar = (VoicePlayView)view.findViewById(R.id.voice);
				if(vVoiceBar != null){
					vVoiceBar.stop();
				}
			}
		});
		
		vActionList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
					// 0 is AbsListView's idle state: the clock jumps to the create time of the
					// tracked item, scaled by 1000 (1500 becomes 1500000), and hides after a
					// delay.
					case 0:
						zClock.setTime(dynamicAdapter.getMxItem(firstVisibleItemPosition).create_time*1000L);
						disAppear();
						break;
					// 1 is touch scrolling, which shows the clock; fling (2) leaves it unchanged.
					case 1:
						appear();
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem > 0){
					// For example, firstVisibleItem 3 stores 2.
					firstVisibleItemPosition = firstVisibleItem - 1;
				}
			}
		});
		
		vActionList.setOnDispatchTouchEvent(new PullToRefreshListView.OnDispatchTouchEvent() {
			@Override
			public void onDispatchTouchEvent(MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// Down and move positions are kept apart so calculate can scale a time gap
						// by how far the finger has moved.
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
		//停止音频播放
		if(AudioUtil.getMediaPlayer() != null){
			AudioUtil.stopPlay();
		}
	}
	
	@Override
	public void onPause() {
		// Sends the standard music service command intent with "pause", so players that listen for
		// it pause while this screen is paused.
		Intent intent = new Intent("com.android.music.musicservicecommand");  
		intent.putExtra("command", "pause");
		getActivity().sendBroadcast(intent);
		super.onPause();
	}

	/**
	 * Shows cached items, if there are any, before the network reply. The network is asked only
	 * while the static HornbillApplication.isFirstHotFeedGetData flag is set, and the flag is
	 * cleared first, so later calls show only the cache until a pull refresh.
	 */
	private void getFistActionListData() {
		//缓存动态数据
		StarActionsListBean resp = CacheUtils.getInstance(getActivity()).getM74mxListData();
		if(resp != null){
			listBean = resp;
			// Set whenever a cached bean exists, even one with no items, so the following request
			// shows no progress dialog.
			isFirstHasData = true;
			if(listBean != null && listBean.data != null){
				ArrayList<StarActionsListBean.ActionBean> data = listBean.data;
				if(data.size()>0){
		        	allData.addAll(data);
		        	dynamicAdapter.setDataSource(allData);
		        	getActivity().sendBroadcast(new Intent("broadcast_stopvideo"));
		        	zClock.setTime(listBean.data.get(0).create_time*1000L);
		        	zClock.setVisibility(View.GONE);
		        	isLoadData = true;
		        	//缓存动态数据
        			CacheUtils.getInstance(getActivity()).saveM74mxListData(listBean,isLoadMore);
		        }
			}
		}else{
			isFirstHasData = false;
		}
		if(HornbillApplication.isFirstHotFeedGetData){
			HornbillApplication.isFirstHotFeedGetData = false;
			getActionListFromNet("0");
		}
	}

	//获取动态列表
	public void getActionListFromNet(final String pageId) {
		// The progress dialog is started and stopped under the same check, so each start has a
		// matching stop.
		if(!isFirstHasData){
			Utils.startProgressDialog(getActivity());
		}
		MesDataManager.getInstance().getData(getActivity(),
				GetActionRequestBean.getActionRequestBean(pageId),
				StarActionsListBean.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
						listBean = (StarActionsListBean)bean;
						if(listBean != null && listBean.data != null){
							ArrayList<StarActionsListBean.ActionBean> data = listBean.data;
							if(data.size() >= 1){
								// A reply whose last item id equals the requested page id counts
								// as no new data: asking after id "42" and getting back a page
								// ending in "42" changes nothing.
								if(!pageId.equals(data.get(data.size()-1).id)){
									// The first network reply for the first page replaces the
									// cached items rather than adding to them.
									if(isFirstGetData && !isLoadMore){
										isFirstGetData = false;
										allData.clear();
									}
						        	// Items equal to ones already in allData are removed first, so
						        	// overlapping pages do not add duplicates.
						        	data.removeAll(allData);
						        	allData.addAll(data);
						        	dynamicAdapter.setDataSource(allData);
						        	getActivity().sendBroadcast(new Intent("broadcast_stopvideo"));
						        	// The clock is set to the reply's first item and kept hidden
						        	// until a scroll shows it.
						        	zClock.setTime(listBean.data.get(0).create_time*1000L);
						        	zClock.setVisibility(View.GONE);
						        	isLoadData = true;
						        	//缓存动态数据
				        			CacheUtils.getInstance(getActivity()).saveM74mxListData(listBean,isLoadMore);
								}
				        	}
						}
						if(!isFirstHasData){
							Utils.stopProgressDialog();
						}
						// The refresh spinner is stopped on every reply, including replies with no
						// usable data.
						vActionList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
						if(!isFirstHasData){
							Utils.stopProgressDialog();
						}
						vActionList.onRefreshComplete();
                    }
                });
	}

	//关注
	@Override
	public void getAttention(final int position,final String grid_id,final String grid_name,String girl_head) {
		// An item already followed (is_guanzhu 1) only gets a one-button notice and no request.
		if(dynamicAdapter.getItem(position).is_guanzhu == 1){
			promptDialog = new PromptDialog(getActivity(), "提示", "您已经关注了该蜜星");
			promptDialog.setSureTitle("确认");
			promptDialog.setCancelVisible(false);
			promptDialog.setSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					promptDialog.dismiss();
				}
			});
			promptDialog.show();
			return;
		}else{
			Utils.startProgressDialog(getActivity());
			MesDataManager.getInstance()
					.postData(getActivity(),
							new M051Req(grid_id),CodeResponseBean.class,
                            new IBeanTaskListener() {
								//关注
								@Override
								public void onFinish(BaseResponseBean bean) {
									CodeResponseBean codeBean = (CodeResponseBean)bean;
									if(codeBean != null){
										// Code "200" marks every item of that girl_id as followed,
										// caches that for the current uid and opens
										// MesStarProActivity with grid_id and grid_name. "202"
										// shows a toast, "203" shows the server message with a way
										// to RechargeFeeActivity, and other codes do nothing.
										if(codeBean.code.equals("200")){
											String girlId = dynamicAdapter.getItem(position).girl_id;
											dynamicAdapter.setAllAttention(girlId);
											dynamicAdapter.notifyDataSetChanged();
											CacheUtils.getInstance(getActivity()).cacheAttentById(MesUser.getInstance().getUid(),girlId,true);
											Intent intent = new Intent();
											intent.putExtra("starId", grid_id);
											intent.putExtra("starName", grid_name);
											intent.setClass(getActivity(),MesStarProActivity.class);
											startActivity(intent);
										}else if(codeBean.code.equals("202")){
											Utils.showToast(getActivity(),"该蜜星已关注");
										}else if(codeBean.code.equals("203")){
											promptDialog = new PromptDialog(getActivity(), "提示", codeBean.msg);
											promptDialog.setSureTitle("我要升级");
											promptDialog.setCancelTitle("我知道了");
											promptDialog.setSureListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
														Intent intent = new Intent();
														intent.setClass(getActivity(), RechargeFeeActivity.class);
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
									// The progress dialog is stopped for every code, and for a
									// null bean.
									Utils.stopProgressDialog();
								}
								//关注失败
								@Override
								public void onFailure(JSONObject jsonObj) {
									Utils.stopProgressDialog();
								}
                            });
		}
	}
	

	//销毁广播
	@Override
	public void onDestroy() {
		Intent intentVideo = new Intent("broadcast_destroybroadcast");
		activity.sendBroadcast(intentVideo);
		super.onDestroy();
	}
	
	/**
	 * An 800 ms fade from fully visible to transparent; getGiftAppear is the reverse.
	 */
	private AnimationSet getGiftDisappear(){
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}
	
	private AnimationSet getGiftAppear(){
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}
	
	private void disAppear(){
		// Two seconds after scrolling stops, the clock is hidden with a fade if it is still
		// visible.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(zClock.getVisibility() == View.VISIBLE){
					zClock.setVisibility(View.GONE);
					zClock.clearAnimation();
					zClock.setAnimation(getGiftDisappear());
				}
			}
		},2000);
	}
	
	private void appear(){
		// The clock is shown only after data has been loaded.
		if(zClock.getVisibility() == View.GONE && isLoadData){
			zClock.setVisibility(View.VISIBLE);
			zClock.clearAnimation();
			zClock.setAnimation(getGiftAppear());
		}
	}
	
	private boolean isHasItem(){
		// True only for a bean with code "200" and at least one item.
		return listBean != null && listBean.code.equals("200") && listBean.data.size() > 0;
	}
	
	/**
	 * Works out an offset for the clock by moving between the create times of the tracked item and
	 * the next one in proportion to the drag. For example, times 1000 and 1600 (1000000 and
	 * 1600000 ms), a 50 px drag and a 200 px row give 600000 * 50 / 200 = 150000. With no items
	 * the offset is 0, and on the last item the clock is left alone.
	 */
	private void calculate(){
		long nowTime = 0;
		long nextTime = 0;
		long additionalTime = 0;
		//如果为空或者还未到最后一项的时候
		if(!isHasItem()||(firstVisibleItemPosition+1)<listBean.data.size()){
			//应当显示当前时间，为列表第一项时间
			if(isHasItem()){
				nowTime = listBean.data.get(firstVisibleItemPosition).create_time*1000L;
				nextTime = listBean.data.get(firstVisibleItemPosition+1).create_time*1000L;
				additionalTime = (long) ((nextTime - nowTime) * (figerMoveY-figerDownY)/getItemHeight(firstVisibleItemPosition));
			}
			zClock.setAdditionalTime(additionalTime);
		}
	}
	
	private int getItemHeight(int index){
		// A new row is built without a reused view and measured with unspecified size, giving its
		// natural height.
		View listItem = dynamicAdapter.getView(index, null, vActionList);
		listItem.measure(0,0);
		return listItem.getMeasuredHeight();
	}
}
