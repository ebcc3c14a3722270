/*
 * Shows a two-column grid of profiles filtered by a province and refreshes it from cache or
 * network. onCreateFragmentContainer finds the views, starts a location lookup when no province is
 * known yet, and wires the listeners. Each onResume then compares the cached province with the
 * shared static one, updates the request and calls loadFirstData. loadFirstData shows the cached
 * list and then calls loadData, which asks the server only when the province changed, a later page
 * is wanted, or the data is older than a minute. Each result refills the adapter, resizes the grid
 * to fit every row, stamps lastCacheTime and writes the response to the cache.
 */
package com.taldevia.mile.app.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.adapter.TongchengAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesLocationManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M192Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M130Resp;
import com.taldevia.mile.app.utils.Constants;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.utils.db.bean.ZStrJson;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;

import java.util.Date;

import org.json.JSONObject;

/**
 * 同城美女
 */
public class TongchengFragment extends BaseFragment implements Constants {

	private TongchengAdapter adapter;
	private PullToRefreshScrollView scrollView;
	private GridView vGirlList;
	private RelativeLayout helpLayout;// 初次使用引导layout
	private ImageView helpIv;// 初次使用引导img

	// 美女ID 用于分页
	private String girl_id = "0";
	// 是否有数据 有数据显示时不加载dialog
	private boolean isHasData = false;
	// 上次缓存时间 超过一分钟执行网络刷新
	private long lastCacheTime;
	// 网络请求间隔
	private static final long REFRESH_INTERVAL = 60 * 1000;
	/**
	 * Request reused for every load; it is created in data() or onResume, whichever runs first,
	 * and gets its province in onResume or from the location callback.
	 */
	private M192Req requestBean;
	/**
	 * Static, so its value is shared by every instance of this fragment and outlives the view;
	 * onResume compares it with the cached province.
	 */
	public static String province = null;
	/**
	 * Set in onResume and read by loadData; true forces a network request even for a fresh cache.
	 */
	private boolean isProvinceChanged;

	private String startId;
	private String startName;
	/**
	 * Position of the first visible grid cell, kept by onScroll so onScrollStateChanged can tell
	 * whether the grid is at its top.
	 */
	private int firstVisibleItemT;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// 切换城市的时候刷新一次
		isProvinceChanged = false;
		// Three cases: cache "B" against stored "A" is a change; no cached value while the stored
		// one is non-empty is a change; both null is no change.
		String newProve = CacheUtils.getInstance(getActivity()).getProvince();
		if (newProve != null) {
			isProvinceChanged = newProve.equals(province) ? false : true;
		}else if(null != province && !"".equals(province))
		{
			isProvinceChanged = true;
		}
		province = newProve;
		
		// The request exists if data() already ran; then only a non-empty user id is copied in,
		// otherwise a first-page request is made.
		if (requestBean != null) {
			if(!MesUser.getInstance().getUid().equals("")){
				requestBean.setUid(MesUser.getInstance().getUid());
			}
		} else {
			requestBean = new M192Req("0");
		}
		requestBean.setProvince(province);
		// Runs on every resume, so returning to the fragment reshows the cache and may trigger a
		// network refresh.
		loadFirstData();
	}
	

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tongcheng, null);
		init(view);
		data();
		initListener();
		return view;
	}

	private void init(View view) {
		vGirlList = (GridView) findView(view,R.id.home_tab_fans_tongcheng);
		scrollView = (PullToRefreshScrollView) findView(view,R.id.scrollView);
		helpLayout = (RelativeLayout) findView(view,R.id.helpLayout);
		helpIv = (ImageView) findView(view,R.id.helpIv);
		adapter = new TongchengAdapter(getActivity());
		vGirlList.setAdapter(adapter);

		// Any stored value under "firstHelp" hides the guide; the click handler stores one, so the
		// guide shows only until it is first dismissed.
		String temp = DbDaos.getDbJSON("firstHelp");
		if(temp!=null){
			helpLayout.setVisibility(View.GONE);
		}
		else{
			helpLayout.setVisibility(View.VISIBLE);
		}
	}

	private void data() {
		if (requestBean == null) {
			requestBean = new M192Req("0");
		}

		// A location lookup starts only when no province has been seen yet, for example on the
		// first launch.
		if (province == null) {
			// 首次使用定位
			MesLocationManager.getInstance().startLocation(new MesLocationManager.LocationCallBack() {

						@Override
						public void onFinish(String province) {
							if (province != null) {
								MesLocationManager.getInstance().stopLocation();
								// Takes the last character only; an empty province string gives
								// an empty string here. Only names ending in "市" are trimmed and used,
								// others are ignored.
								String pro = province.length() > 0 ? province.substring(province.length() - 1, province.length()) : "";
								if (pro.equals("市")) {
									province = province.substring(0, province.length() - 1);
									// Uses the trimmed name only if onResume has not set the
									// static province in the meantime; the static field itself is
									// not written here.
									if (TongchengFragment.province == null) {
										requestBean.setProvince(province);
										loadData(girl_id);
									}
								}
							}
						}
					});
		}
	}

	private void initListener() {
		helpLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helpLayout.setVisibility(View.GONE);
				// Saves the key that init checks, so the guide stays hidden on later view
				// creations.
				DbDaos.saveDbJSON(new ZStrJson("firstHelp", "false"));
			}
		});
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			// 下滑 刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The flag passed to setFresh is true for a first-page load and false when a later
				// page is requested.
				adapter.setFresh(true);
				loadData("0");
			}

			// 上滑 加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				int size = adapter.xinxiuList.size();
				// Paging needs at least two items; with zero or one item the pull-up only ends the
				// refresh animation.
				if (size - 1 > 0 && size - 1 < adapter.xinxiuList.size()) {
					// The id of the last item is the cursor for the next page, and girl_id keeps
					// it.
					girl_id = adapter.xinxiuList.get(adapter.xinxiuList.size() - 1).id;
					adapter.setFresh(false);
					loadData(girl_id);
				} else {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							scrollView.onRefreshComplete();
						}
					});
				}
			}
		});
		
		vGirlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(adapter.xinxiuList.size()>0){
					// The clicked item's id and nickname are sent to MxPersonalActivity as the
					// "starId" and "starName" extras.
					startId = ((M130Resp.XinXiuBean) adapter.getItem(position)).id;
					startName = ((M130Resp.XinXiuBean) adapter.getItem(position)).girl_nname;
					Intent intent = new Intent();
					intent.setClass(getActivity(), MxPersonalActivity.class);
					intent.putExtra("starId", startId);
					intent.putExtra("starName",startName);
					startActivity(intent);
				}
			}
			
		});
		
		
		/**
		 * 滚动停止时，按是否在顶部发送界面切换广播
		 */
		vGirlList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                	// A first visible position of 0 means the grid is at its top when scrolling
                	// stops.
                	if(firstVisibleItemT<1){
                		Utils.sendBroadcast(getActivity(), "broadcast_pulltohead");
                	}else{
                		Utils.sendBroadcast(getActivity(), "broadcast_pullto");
                	}
                }
            }

           
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleItemT = firstVisibleItem;
            }
        });
	}

	private void loadFirstData() {
		M130Resp resp = CacheUtils.getInstance(getActivity()).get130tcData();
		if (resp != null) {
			lastCacheTime = resp.cacheTime;
			isHasData = true;
			adapter.setData(resp.data);
			//重置gridview的高度
			int size = adapter.getCount();
			int gridViewHeight = 0;
			// Rows are size divided by two, rounded up: 5 items give 2.5 > 2, so 3 rows, while 4
			// items give 2 rows.
			if ((size*1.0f / 2.0f) > (size / 2)) {
				gridViewHeight = size / 2 + 1;
			} else {
				gridViewHeight = size / 2;
			}
			ViewGroup.LayoutParams lp = vGirlList.getLayoutParams();
			// Each row gets half the screen width, so on a 1080-pixel-wide screen 3 rows make the
			// grid 1620 pixels tall and it shows every cell inside the scroll view.
			lp.height = (Utils.getScreenWidth(getActivity()) / 2) * gridViewHeight;
			vGirlList.setLayoutParams(lp);
		} else {
			isHasData = false;
		}
		adapter.setFresh(true);
		loadData("0");// 这里是只取出缓存的数据 加载后做网络请求更新数据 同时认为下拉刷新 刷列表
	}

	private void loadData(final String id) {
		// 城市改变、加载更多或缓存超过60秒时才请求网络
		if (isProvinceChanged || !"0".equals(id) || (new Date().getTime() - lastCacheTime) > REFRESH_INTERVAL) {
			
			// The progress dialog is shown only when loadFirstData found no cached data; isHasData
			// is set only there.
			if (!isHasData) {
				Utils.startProgressDialog(getActivity());
			}

			// The paging id goes into the request through setUid, replacing any user id onResume
			// set.
			if (id != null) {
				requestBean.setUid(id);
			}
			MesDataManager.getInstance().getData(getActivity(), requestBean,
					M130Resp.class, new IBeanTaskListener() {
						@Override
						public void onFinish(
								BaseResponseBean baseResponeseBean) {
							M130Resp resp = ((M130Resp) baseResponeseBean);
							if (resp != null && resp.data != null) {
								adapter.setData(resp.data);

								int size = adapter.getCount();
								int gridViewHeight = 0;
								if ((size*1.0f / 2.0f) > (size / 2)) {
									gridViewHeight = size / 2 + 1;
								} else {
									gridViewHeight = size / 2;
								}
								ViewGroup.LayoutParams lp = vGirlList
										.getLayoutParams();
								lp.height = (Utils.getScreenWidth(getActivity()) / 2)
										* gridViewHeight;
								vGirlList.setLayoutParams(lp);

								// The stamp restarts the 60-second window, so a pull-down within
								// that time does not send a new request.
								lastCacheTime = new Date().getTime();
								// Later pages are saved with true and the first page with false.
								if (!id.equals("0")) {
									CacheUtils.getInstance(getActivity())
											.save130tcData(resp, true);
								} else {
									CacheUtils.getInstance(getActivity())
											.save130tcData(resp, false);
								}
							}
							// Ends the pull animation on success and on an empty response, as
							// onFailure does on failure.
							scrollView.onRefreshComplete();
							if (!isHasData) {
								Utils.stopProgressDialog();
							}
						}

						@Override
						public void onFailure(JSONObject jsonobj) {
							scrollView.onRefreshComplete();
							if (!isHasData) {
								Utils.stopProgressDialog();
							}
						}
					});
		}else{
			// No request is sent, but the refresh indicator still has to be ended; it is posted to
			// run on the next pass of the main thread.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollView.onRefreshComplete();
				}
			});
		}
	}
}
