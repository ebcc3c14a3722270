/*
 * Lists popular feeds from the cache stored under "square" and goes to the network only when that
 * cache is missing or expired. Paging uses a page index that starts at 1, and page 1 or lower
 * replaces the list.
 */
package com.taldevia.mile.app.fragment.action;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;

public class MxFeedHotFragment extends MxFeedBaseFragment {

	
	@Override
	protected void firstLoad() {
		getFirstHotFeeds();
	}

	@Override
	protected void reload() {
		getHotFeedsFromNet(1, false);
	}

	@Override
	protected void loadMore() {
		// The next page is the stored page index plus one, so after page 3 it asks for 4.
		getHotFeedsFromNet(allData.data.pageindex+1, false);
	}

	/*
	 * 获取根据缓存获取首页数据
	 */
	private void getFirstHotFeeds() {
		CacheUtils cache = CacheUtils.getInstance(getActivity());
		FeedListResp data = cache.getFeedListData("square");
		setData(data);
		//缓存为空或者缓存过期时才从网络获取数据
		if(data==null || data.isExpired()){
			// The progress dialog is shown only when the cache put nothing on screen.
			getHotFeedsFromNet(1, allData.getCount()==0);
		}
	}
	
	/*
	 * 从网络获取热门动态列表
	 */
	private void getHotFeedsFromNet(final int pageIndex, boolean isShowProgress){
		UserUtils.getHotFeedList(getActivity(), pageIndex, isShowProgress, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				loadComplete();
				if(pageIndex<=1){
					allData.clear();
				}
				FeedListResp data = (FeedListResp)resp;
				setData(data);
			}
			@Override
			public void onFailure(int code, String msg) {
				loadComplete();
			}
		});
	}
}
