/*
 * Shows a home tab with two views under one title: a paged activity feed and a list of followed
 * stars, switched through a dropdown opened by tapping the title. Each view first shows the
 * response cached by CacheUtils and then requests fresh data through MesDataManager, showing a
 * blocking progress dialog only when no cached data was found. The feed pages by sending the id of
 * its last loaded item as a cursor, while the star list is always reloaded whole; a long press on
 * a star asks to cancel the follow. onCreateFragmentContainer finds the views and sets the
 * listeners, and onActivityCreated then creates the adapters, the handler and the allData list
 * that those listeners use, so that order must hold before the user scrolls or pulls.
 */
package com.taldevia.mile.app.fragment.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.adapter.AttetionGroupAdapter;
import com.taldevia.mile.app.adapter.AttetionListAdapter;
import com.taldevia.mile.app.adapter.HomeAttentionAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.dialog.SearchMLWindow;
import com.taldevia.mile.app.entity.requestbean.M039Req;
import com.taldevia.mile.app.entity.requestbean.M052Req;
import com.taldevia.mile.app.entity.requestbean.M521Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CancelAttention;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M521Resp;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.AudioUtil;
import com.taldevia.mile.app.wediget.VideoPlayView;
import com.taldevia.mile.app.wediget.VoicePlayView;
import com.taldevia.mile.app.wediget.ZClock;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页-关注
 */
public class HomeAttetionFragment extends BaseFragment implements View.OnClickListener {

    // 动态
    private View view;
    /**
     * Feed list; pulling down reloads from the first page, pulling up fetches the page after the
     * last loaded item.
     */
    private PullToRefreshListView vActionList;
    /**
     * Overlay showing the time of the first visible feed item; it fades in when a touch scroll
     * starts and fades out two seconds after scrolling stops.
     */
    private ZClock zClock;
    /**
     * Created in initDataDT; disAppear posts its delayed hide through it, so it must exist before
     * the feed reports an idle scroll state.
     */
    private Handler handler;
    /**
     * Set by a long press on a star row and cleared by the item click that follows, so that press
     * does not also open the star page.
     */
    private boolean longClick = false;

    /**
     * True once any feed item has been shown; appear only brings the clock back after that.
     */
    private boolean isLoadData = false;
    /**
     * Raw screen Y of the last down and move touches on the feed, recorded by the dispatch
     * listener.
     */
    private float figerDownY = 0;
    private float figerMoveY = 0;
    /**
     * Adapter index of the first visible feed item, read when scrolling goes idle to set the
     * clock.
     */
    private int firstVisibleItemPosition = 0;
    /**
     * Whether the running feed request extends the list by pulling up rather than starting over;
     * passed along with the cache save.
     */
    private boolean isLoadMore = false;
    private M521Resp listBean;
    private AttetionListAdapter attetionAdaper;
    /**
     * Every feed item loaded so far, in display order; its last id is the paging cursor.
     */
    private ArrayList<M521Resp.Attetion> allData;
    /**
     * True while cached feed data is on screen for the current request; it suppresses the progress
     * dialog and the cache save. Each pull resets it to false.
     */
    private boolean isFirstHasData = false;
    /**
     * Cleared by the first network feed page that is applied, which then replaces the cached items
     * instead of being appended to them.
     */
    private boolean isFirstGetData = true;

    // 列表
    private ImageView vNoDataShow;
    /**
     * List of followed stars, hidden while the feed is shown.
     */
    private PullToRefreshListView vAttentionList;
    private HomeAttentionAdapter homeAttentionAdapter;
    /**
     * True when a cached star list was found, so loadAttention skips the progress dialog.
     */
    private boolean isHasData = false;
    /**
     * Read from the arguments; "home" and "mine" choose which statistic is sent when a star is
     * opened.
     */
    private String which;
    /**
     * From the "list" argument; when true the fragment starts on the star list instead of the
     * feed.
     */
    private boolean isList;

    private RelativeLayout ll_title;

    // 选择动态和列表
    private Button searchBtn;
    /**
     * Search popup anchored to the title bar; its result callback is set in setSearchListener.
     */
    private SearchMLWindow searchMLWindow;

    private ImageView iv_title_arrow;
    /**
     * Arrow animations for opening and closing the dropdown; each is applied with fill-after so
     * the arrow keeps its final pose.
     */
    private Animation defaultTitleAnimation;
    private Animation toTitleAnimation;
    /**
     * Dropdown with the two view choices; a new one is built each time the title is tapped.
     */
    private PopupWindow popWindow;
    private ListView listView;
    private AttetionGroupAdapter groupAdapter;
    /**
     * Titles for the dropdown; index 0 is the feed and index 1 the star list, matching the
     * positions handled in showWindow.
     */
    private List<String> atList;
    private LayoutInflater inflater;
    private TextView vTitleText;
    private int isAttention;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only builds the views and wires listeners; data loading waits for onActivityCreated.
        defaultTitleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_attetion_title1);
        toTitleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_attetion_title2);
        atList = new ArrayList<String>();
        atList.add("动态");
        atList.add("列表");

        // Order matters: initViewDT and initView must find the views before the adapter and
        // listener setup use them, for example searchMLWindow is created in initView and used in
        // setSearchListener. Any exception is printed and the view built so far is returned.
        try {
			view = inflater.inflate(R.layout.fragment_aettetion_action, null);
            initViewDT(view);
            initView(view);
            initPopAdapter();
            setSearchListener();
            setDTListener();
            setListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void setSearchListener() {
        searchMLWindow.openDissmissListener();
        searchMLWindow.setOnSearchResult(new SearchMLWindow.OnSearchResult() {
            @Override
            public void searchResult(int isAttention, String userId, String nickName, String photoUrl) {
                // Result 512 opens the star's page with the returned id and nickname; 256 and 768
                // show a notice; in these three cases the search window closes. 1024 shows a
                // notice but leaves the window open, and any other code does nothing.
                switch (isAttention) {
                    case 256:
                        Utils.showToast(getActivity().getApplicationContext(), "您查询的为普通用户");
                        searchMLWindow.close();
                        break;

                    case 512:
                        Intent intent2 = new Intent();
                        intent2.putExtra("starId", userId);
                        intent2.putExtra("starName", nickName);
                        intent2.setClass(getActivity(), MxPersonalActivity.class);
                        startActivity(intent2);
                        searchMLWindow.close();
                        break;

                    case 768:
                        Utils.showToast(getActivity().getApplicationContext(), "海选");
                        searchMLWindow.close();
                        break;

                    case 1024:
                        Utils.showToast(getActivity().getApplicationContext(), "没有该用户");
                        break;
                }
            }
        });
    }

    private void initPopAdapter() {
        // The dropdown adapter is built once here and reused by every popup created in showWindow.
        groupAdapter = new AttetionGroupAdapter(activity, atList);
    }

    private void initView(View view) {
        vAttentionList = (PullToRefreshListView) findView(view, R.id.home_attention_stars_list);
        vNoDataShow = (ImageView) findView(view, R.id.home_attention_stars_image);

        searchBtn = (Button) findView(view, R.id.searchBtn);
        iv_title_arrow = (ImageView) findView(view, R.id.iv_title_arrow);
        iv_title_arrow.setVisibility(View.VISIBLE);
        ll_title = (RelativeLayout) findView(view, R.id.ll_title);

        vTitleText = (TextView) findView(view, R.id.home_attention_title);
        searchMLWindow = new SearchMLWindow(getActivity(), ll_title);

        // The fragment needs an arguments bundle holding "which" and "list"; "which" is
        // dereferenced when a star row is clicked.
        which = this.getArguments().getString("which");
        isList = this.getArguments().getBoolean("list");

        // Starts with the feed title; showList switches it when the list argument is set.
        vTitleText.setText(atList.get(0));
    }

    private void initViewDT(View view) {
        zClock = (ZClock) findView(view, R.id.zClock);
        vActionList = (PullToRefreshListView) findView(view, R.id.home_action_mx_list);
        setDTListener();
    }

    private void setDTListener() {
        vActionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down starts over: the list is emptied and page "0" requested;
                // isFirstHasData is cleared so the progress dialog shows and the result is cached.
                allData.clear();
                isLoadMore = false;
                isFirstHasData = false;
                getActionListFromNet("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With nothing loaded there is no cursor, so the pull just ends.
                if (allData.size() < 1) {
                    vActionList.onRefreshComplete();
                } else {
                    // Example: if the last loaded item has id "87", the next request is
                    // M521Req("87").
                    String pageId = allData.get(allData.size() - 1).id;
                    isLoadMore = true;
                    isFirstHasData = false;
                    getActionListFromNet(pageId);
                }
            }
        });
        // When a row leaves the screen and its view goes to the scrap heap for reuse, any playback
        // in it is stopped.
        vActionList.setRecycleListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // 停止视频播放
                VideoPlayView vVideoView = (VideoPlayView) view.findViewById(R.id.videoPlay);
                if (vVideoView != null) {
                    // A paused video gets its play button back and its image hidden.
                    if (vVideoView.getVideoView().isPlaying()) {
                        vVideoView.getVideoView().pause();
                        vVideoView.vImg.setVisibility(View.GONE);
                        vVideoView.vPlay.setVisibility(View.VISIBLE);
                    }
                }
                // 停止语音播放
                VoicePlayView vVoiceBar = (VoicePlayView) view.findViewById(R.id.voice);
                if (vVoiceBar != null) {
                    vVoiceBar.stop();
                }
            }
        });
        vActionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The time is converted to long before scaling by 1000, so the product is
                        // computed in long arithmetic; 1,500,000,000 becomes 1,500,000,000,000,
                        // beyond int range.
                        zClock.setTime((long) attetionAdaper.getMxItem(firstVisibleItemPosition).create_time * 1000);
                        disAppear();
                        break;
                    // A touch scroll brings the clock in; a fling changes nothing, and the idle
                    // state updates the time and schedules the fade-out.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        appear();
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // List position 0 is not counted as an adapter item, so list position n maps to
                // adapter index n - 1; a first visible row of 3 gives index 2. At position 0 the
                // previous index is kept.
                if (firstVisibleItem > 0) {
                    firstVisibleItemPosition = firstVisibleItem - 1;
                }
            }
        });
        // Raw Y coordinates of touches on the feed are recorded for the down and move actions;
        // other actions are ignored.
        vActionList.setOnDispatchTouchEvent(new PullToRefreshListView.OnDispatchTouchEvent() {
            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        figerDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        figerMoveY = event.getRawY();
                        break;
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the shared audio player when the fragment is no longer visible.
        if (AudioUtil.getMediaPlayer() != null) {
            AudioUtil.stopPlay();
        }
    }

    @Override
    public void onPause() {
        // Sends a pause command on the music service command action so a player listening for it
        // pauses.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getActivity().sendBroadcast(i);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Sends the same destroy action that onSaveInstanceState sends, so receivers registered
        // for it are notified.
        Intent i = new Intent("broadcast_destroybroadcast");
        activity.sendBroadcast(i);
        super.onDestroy();
    }

    /**
     * 销毁未摧毁的broadcastreceiver
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.sendBroadcast(getActivity(), "broadcast_destroybroadcast");
    }

    private AnimationSet getGiftDisappear() {
        // An 800 ms fade from fully opaque to invisible, used when the clock hides.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(800);
        animationSet.addAnimation(alpha);
        return animationSet;
    }

    private void disAppear() {
        // The hide runs two seconds after scrolling stops and only if the clock is still visible;
        // a touch scroll in between does not cancel it, since appear leaves a visible clock as it
        // is.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (zClock.getVisibility() == View.VISIBLE) {
                    zClock.setVisibility(View.GONE);
                    zClock.clearAnimation();
                    // The view is hidden first and the fade is attached with setAnimation.
                    zClock.setAnimation(getGiftDisappear());
                }
            }
        }, 2000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the star list first, then the feed, each showing its cache before requesting the
        // network.
        initData();
        initDataDT();

        if (isList){
            showList();
        }
    }

    private void showList() {
        vTitleText.setText(atList.get(1));
        // Marks the second dropdown entry as chosen so the popup opens with the list selected.
        groupAdapter.setPostionOnly(1);
        vActionList.setVisibility(View.GONE);
        zClock.setVisibility(View.GONE);
        vAttentionList.setVisibility(View.VISIBLE);
    }

    private AnimationSet getGiftAppear() {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(800);
        animationSet.addAnimation(alpha);
        return animationSet;
    }

    private void appear() {
        // Shows the clock only when it is hidden and feed data exists, so an empty feed never
        // shows a clock without a time.
        if (zClock.getVisibility() == View.GONE && isLoadData) {
            zClock.setVisibility(View.VISIBLE);
            zClock.clearAnimation();
            zClock.setAnimation(getGiftAppear());
        }
    }

    private void initDataDT() {
        try {
            handler = new Handler();
            // Places the clock's vertical centre at 150 dp, converted to pixels for the screen.
            zClock.setCenterY(Utils.convertDipOrPx(getActivity(), 150));
            attetionAdaper = new AttetionListAdapter(getActivity(), vActionList);
            vActionList.setAdapter(attetionAdaper);
            vActionList.setDrawingCacheBackgroundColor(getResources().getColor(
                    R.color.action_list_item_driver)); // 动画缓存颜色
            // allData must exist before the cache load below and before any pull, since both
            // refresh handlers read it.
            allData = new ArrayList<M521Resp.Attetion>();
            // 先加载数据，再从网络获取最新
            getFistActionListData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFistActionListData() {
        showProgressHUD("");
        // A non-null cache entry sets isFirstHasData even if its item list is empty, so the
        // network request that follows runs without the progress dialog and without saving to
        // cache.
        M521Resp resp = CacheUtils.getInstance(getActivity()).getM521mxListData();
        if (resp != null) {
            listBean = resp;
            isFirstHasData = true;
            if (listBean != null && listBean.data != null) {
                ArrayList<M521Resp.Attetion> data = listBean.data;
                if (data.size() > 0) {
                    allData.addAll(data);
                    attetionAdaper.setDataSource(allData);
                    // 停止播放
                    getActivity().sendBroadcast(new Intent("broadcast_stopvideo"));
                    // 加载完成
                    zClock.setTime((long) listBean.data.get(0).create_time * 1000);
                    // The time is set from the newest item, but the clock stays hidden until the
                    // user scrolls.
                    zClock.setVisibility(View.GONE);
                    isLoadData = true;
                } else {
                    vActionList.setEmptyView(findView(view, R.drawable.bg_attention));
                }
            }
        } else {
            isFirstHasData = false;
        }
        // The HUD only wraps the synchronous cache read; the network request for page "0" always
        // follows.
        dissmisProgressHUD();
        getActionListFromNet("0");
    }

    private void initData() {
        try {
            homeAttentionAdapter = new HomeAttentionAdapter(getActivity());
            vAttentionList.setAdapter(homeAttentionAdapter);
            firstLoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从网络获取动态列表
     */
    public void getActionListFromNet(final String pageId) {
        // The dialog shows only when no cached feed is on screen; both callbacks check the same
        // flag before closing it.
        if (!isFirstHasData) {
            Utils.startProgressDialog(getActivity());
        }
        MesDataManager.getInstance().getData(getActivity(), new M521Req(pageId),
                M521Resp.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        listBean = (M521Resp) bean;
                        if (listBean != null && listBean.data != null) {
                            ArrayList<M521Resp.Attetion> data = listBean.data;
                            if (data.size() >= 1) {
                                // A page whose last id equals the requested cursor is ignored;
                                // otherwise its items are applied. An empty page changes nothing
                                // either.
                                if (!pageId.equals(data.get(data.size() - 1).id)) {
                                    // The first applied network page replaces whatever the cache
                                    // load put into allData; later pages append.
                                    if (isFirstGetData) {
                                        isFirstGetData = false;
                                        allData.clear();
                                    }
                                    allData.addAll(data);
                                    attetionAdaper.setDataSource(allData);
                                    // 停止播放
                                    getActivity().sendBroadcast(
                                            new Intent("broadcast_stopvideo"));
                                    // 加载完成
                                    zClock.setTime((long) listBean.data.get(0).create_time * 1000);
                                    zClock.setVisibility(View.GONE);
                                    isLoadData = true;
                                    // Only data fetched while no cached feed was on screen is
                                    // written back, together with the load-more flag.
                                    if (!isFirstHasData) {
                                        CacheUtils.getInstance(getActivity()).saveM521mxListData(listBean,
                                                isLoadMore);
                                    }
                                    // 隐藏无动态图
                                    vNoDataShow.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // 无数据时显示无动态图
                            vNoDataShow.setVisibility(View.VISIBLE);
                            // A null response or null item list hides the feed.
                            vActionList.setVisibility(View.GONE);
                        }
                        if (!isFirstHasData) {
                            Utils.stopProgressDialog();
                        }
                        // The pull indicator is released whatever the result.
                        vActionList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        if (!isFirstHasData) {
                            Utils.stopProgressDialog();
                        }
                        vActionList.onRefreshComplete();
                        // On failure the feed gets the empty view; items already loaded stay in
                        // the adapter.
                        vActionList.setEmptyView(findView(view, R.drawable.bg_attention));
                    }
                });
    }

    private void firstLoadData() {
        // When a cached star list exists it is shown at once, and isHasData suppresses the
        // progress dialog of the request that follows.
        M039Resp resp = CacheUtils.getInstance(getActivity()).get39ListData();
        if (resp != null) {
            isHasData = true;
            homeAttentionAdapter.setDataSource(resp.data);
            vAttentionList.setVisibility(View.VISIBLE);
            vNoDataShow.setVisibility(View.GONE);
        } else {
            isHasData = false;
        }
        loadAttention();
    }

    /**
     * Fetches the whole followed-star list; there is no paging, so both pull directions and a
     * successful unfollow call this.
     */
    public void loadAttention() {
        if (!isHasData) {
            Utils.startProgressDialog(getActivity());
        }
        MesDataManager.getInstance().getData(getActivity(), new M039Req(), M039Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        vAttentionList.onRefreshComplete();
                        M039Resp listBean = (M039Resp) bean;
                        // Only a non-empty list is shown; a null or empty response hides the list
                        // and shows the no-data image.
                        if (listBean != null && listBean.data != null
                                && listBean.data.size() != 0) {
                            homeAttentionAdapter.setDataSource(listBean.data);
                            vNoDataShow.setVisibility(View.GONE);
                            vAttentionList.setVisibility(View.VISIBLE);
                        } else {
                            vActionList.setEmptyView(findView(view, R.drawable.bg_attention));
                            vNoDataShow.setVisibility(View.VISIBLE);
                            vAttentionList.setVisibility(View.GONE);
                        }
                        // The response is passed to the cache in every onFinish case, null or
                        // empty included.
                        CacheUtils.getInstance(getActivity()).save39ListData(listBean);
                        if (!isHasData) {
                            Utils.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        if (!isHasData) {
                            Utils.stopProgressDialog();
                        }
                        // Failure leaves the shown list and image as they are.
                        vAttentionList.onRefreshComplete();
                    }
                });
    }

    /**
     * Lets the host show or hide the title text; the arrow and other title parts keep their
     * visibility.
     */
    public void setTitleVisible(boolean visibility) {
        if (visibility) {
            vTitleText.setVisibility(View.VISIBLE);
        } else {
            vTitleText.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        ll_title.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        vAttentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click that follows a long press only clears the flag.
                if (longClick) {
                    longClick = false;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MxPersonalActivity.class);
                    // The adapter index is position - 1, as in the long-press handler.
                    intent.putExtra("starId", homeAttentionAdapter.getItem(position - 1).girl_id);
                    intent.putExtra("starName", homeAttentionAdapter.getItem(position - 1).girl_nname);
                    startActivity(intent);
                    // The statistic sent depends on the host named in "which"; other values send
                    // none.
                    if (which.equals("home")) {
                        // 进入明星统计
                        StatUtil.statisic(getActivity(), 24);
                    } else if (which.equals("mine")) {
                        // 进入明星统计
                        StatUtil.statisic(getActivity(), 27);
                    }

                }
            }
        });
        // The star list is not paged, so pulling either way reloads it whole.
        vAttentionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAttention();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAttention();
            }
        });
        vAttentionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {

                // Set before the dialog shows; the handler returns false, so this flag is what
                // stops the same press from opening the star page.
                longClick = true;
                String data = getResources().getString(R.string.cancel_your_attention);

                // The prompt string is a format with one slot, filled with the star's nickname.
                String name = String.format(data, homeAttentionAdapter.getItem(position - 1).girl_nname);
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.warn)
                        .setMessage(name)
                        .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressHUD("");
                                // Unfollowing sends the row's id field, not the girl_id used to
                                // open the page; a response code of "200" triggers a full reload,
                                // other codes leave the list as is.
                                MesDataManager.getInstance().getData(getActivity(),
                                        new M052Req(homeAttentionAdapter.getItem(position - 1).id),
                                        CancelAttention.class, new IBeanTaskListener() {

                                            @Override
                                            public void onFinish(BaseResponseBean bean) {
                                                dissmisProgressHUD();
                                                CancelAttention cancelAttention = (CancelAttention) bean;
                                                if (cancelAttention.code.equals("200")) {
                                                    loadAttention();
                                                }
                                            }

                                            @Override
                                            public void onFailure(JSONObject jsonObj) {
                                                dissmisProgressHUD();
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The search button opens the search popup; the title bar plays the arrow's opening
        // animation and shows the view dropdown.
        switch (v.getId()) {
            case R.id.searchBtn:
                searchMLWindow.show();
                break;

            case R.id.ll_title:
                iv_title_arrow.startAnimation(defaultTitleAnimation);
                defaultTitleAnimation.setFillAfter(true);
                showWindow();
                break;
        }

    }

    private void showWindow() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // A fresh popup layout is inflated on each tap and assigned to the view field.
        view = inflater.inflate(R.layout.activity_attetion_group, null);
        listView = (ListView) view
                .findViewById(R.id.lvGroup);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(groupAdapter);
        // The popup is half the screen wide and 90 dp tall, shifted right by a quarter of the
        // screen width and 15 px up; on a 1080 px screen with the title at the left edge it spans
        // 270 to 810 px.
        int width = Utils.getScreenWidth(activity) / 2;
        int h = Utils.convertDipOrPx(activity, 90);
        popWindow = new PopupWindow(view, width, h);

        // 获取焦点
        popWindow.setFocusable(true);
        // 设置可触摸的
        popWindow.setTouchable(true);
        // 设置允许在外点击消失
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        int xPoss = Utils.getScreenWidth(activity) / 4;
        popWindow.showAsDropDown(ll_title, xPoss, -15);

        // 触摸在popWindow外面时关闭
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup restores the arrow and closes it; other touches pass
                // through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    iv_title_arrow.startAnimation(toTitleAnimation);
                    toTitleAnimation.setFillAfter(true);
                    popWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                iv_title_arrow.startAnimation(toTitleAnimation);
                toTitleAnimation.setFillAfter(true);
                // Records the choice in the shared adapter so the next popup shows it selected.
                groupAdapter.setPostion(position);
                if (popWindow != null) {
                    vTitleText.setText(atList.get(position));
                }

                // Position 0 shows the feed and redraws its rows from the loaded data; position 1
                // shows the star list with a new adapter, reloading it from cache and then the
                // network.
                if (position == 0) {
                    vAttentionList.setVisibility(View.GONE);
                    vActionList.setVisibility(View.VISIBLE);
                    attetionAdaper.notifyDataSetChanged();
                } else if (position == 1) {
                    vActionList.setVisibility(View.GONE);
                    zClock.setVisibility(View.GONE);
                    vAttentionList.setVisibility(View.VISIBLE);

                    try {
                        homeAttentionAdapter = new HomeAttentionAdapter(getActivity());
                        vAttentionList.setAdapter(homeAttentionAdapter);
                        firstLoadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The popup closes after either choice.
                popWindow.dismiss();
            }
        });

    }

}
