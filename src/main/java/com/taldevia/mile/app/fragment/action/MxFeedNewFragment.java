/*
 * Lists the newest feeds from the cache stored under "feedtime" and goes to the network only when
 * that cache is missing or expired. Paging uses the last feed id, and a null, empty or "0" id
 * replaces the list.
 */
package com.taldevia.mile.app.fragment.action;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;

public class MxFeedNewFragment extends MxFeedBaseFragment {
	
	@Override
	protected void firstLoad() {
		getFirstNewFeeds();
	}

	@Override
	protected void reload() {
		getNewFeedsFromNet("0", false);
	}

	@Override
	protected void loadMore() {
		// The last id is looked up under the same "feedtime" key the cache uses.
		String lastFeedId = allData.getLastFeedId("feedtime");		
		getNewFeedsFromNet(lastFeedId, false);
	}
	
	/*
	 * 获取根据缓存获取首页数据
	 */
	private void getFirstNewFeeds() {
		CacheUtils cache = CacheUtils.getInstance(getActivity());
		FeedListResp data = cache.getFeedListData("feedtime");
		setData(data);
		//缓存为空或者缓存过期时才从网络获取数据
		if(data==null || data.isExpired()){			
			// The progress dialog is shown only when the cache put nothing on screen.
			getNewFeedsFromNet("0", allData.getCount()==0);
		}
	}
	
	private void getNewFeedsFromNet(final String lastFeedId, boolean isShowProgress){
		UserUtils.getNewFeedList(getActivity(), lastFeedId, isShowProgress, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				loadComplete();
				// A first-page reply clears the old items, so a reload replaces the list instead
				// of adding to it.
				if(lastFeedId==null||lastFeedId.equals("")||lastFeedId.equals("0")){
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
