/*
 * Loads a topic's feed list from a cache entry keyed by the MD5 of the topic and then from the
 * network, paging by the id of the last feed held. The network is asked only when the cache is
 * empty or expired, or on reload or loadMore. A response whose cursor was null, empty or "0"
 * clears the list before setData. After each load the topic details in the response are passed to
 * the hosting activity. That activity must implement MxFeedTopicListener.
 */
package com.taldevia.mile.app.fragment.action;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.lib.util.MD5;

public class MxFeedTimeTopicFragment extends MxFeedTopicBaseFragment {
    @Override
    protected void firstLoad() {
        getFirstTimeTopicFeeds();
    }

    @Override
    protected void reload() {
        getTimeTopicFeedsFromNet("0", false);
    }

    @Override
    protected void loadMore() {
        String lastFeedId = allData.getLastFeedId("talktime_" + MD5.PHP2JAVAMD5(topic));
        getTimeTopicFeedsFromNet(lastFeedId, false);
    }

    private void getFirstTimeTopicFeeds() {
        CacheUtils cache = CacheUtils.getInstance(getActivity());
        FeedListResp data = cache.getFeedListData("talktime_" + MD5.PHP2JAVAMD5(topic));
        setData(data);
        // Topic details are handed to the activity right after the list is filled, from the cache
        // here and from each response below.
        setTopic(data);
        if (data == null || data.isExpired())
            getTimeTopicFeedsFromNet("0", allData.getCount() == 0);
    }

    private void getTimeTopicFeedsFromNet(final String lastFeedId, boolean isShowProgress) {
        UserUtils.getTimeTopicFeedList(getActivity(), topic, lastFeedId, isShowProgress, new OnTaskListener() {

            @Override
            public void onSuccess(BaseResponse resp) {
                loadComplete();
                if (lastFeedId == null || lastFeedId.equals("") || lastFeedId.equals("0"))
                    allData.clear();
                FeedListResp data = (FeedListResp) resp;
                setData(data);
                setTopic(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                loadComplete();
            }
        });
    }

    /**
     * Overloads setTopic(String) from the base class, and does not change the topic string.
     */
    private void setTopic(FeedListResp data) {
        try {
            // The cast runs before the null check, so a host that does not implement the listener
            // fails even when there is no data.
            MxFeedTopicListener listener = (MxFeedTopicListener) getActivity();
            if (data != null && data.data != null) {
                listener.onTopicChanged(data.data.talk);
            }

        } catch (ClassCastException e) {
            // A ClassCastException is rethrown with the activity's description in the message.
            throw new ClassCastException(getActivity().toString() + "must implement OnArticleSelectedListener");
        }
    }
}
