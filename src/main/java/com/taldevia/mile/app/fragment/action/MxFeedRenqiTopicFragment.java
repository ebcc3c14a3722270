/*
 * Loads a topic's feed list, first from a cache entry keyed by the MD5 of the topic and then from
 * the network, paging by the id of the last feed held. firstLoad shows the cached data at once and
 * fetches only when the cache is empty or expired. reload and loadMore always go to the network.
 * Each response clears the list first when its cursor was null, empty or "0", and is otherwise
 * added after what is shown.
 */
package com.taldevia.mile.app.fragment.action;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.lib.util.MD5;

public class MxFeedRenqiTopicFragment extends MxFeedTopicBaseFragment {
    @Override
    protected void firstLoad() {
        getFirstRenqiTopicFeeds();
    }

    @Override
    protected void reload() {
        getRenqiTopicFeedsFromNet("0", false);
    }

    @Override
    protected void loadMore() {
        // The cursor is the id of the last feed held in the list, looked up with the same key form
        // that the cache uses.
        String lastFeedId = allData.getLastFeedId("talkrenqi_" + MD5.PHP2JAVAMD5(topic));
        getRenqiTopicFeedsFromNet(lastFeedId, false);
    }

    private void getFirstRenqiTopicFeeds() {
        CacheUtils cache = CacheUtils.getInstance(getActivity());
        FeedListResp data = cache.getFeedListData("talkrenqi_" + MD5.PHP2JAVAMD5(topic));
        setData(data);
        // The progress indicator is shown only when nothing from the cache reached the list.
        if (data == null || data.isExpired())
            getRenqiTopicFeedsFromNet("0", allData.getCount() == 0);
    }

    private void getRenqiTopicFeedsFromNet(final String lastFeedId, boolean isShowProgress) {
        UserUtils.getRenqiTopicFeedList(getActivity(), topic, lastFeedId, isShowProgress, new OnTaskListener() {

            @Override
            public void onSuccess(BaseResponse resp) {
                loadComplete();
                if (lastFeedId == null || lastFeedId.equals("") || lastFeedId.equals("0"))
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
}
