/*
 * Lists feeds from followed users. It shows the cached list stored under "focus_" plus the user id
 * and goes to the network when that cache is missing or expired, paging by the last feed id. After
 * each network reply it shows an empty hint when no feeds are left.
 */
package com.taldevia.mile.app.fragment.action;

import android.os.Handler;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;

public class MxFeedFavFragment extends MxFeedBaseFragment {

	/**
	 * The first firstLoad delays the cache read by 300 ms; later calls read it at once.
	 */
	boolean isLoad = false;
	
	@Override
	protected void firstLoad() {
		if(!isLoad){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					getFirstFavFeeds();
				}
			}, 300);
			isLoad = true;
		}else{
			getFirstFavFeeds();
		}
	}

	@Override
	protected void reload() {
		getFavFeedsFromNet("0", false);
	}

	@Override
	protected void loadMore() {
		// The last feed id is looked up under the same key the cache uses.
		String lastFeedId = allData.getLastFeedId("focus_" + MesUser.getInstance().getUid());
		getFavFeedsFromNet(lastFeedId, false);
	}

	/*
	 * 获取根据缓存获取首页数据
	 */
	private void getFirstFavFeeds() {
		CacheUtils cache = CacheUtils.getInstance(getActivity());
		FeedListResp data = cache.getFeedListData("focus_" + MesUser.getInstance().getUid());
		setData(data);
		if(data==null || data.isExpired()){
			// The progress dialog is shown only when the cache put nothing on screen.
			getFavFeedsFromNet("0", allData.getCount()==0);
		}
	}

	/*
	 * 从网络获取关注动态列表
	 */
	private void getFavFeedsFromNet(final String lastFeedId, boolean isShowProgress){
		UserUtils.getFavFeedList(getActivity(), lastFeedId, isShowProgress, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				loadComplete();
				// A null, empty or "0" id means the first page, so old items are cleared before
				// the new ones are added.
				if(lastFeedId==null||lastFeedId.equals("")||lastFeedId.equals("0")){
					allData.clear();
				}
				FeedListResp data = (FeedListResp)resp;
				setData(data);
				setHint(allData.getCount()>0);
			}
			@Override
			public void onFailure(int code, String msg) {
				loadComplete();
			}
		});
	}

	@Override
	protected void onAttentChanged(String userId, boolean isAttent) {
		// Feeds from that user are removed whatever the new follow state is.
		feedAdapter.removeAll(userId);
	}

	private void setHint(boolean hasData) {
		boolean isEmpty = !hasData;
		try {
			// getString throws once the fragment is detached; the hint is then skipped.
			showHint(isEmpty, getString(R.string.stars_have_no_feed));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
