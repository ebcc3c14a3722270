/*
 * Shows a two-column grid of profiles that loads one page at a time, with a one-minute cache for
 * the first page. On view creation it makes the adapter, shows any cached list and calls
 * loadData("0"), which asks the server only if that cache is older than 60 seconds. Pull-down
 * reloads page "0"; pull-up asks for the page after the last item's id. Each response refills the
 * adapter, resizes the grid to hold all rows, stamps lastCacheTime and is saved to the cache.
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
import android.widget.ScrollView;

import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.adapter.XinXiuAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M130Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M130Resp;
import com.taldevia.mile.app.utils.Constants;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;

import java.util.Date;

import org.json.JSONObject;

/**
 * 新秀
 */
public class XinXiuFragment extends BaseFragment implements Constants {

	private XinXiuAdapter adapter;
	private PullToRefreshScrollView scrollView;
	private GridView vGirlList;
	// 是否有数据 有数据显示时不加载dialog
	private boolean isHasData = false;
	// 上次缓存时间 超过一分钟执行网络刷新
	private long lastCacheTime;
	// 网络请求间隔
	private static final long REFRESH_INTERVAL = 60 * 1000;
	private String startId;
	private String startName;
	/**
	 * Updated by onScroll and read when scrolling stops, to tell whether the grid is at its top.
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
	protected View onCreateFragmentContainer(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xinxiu, null);
		init(view);
		data();
		listener();
		return view;
	}

	private void init(View view) {
		vGirlList = (GridView) findView(view,R.id.home_tab_fans_xinxiu);
		scrollView = (PullToRefreshScrollView) findView(view,R.id.scrollView);
	}

	private void data() {
		adapter = new XinXiuAdapter(getActivity());
		vGirlList.setAdapter(adapter);
		// Runs only when the view is created, not on resume, so coming back to this fragment does
		// not refresh it by itself.
		loadFirstData();
	}

	private void listener() {
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			// 下滑 刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				adapter.setFresh(true);
				loadData("0");
			}

			// 上滑 加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				int size = adapter.list.size();
				// At least two items are needed to page; otherwise the pull-up only ends its
				// animation.
				if (size - 1 > 0) {
					// The last item's id is the cursor sent as the next request's id.
					String girl_id = adapter.list.get(size - 1).id;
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
		
		vGirlList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                	// When scrolling stops, "broadcast_pulltohead" is sent if the first cell is
                	// visible, and "broadcast_pullto" otherwise.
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
		
		
		vGirlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item straight from adapter.list at the clicked position and opens
				// MxPersonalActivity with its id and nickname.
				if(adapter.list.size()>0){
					startId = adapter.list.get(position).id;
					startName = adapter.list.get(position).girl_nname;
					Intent intent = new Intent();
					intent.setClass(getActivity(), MxPersonalActivity.class);
					intent.putExtra("starId", startId);
					intent.putExtra("starName",startName);
					startActivity(intent);
				}
			}
		});
	}

	private void loadFirstData() {
		M130Resp resp = CacheUtils.getInstance(getActivity()).get130xxData();
		if (resp != null) {
			lastCacheTime = resp.cacheTime;
			isHasData = true;
			adapter.setData(resp.data);

			int size = adapter.getCount();
			int gridViewHeight = 0;
			// Row count is the item count halved and rounded up, for example 7 items give 4 rows;
			// each row is half the screen width tall.
			if ((size*1.0f / 2.0f) > (size / 2)) {
				gridViewHeight = size / 2 + 1;
			} else {
				gridViewHeight = size / 2;
			}
			ViewGroup.LayoutParams lp = vGirlList.getLayoutParams();
			lp.height = (Utils.getScreenWidth(getActivity()) / 2)
					* gridViewHeight;
			vGirlList.setLayoutParams(lp);
			
			
			// Ends any pull animation once the cached list is shown.
			scrollView.onRefreshComplete();
		} else {
			isHasData = false;
		}
		adapter.setFresh(true);
		loadData("0"); // 这里是只取出缓存的数据 加载后做网络请求更新数据 同时认为下拉刷新 刷列表
	}

	private void loadData(final String id) {
		// 请求第一页且缓存未超过60秒时不请求网络
		if ("0".equals(id)
				&& (new Date().getTime() - lastCacheTime) <= REFRESH_INTERVAL) {
			// Example: the cache was stamped 30 seconds ago, so a pull-down for page "0" skips the
			// network and only ends the refresh on the next pass of the main thread.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollView.onRefreshComplete();
				}
			});
		} else {
			// The dialog shows only when no cached list was found at creation, and it is stopped
			// under the same condition.
			if (!isHasData) {
				Utils.startProgressDialog(getActivity());
			}
			
			// Each call builds a new request from the given id, so "0" fetches the first page and
			// any other id the page after it.
			MesDataManager.getInstance().getData(getActivity(),new M130Req(id),M130Resp.class,
					new IBeanTaskListener() {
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
								
								lastCacheTime = new Date().getTime();
								// The first page is saved with false and later pages with true,
								// and lastCacheTime is stamped before either save.
								if (id.equals("0")) {
									CacheUtils.getInstance(getActivity())
											.save130xxData(resp, false);
								} else {
									CacheUtils.getInstance(getActivity())
											.save130xxData(resp, true);
								}
							}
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
		}
	}
}
