/*
 * Shows one user's feeds inside a pager page, loading them from a cache entry keyed by the user's
 * id and then from the network by page number. Each load also sizes the hosting page by
 * broadcasting a height and caching it for this user and page 2. The field data keeps the latest
 * response, and onDelFeed removes a feed from it and rebuilds the list. setData wraps each
 * response through addOneStarFeed, uses adapter show type 2, and asks any playing video to stop.
 * When the fragment stops, all video and voice playback is paused.
 */
package com.taldevia.mile.app.fragment.action;

import android.content.Intent;
import android.view.View;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.manager.VideoMediaPlayerManager;
import com.taldevia.mile.app.manager.VoiceMediaPlayerManager;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;

public class MxFeedStarProFragment extends MxFeedBaseFragment {
    private String starUserId;
    private FeedListResp data;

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
        getStarFeedsFromNet(allData.data.pageindex + 1, false);
    }

    private void getFirstStarFeeds() {
        CacheUtils cache = CacheUtils.getInstance(getActivity());
        data = cache.getFeedListData("startfeedime_" + starUserId);
        setData(data);
        // The page is sized for the cached data before any network answer arrives, using the
        // smaller height when the cache is empty.
        resize(data != null && data.getCount() > 0);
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
                // The field is overwritten by each response, including later pages, so onDelFeed
                // works on the most recent one.
                data = (FeedListResp) resp;
                setData(data);
                resize(data != null && data.getCount() > 0);
                // The empty-feed hint is updated only after network loads, not after the cache
                // read.
                setHint(data != null && data.getCount() > 0);
            }

            @Override
            public void onFailure(int code, String msg) {
                loadComplete();
            }
        });
    }

    private void resize(boolean hasData) {
        // Without feeds the height is 200 dip converted by Utils. With feeds it is 141 dip plus
        // twice 25 dip, both converted, plus the full screen width in pixels.
        int height = Utils.convertDipOrPx(getActivity(), 200);
        if (hasData) {
            height = Utils.convertDipOrPx(getActivity(), 141);
            height += Utils.convertDipOrPx(getActivity(), 25) * 2;
            height += Utils.getScreenWidth(getActivity());
        }
        Intent intent = new Intent();
        intent.setAction("broadcast_modify_size");
        intent.putExtra("height", height);
        intent.putExtra("activePage", 2);
        getActivity().sendBroadcast(intent);
        // The same height is stored under this user and page index 2, matching the activePage
        // extra in the broadcast.
        CacheUtils.getInstance(getActivity()).cacheViewPageHeight(starUserId, 2, height);
    }

    @Override
    protected void setData(FeedListResp newData) {
        // A null response skips the append, but the adapter, clock and load flag below are still
        // refreshed.
        if (newData != null) {
            FeedListResp one = new FeedListResp();
            one.addOneStarFeed(newData);
            setAttStatus(one);
            allData.addAll(one);
            getNewUserInfo(one);
        }
        feedAdapter.setShowType(2);
        feedAdapter.setDataSource(allData);

        // 停止播放视频
        getActivity().sendBroadcast(new Intent("broadcast_stopvideo"));

        // 设置zClock
        zClock.setTime(getCreateTime(feedAdapter.getItem(0)));
        // The clock gets the first item's creation time but is kept hidden.
        zClock.setVisibility(View.GONE);

        isLoadData = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoMediaPlayerManager.getInstance().pauseAllVideo();
        VoiceMediaPlayerManager.getInstance().pauseAllVoice();
    }

    @Override
    public void onDelFeed(FeedListResp.Feed feed) {
        if (data != null) {
            // The feed is removed from the kept response, then the list is cleared and rebuilt
            // from it. A null field makes this do nothing.
            data.remove(feed);
            allData.clear();
            setData(data);
            resize(data != null && data.getCount() > 0);
        }
    }

    private void setHint(boolean hasData) {
        // The hint appears only when there are no feeds. Its wording depends on whether the listed
        // user is the current user.
        if (MesUser.getInstance().getUid().equals(starUserId))
            showHint(!hasData, getString(R.string.you_have_no_feed));
        else
            showHint(!hasData, getString(R.string.he_has_no_feed));
    }
}
