/*
 * Shows one user's feed list paged by page number, reading a cache entry keyed by that user's id
 * before asking the network. setStarId must be called before firstLoad, since both the cache key
 * and the request use the id. A response for page 1 or lower clears the list first, and later
 * pages are passed on to setData. Every setData call switches the adapter to show type 1.
 */
package com.taldevia.mile.app.fragment.action;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;

public class MxFeedStarFragment extends MxFeedBaseFragment {
    private String starUserId;

    public void setStarId(String starUserId) {
        this.starUserId = starUserId;
    }

    @Override
    protected void firstLoad() {
        getFirstStarFeeds();
    }

    @Override
    protected void reload() {
        getStarFeedsFromNet(1, false);
    }

    @Override
    protected void loadMore() {
        // The next page is one past the page index held in the loaded data, so after page 3 this
        // asks for page 4.
        getStarFeedsFromNet(allData.data.pageindex + 1, false);
    }

    private void getFirstStarFeeds() {
        CacheUtils cache = CacheUtils.getInstance(getActivity());
        FeedListResp data = cache.getFeedListData("startfeedime_" + starUserId);
        setData(data);
        // The network is also asked when the listed user is the current user, so that user's own
        // feed refreshes even from a fresh cache.
        if (data == null || MesUser.getInstance().getUid().equals(starUserId) || data.isExpired())
            getStarFeedsFromNet(1, allData.getCount() == 0);
    }

    private void getStarFeedsFromNet(final int pageIndex, boolean isShowProgress) {
        UserUtils.getStarFeedList(getActivity(), starUserId, pageIndex, isShowProgress, new OnTaskListener() {

            @Override
            public void onSuccess(BaseResponse resp) {
                loadComplete();
                if (pageIndex <= 1)
                    allData.clear();
                FeedListResp data = (FeedListResp) resp;
                setData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                loadComplete();
            }
        });
    }

    @Override
    protected void setData(FeedListResp newData) {
        feedAdapter.setShowType(1);
        super.setData(newData);
    }
}
