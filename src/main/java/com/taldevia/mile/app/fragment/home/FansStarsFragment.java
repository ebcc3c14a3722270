/*
 * Home screen tab that shows a pull-to-refresh list of popular entries, with a header view above
 * it. Once the activity is created, it fills the adapter from cached data if there is any. It then
 * requests the first page from the network unless the cache is under a minute old. Pull-down
 * reloads page "0", and pull-up uses the last item's id as a cursor to append the next page. Each
 * response replaces or appends adapter data and is saved back to the cache. The flags isLoadMore,
 * isHasData and isFirstGetData are shared between the refresh listeners and the network callback.
 * When scrolling stops, a broadcast reports whether the list is at its top, and tapping an entry
 * opens a personal page with its id and name.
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
import android.widget.ListView;

import com.taldevia.mile.app.activity.HomeMainListViewHead;
import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.adapter.HomeFansStarsAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M035Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M035Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.Date;

import org.json.JSONObject;

/**
 *  首页-大人气
 */
public class FansStarsFragment extends BaseFragment {

    /**
     * The pull-to-refresh wrapper; the ListView it wraps carries the header view and the adapter.
     */
    private PullToRefreshListView vFansList;

    /** 大人气帖子适配器 */
    private HomeFansStarsAdapter homeFansStarsAdapter;
    /** 是否加载更多 */
    private boolean isLoadMore = false;
    /** 大人气帖子展示 */
    private M035Resp.FansStarBean starBean;
    private String startName;
    private String startId;
    /** 大人气帖子的ListView 头部 */
    private HomeMainListViewHead homeMainListViewHead;
    /** 是否已经从缓存中取到了数据：值为true表示存在缓存数据 */
    private boolean isHasData = false;
    /** 是否第一次请求数据 */
    private boolean isFirstGetData = true;
    /** 上次缓存时间 */
    private long lastCacheTime;
    /** 数据刷新间隔 */
    private static final long REFRESH_INTERVAL = 1 * 60 * 1000;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_fans_stars, null);
        // initView must run before setListener, because the listeners are attached to vFansList,
        // which initView looks up.
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the first load are set up here, after the view hierarchy exists, so the
        // header view from initView is already in place before setAdapter is called.
        initData();
    }

    private void initView(View view){
        vFansList = (PullToRefreshListView)findView(view,R.id.home_tab_fans_stars_list);
        homeMainListViewHead = new HomeMainListViewHead(getActivity());
        // The header is added in onCreateFragmentContainer, which runs before initData calls
        // setAdapter; on older Android versions ListView only accepts headers added before an
        // adapter is set.
        vFansList.getRefreshableView().addHeaderView(homeMainListViewHead.getListViewHead());
    }

    private void initData(){
        homeFansStarsAdapter = new HomeFansStarsAdapter(getActivity());
        vFansList.setAdapter(homeFansStarsAdapter);
        firstLoadData();
    }

    private void setListener(){

        vFansList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the pull-to-refresh wrapper's own header and the added head
                // view, so subtracting 2 maps list position to adapter index; tapping either
                // header gives a negative index and is ignored.
                if (position < 2) {
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("starId",homeFansStarsAdapter.getItem(position-2).id);
                intent.putExtra("starName",homeFansStarsAdapter.getItem(position-2).girl_nname);
                intent.setClass(getActivity(), MxPersonalActivity.class);
                startActivity(intent);

            }
        });

        // OnRefreshListener2 gives separate callbacks for pulling from the top (reload) and from
        // the bottom (next page).
        vFansList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag is set before the request because the response callback reads
                // isLoadMore when it arrives to choose between replacing and appending.
                isLoadMore = false;
                loadData("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                if (homeFansStarsAdapter.getCount() > 0) {
                    // The last loaded item's id is the page cursor for the next request; with an
                    // empty adapter no request is sent, so the pull-up indicator is completed
                    // here.
                    loadData(homeFansStarsAdapter.detailList.get(homeFansStarsAdapter.getCount() - 1).id);
                } else {
                    // The refresh is completed on a later pass of the message loop rather than
                    // inside the listener callback itself.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            vFansList.onRefreshComplete();
                        }
                    });
                }
            }
        });

        vFansList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // An index below 1 means the first row (the wrapper's own header) is
                        // visible, so the list is at its top.
                        if (firstVisibleItemT < 1)
                            Utils.sendBroadcast(getActivity(), "broadcast_pulltohead");
                        else
                            Utils.sendBroadcast(getActivity(), "broadcast_pullto");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored so the idle-state handler above can tell whether the list rests at the
                // top.
                firstVisibleItemT = firstVisibleItem;
            }
        });

    }

    /**
     * The latest first visible list position, written by onScroll and read when scrolling goes
     * idle.
     */
    private int firstVisibleItemT;

    /**
     * 首次加载数据
     */
    private void firstLoadData() {
        // 当首次进入页面时需加载缓存的数据，load when first entry
        M035Resp resp = CacheUtils.getInstance(getActivity()).get35Data();
        // A cached response also supplies its cache time, which loadData uses to skip a network
        // fetch while the data is fresh.
        if (resp != null) {// 说明存在缓存数据
            this.lastCacheTime = resp.cacheTime;
            this.isHasData = true;
            homeFansStarsAdapter.setDataSource(resp.data);
        }
        // This may return without a request if the cache is younger than REFRESH_INTERVAL.
        loadData("0");
    }

    /**
     * 读取大人气帖子
     *
     * @param gid 分页的起始文章Id，0表示第一页
     */
    private void loadData(String gid) {
        // 1、在上次缓存时间的刷新间隔内不重新获取数据
        if ("0".equals(gid) && (new Date().getTime() - this.lastCacheTime <= REFRESH_INTERVAL)) {
            // For example, with a cache saved 30000 ms ago, 30000 <= 60000, so no request is sent
            // and only the refresh indicator is closed. With no cache, lastCacheTime stays 0, the
            // difference is the current epoch time, and the request goes ahead. Load-more ids
            // other than "0" always pass.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    vFansList.onRefreshComplete();
                }
            });
            return;
        }

        // 2、如果已经从缓存中取到了数据就不显示“正在加载中”
        if (!this.isHasData)
            Utils.startProgressDialog(getActivity());

        // 3、正式开始从网络获取数据
        M035Req req = new M035Req(gid);
        // The response arrives asynchronously through onFinish or onFailure, and both paths close
        // the progress dialog and the refresh indicator.
        MesDataManager.getInstance().getData(getActivity(), req, M035Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean rsBean) {
                M035Resp resp = (M035Resp) rsBean;
                if (resp != null && resp.data != null) {
                    // The first successful first-page response replaces cached items; a load-more
                    // appends to them instead.
                    if (isFirstGetData) {//第一次进入请求数据时，先显示缓存数据，然后清除缓存数据，显示新数据
                        isFirstGetData = false;
                        // If the very first response is a load-more, the cached items are kept and
                        // the new page is appended to them.
                        if (!isLoadMore)
                            homeFansStarsAdapter.clearDataSource();
                    }
                    if (isLoadMore) {
                        // An empty page appends nothing, which leaves the list as it was at its
                        // end.
                        if(resp.data.size() > 0)
                            homeFansStarsAdapter.addDataSource(resp.data);
                    } else {
                        homeFansStarsAdapter.setDataSource(resp.data);
                    }
                    // Resetting this after every successful response means a pull-down within a
                    // minute of any load is answered without a request.
                    lastCacheTime = new Date().getTime();
                    // The isLoadMore flag tells the cache whether this response was an appended
                    // page or a first page.
                    CacheUtils.getInstance(getActivity()).save35Data(resp, isLoadMore);
                }
                // This matches the start condition in loadData, since isHasData is only ever set
                // in firstLoadData.
                if (!isHasData) {
                    Utils.stopProgressDialog();
                }
                // Completed even when the response or its data is null, so the pull indicator
                // never stays open.
                vFansList.onRefreshComplete();
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                if (!isHasData) {
                    Utils.stopProgressDialog();
                }
                // A failure leaves the adapter and lastCacheTime unchanged.
                vFansList.onRefreshComplete();
            }
        });
    }

    /*************************** 生命周期函数 *************************/

    @Override
    public void onResume() {
        super.onResume();
        // The header view keeps its own state, so lifecycle calls are forwarded to it.
        this.homeMainListViewHead.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the header write its own state into the same bundle.
        this.homeMainListViewHead.onSaveInstanceState(outState);
    }

}
