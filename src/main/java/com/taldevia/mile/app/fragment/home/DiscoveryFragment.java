/*
 * Shows a discovery screen with an optional ad banner, a top grid and a paged bottom grid of user
 * cards, all built from uid lists kept in CacheUtils and refreshed from a home endpoint. After the
 * activity is created, initData shows the banner and either reads cached uids or fetches them; a
 * successful fetch saves the uids and calls setData, which cuts a page of bottom uids and resolves
 * user info from cache or the network into the two adapters. Pull-down, pull-up and a search
 * broadcast only adjust shared fields (from, nowStatus, isFristOpen, isSearch) before reaching
 * setData, and those fields decide the page slice, whether bottom items are replaced or appended,
 * and which toasts appear.
 */
package com.taldevia.mile.app.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.adapter.HomeFragmentGridAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.HomeReq;
import com.taldevia.mile.app.entity.requestbean.M051Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
import com.taldevia.mile.app.entity.responsebean.HomeResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.utils.db.bean.TUid;
import com.taldevia.mile.app.view.AdvView;
import com.taldevia.mile.app.wediget.NoScrollGridView;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.orm.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscoveryFragment extends BaseFragment {
    private PullToRefreshScrollView scrollView;
    private AdvView advView;
    /**
     * Offset into the cached bottom uid list for the next page; pull-down and search reset it to
     * 0, and pull-up sets it to the number of bottom cells already shown.
     */
    private int from = 0;
    /**
     * sex, state and city are re-read from MesUser before each home request and sent as its
     * filters.
     */
    private int sex = 0;
    private int state = 0;
    private String city = "0";
    private NoScrollGridView headGridView;
    private NoScrollGridView contentGridView;
    private HomeFragmentGridAdapter headAdapter;
    private HomeFragmentGridAdapter bottomAdapter;
    /**
     * When true, the next setData uses a smaller page size and then clears the flag; pull-down and
     * search set it again.
     */
    private boolean isFristOpen = true;
    private int size;
    private int scrollHeight;
    private DiscoveryBroadReceiver discoveryBroadReceiver;
    /**
     * nowStatus holds one of these two values: REFUP makes setData append bottom results and treat
     * an empty slice as the end of the list, REFDOWN makes it replace them and scroll to the top.
     */
    private final int REFDOWN = 256;
    private final int REFUP = 512;
    private int nowStatus = REFDOWN;
    private boolean isSearch = false;
    private TextView bottomTv;
    /**
     * Bottom items collected across pages; setData appends to it on pull-up and swaps it for the
     * new result otherwise.
     */
    private UserInfoListResp bottomListResp;
    /**
     * Set by getUids; when cached uids already exist, a network fetch runs without the progress
     * dialog.
     */
    private boolean isHasData = false;
    private View parentView;
    private View advLayout;
    private PromptDialog promptDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_descovery, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getUids may start a fetch before listener() registers the cache callback, but that
        // fetch's onSuccess calls setData itself, so the first load does not need the callback.
        initData();
        listener();
    }

    private void initView(View view) {
        parentView = view;
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        advLayout = view.findViewById(R.id.advLayout);
        headGridView = (NoScrollGridView) view.findViewById(R.id.headGridView);
        contentGridView = (NoScrollGridView) view.findViewById(R.id.contentGridView);
        bottomTv = (TextView) view.findViewById(R.id.bottomTv);
        // Both grids use the same adapter class and differ only by the int passed here.
        headAdapter = new HomeFragmentGridAdapter(getActivity(), 1);
        bottomAdapter = new HomeFragmentGridAdapter(getActivity(), 2);
        headGridView.setAdapter(headAdapter);
        contentGridView.setAdapter(bottomAdapter);
        // BOTH allows pull-down and pull-up; setData narrows this to PULL_FROM_START when no more
        // bottom uids remain, and pull-down widens it again.
        scrollView.setMode(PullToRefreshScrollView.Mode.BOTH);
        scrollView.setShowViewWhileRefreshing(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_discovery_search");
        // The receiver is created and registered once per fragment instance, and onDestroy
        // unregisters it.
        if (discoveryBroadReceiver == null) {
            discoveryBroadReceiver = new DiscoveryBroadReceiver();
            getActivity().registerReceiver(discoveryBroadReceiver, intentFilter);
        }

    }

    private void initData() {
        getAdvInfo();
        getUids();
    }

    private void getAdvInfo() {
        String uid = MesUser.getInstance().getUid();
        // The banner is built only for a non-empty uid and only while its layout is hidden, so
        // repeated pull-downs do not rebuild an AdvView that is already showing.
        if (!Utils.isEmpty(uid) && advLayout.getVisibility() == View.GONE) {
            TAdvInfo resp = CacheUtils.getInstance(getActivity()).getUserAdvData();
            if (resp != null && resp.items().size() > 0) {
                advLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = advLayout.getLayoutParams();
                lp.width = Utils.getScreenWidth(getActivity());
                // Height keeps the ad's aspect ratio at full screen width: a 750x300 ad on a
                // 1080-wide screen gives 300 * 1080.0 / 750 = 432.
                lp.height = (int) (resp.height * (lp.width * 1.0f) / resp.width);
                advLayout.setLayoutParams(lp);
                advView = new AdvView(getActivity(), parentView, resp, false);
                advView.setWhichPageGoto(REFDOWN);
            }
        }
    }

    /**
     * Refetches the uid lists with the current paging fields left unchanged.
     */
    public void refAttent() {
        getUidsFromNet();
    }

    private void listener() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets the list: it hides the end label, allows pull-up again, and
                // marks a first open so the next setData uses the reduced page size from offset 0.
                bottomTv.setVisibility(View.GONE);
                scrollView.setMode(PullToRefreshScrollView.Mode.BOTH);
                isSearch = false;
                nowStatus = REFDOWN;
                isFristOpen = true;
                scrollHeight = 0;
                getAdvInfo();
                // Offline, the indicator just closes and the shown data stays.
                if (Utils.getNetState(getActivity())) {
                    from = 0;
                    getUidsFromNet();
                } else {
                    scrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isSearch = false;
                nowStatus = REFUP;
                scrollHeight = scrollView.getHeight() + 50;
                if (Utils.getNetState(getActivity())) {
                    // The next page starts at the number of items already shown, so 24
                    // loaded cells make the next page request begin at 24.
                    from = bottomAdapter.getCount();
                    // getUids reads from the cache whenever it holds uids, so later pages are cut
                    // from the saved uid list and do not trigger a new home request.
                    getUids();
                } else {
                    scrollView.onRefreshComplete();
                }
            }
        });

        // 头部蜜星信息的位置
        headGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("starName", headAdapter.getItem(position).nickname);
                intent.putExtra("starId", headAdapter.getItem(position).userid);
                intent.setClass(getActivity(), MesStarProActivity.class);
                startActivity(intent);
            }
        });

        // 下部分蜜星信息的位置
        contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("starName", bottomAdapter.getItem(position).nickname);
                intent.putExtra("starId", bottomAdapter.getItem(position).userid);
                intent.setClass(getActivity(), MesStarProActivity.class);
                startActivity(intent);
            }
        });

        // 头部蜜星关注
        headAdapter.setOnAttention(new HomeFragmentGridAdapter.OnAttention() {
            @Override
            public void getAttention(String grid_id, Rect rect, ImageView imageView) {
                toAttention(grid_id, rect, imageView);
            }
        });

        // 首页uid缓存保存完成后刷新数据
        CacheUtils.getInstance(getActivity()).setOnTransactionSucc(new CacheUtils.OnTransactionSucc() {
            @Override
            public void transactionSuccess(Model model, String dbName) {
                // Reacts only to saves of the TUid table, so other cache writes do not redraw the
                // grids.
                if (dbName.equals("TUid")) {
                    setData();
                }
            }
        });


    }

    private void getUids() {
        if (!CacheUtils.getInstance(getActivity()).isHomeHasUid()) {
            isHasData = false;
            getUidsFromNet();
        } else {
            isHasData = true;
            setData();
        }
    }

    private void getUidsFromNet() {
        sex = MesUser.getInstance().getSelectSex();
        city = MesUser.getInstance().getSelectCity();
        state = MesUser.getInstance().getSelectSort();
        // The blocking dialog appears only when nothing cached is on screen yet.
        if (!isHasData) {
            Utils.startProgressDialog(getActivity());
        }
        MesHttpManager.getInstance().doGet(getActivity(), "http://api.service.example:9080/mesapi/mes/home", new HomeReq(sex, city, state), HomeResp.class, new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse base) {
                Utils.stopProgressDialog();
                HomeResp resp = (HomeResp) base;
                // The response is saved before setData because setData reads the uids and line
                // counts back from the cache, not from resp.
                CacheUtils.getInstance(getActivity()).saveHomeUids(resp);
                setData();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure closes the refresh indicator whatever started the request; the failure
                // toast appears only for a search.
                scrollView.onRefreshComplete();
                if (isSearch) {
                    Toast.makeText(getActivity(), "筛选失败", Toast.LENGTH_SHORT).show();
                }
                Utils.stopProgressDialog();
                super.onFailure(code, msg);
            }
        });
    }

    private void setData() {
        TUid tUid = CacheUtils.getInstance(getActivity()).getBaseUidInfo();
        // Page size comes from TUid's line counts, times 3; with allLines = 10 and topSize = 4 the
        // first page is (10 - 4/2) * 3 = 24 uids, and later pages are 10 * 3 = 30. topSize/2 is
        // integer division, so topSize 5 also subtracts 2.
        if (isFristOpen) {
            size = (tUid.allLines - tUid.topSize / 2) * 3;
            isFristOpen = false;
        } else {
            size = tUid.allLines * 3;
        }

        List<String> topUidList = CacheUtils.getInstance(getActivity()).getHomeTopUids();
        // from and size pick the slice of bottom uids for this page; the top uids are always read
        // in full.
        List<String> bottomUidList = CacheUtils.getInstance(getActivity()).getHomeBottomUids(from, size);

        // 这是为了防止bottom数据为空时，进行上拉刷新时光bottom部分的刷新
        if (bottomUidList.size() == 0 && nowStatus == REFUP) {
            scrollView.onRefreshComplete();
            bottomTv.setVisibility(View.VISIBLE);
            scrollView.setMode(PullToRefreshScrollView.Mode.PULL_FROM_START);
        } else {
            // 首页刷新或者筛选时，滚动到顶部
            if (!Utils.getNetState(getActivity()) || nowStatus == REFDOWN) {
                scrollView.scrollTo(0, 0);
                advLayout.setFocusable(true);
                advLayout.setFocusableInTouchMode(true);
                advLayout.requestFocus();
            }

            UserInfoListResp userInfoList;

            // 设置top部分
            if (topUidList.size() > 0) {
                // A null result means the uids' user info is not cached, so it is fetched without
                // a progress dialog; the top grid changes only when some user info comes back.
                userInfoList = CacheUtils.getInstance(getActivity()).getUserInfoData(topUidList);
                if (userInfoList == null) {
                    UserUtils.getUserInfoListNoProgress(getActivity(), topUidList, new OnTaskListener() {
                        @Override
                        public void onSuccess(BaseResponse resp) {
                            UserInfoListResp userInfoList = (UserInfoListResp) resp;
                            boolean isHasListData = false;
                            if (userInfoList != null && userInfoList.data != null && userInfoList.data.size() > 0) {
                                isHasListData = true;
                            }
                            if (isHasListData) {
                                headAdapter.setData(48, userInfoList);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            scrollView.onRefreshComplete();
                            super.onFailure(code, msg);
                        }
                    });
                } else {
                    boolean isHasListData = false;
                    if (userInfoList != null && userInfoList.data != null && userInfoList.data.size() > 0) {
                        isHasListData = true;
                    }
                    if (isHasListData) {
                        headAdapter.setData(48, userInfoList);
                    }
                }
            } else {
                // With no top uids the top grid is cleared by giving it an empty list.
                headAdapter.setData(48, emptyUserInfoData());
            }

            // 设置bottom部分
            if (bottomUidList.size() > 0) {
                userInfoList = CacheUtils.getInstance(getActivity()).getUserInfoData(bottomUidList);
                if (userInfoList == null) {
                    UserUtils.getUserInfoListNoProgress(getActivity(), bottomUidList, new OnTaskListener() {
                        @Override
                        public void onSuccess(BaseResponse resp) {
                            boolean isHasListData = false;
                            // The refresh indicator and the search toast follow the bottom request
                            // only, so the top grid may still be loading when they finish.
                            scrollView.onRefreshComplete();
                            if (isSearch) {
                                Toast.makeText(getActivity(), "筛选完成", Toast.LENGTH_SHORT).show();
                            }
                            UserInfoListResp userInfoList = (UserInfoListResp) resp;
                            if (userInfoList != null && userInfoList.data != null && userInfoList.data.size() > 0) {
                                isHasListData = true;
                            }
                            if (isHasListData) {
                                // The first time, the accumulator starts from the adapter's
                                // current data, so a pull-up appends to what is already shown;
                                // with 24 cells shown and 30 returned the grid holds 54, and the
                                // next pull-up asks from 54.
                                if (bottomListResp == null) {
                                    bottomListResp = emptyUserInfoData();
                                    bottomListResp.data = bottomAdapter.getData();
                                }
                                if (nowStatus == REFUP) {
                                    bottomListResp.data.addAll(userInfoList.data);
                                } else {
                                    bottomListResp = userInfoList;
                                }
                                bottomAdapter.setData(80, bottomListResp);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            scrollView.onRefreshComplete();
                            if (isSearch) {
                                Toast.makeText(getActivity(), "筛选失败", Toast.LENGTH_SHORT).show();
                            }
                            super.onFailure(code, msg);
                        }
                    });
                } else {
                    // Cached bottom info uses the same append-or-replace rule as the network
                    // branch just above.
                    scrollView.onRefreshComplete();
                    if (isSearch) {
                        Toast.makeText(getActivity(), "筛选完成", Toast.LENGTH_SHORT).show();
                    }
                    boolean isHasListData = false;
                    if (userInfoList != null && userInfoList.data != null && userInfoList.data.size() > 0) {
                        isHasListData = true;
                    }
                    if (isHasListData) {
                        if (bottomListResp == null) {
                            bottomListResp = emptyUserInfoData();
                            bottomListResp.data = bottomAdapter.getData();
                        }
                        if (nowStatus == REFUP) {
                            bottomListResp.data.addAll(userInfoList.data);
                        } else {
                            bottomListResp = userInfoList;
                        }
                        bottomAdapter.setData(80, bottomListResp);
                    }
                }
            } else {
                // An empty slice outside pull-up clears the bottom grid and still ends the
                // refresh.
                scrollView.onRefreshComplete();
                bottomAdapter.setData(80, emptyUserInfoData());
            }


        }
    }


    /**
     * Posts a follow request for the tapped top card. Code 200 records the follow in the cache for
     * the current uid, refreshes the adapter's follow state and changes the icon. Code 202 shows
     * an already-followed toast, and 203 opens a prompt whose confirm button starts
     * RechargeFeeActivity. For any other code or a null bean only the progress dialog closes.
     */
    private void toAttention(final String grid_id, final Rect rect, final ImageView imageView) {
        Utils.startProgressDialog(getActivity());
        MesDataManager.getInstance().postData(getActivity(), new M051Req(grid_id), CodeResponseBean.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
                CodeResponseBean codeBean = (CodeResponseBean) bean;
                if (codeBean != null) {
                    if (codeBean.code.equals("200")) {
                        String uid = MesUser.getInstance().getUid();
                        CacheUtils.getInstance(getActivity()).cacheAttentById(uid, grid_id, true);
                        headAdapter.refCacheAttentData();
                        imageView.setImageResource(R.drawable.icon_like_c);
                    } else if (codeBean.code.equals("202")) {
                        Utils.showToast(getActivity(), "该蜜星已关注");
                    } else if (codeBean.code.equals("203")) {
                        promptDialog = new PromptDialog(getActivity(), "提示", codeBean.msg);
                        promptDialog.setSureTitle("我要升级");
                        promptDialog.setCancelTitle("我知道了");
                        promptDialog.setSureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), RechargeFeeActivity.class);
                                startActivity(intent);
                            }
                        });
                        promptDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                promptDialog.dismiss();
                            }
                        });
                        promptDialog.show();
                    }
                }
                Utils.stopProgressDialog();
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.stopProgressDialog();
            }
        });

    }

    /**
     * Builds a one-second move from the centre of rect to the screen's horizontal centre, 38dp
     * above the bottom edge.
     */
    private AnimationSet attentIvAnim(Rect rect) {
        AnimationSet animationSet = new AnimationSet(false);
        int x = Utils.getScreenWidth(getActivity()) / 2;
        int y = Utils.getScreenHeight(getActivity()) - Utils.convertDipOrPx(getActivity(), 38);
        TranslateAnimation translateAnimation = new TranslateAnimation(rect.centerX(), x, rect.centerY(), y);
        translateAnimation.setDuration(1000);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }


    /**
     * Returns a new response with a non-null empty list, so adapters can be cleared and later
     * pages can be appended to it.
     */
    private UserInfoListResp emptyUserInfoData() {
        UserInfoListResp userInfoListResp = new UserInfoListResp();
        userInfoListResp.data = new ArrayList<>();
        return userInfoListResp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(discoveryBroadReceiver);
    }

    /**
     * 消息receiver
     */
    private class DiscoveryBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A search broadcast resets paging like pull-down but always fetches from the network,
            // and the boolean extra decides whether the filter toasts show.
            if (TextUtils.equals(intent.getAction(), "broadcast_discovery_search")) {// 筛选广播
                isSearch = intent.getBooleanExtra("isDiscoverySearch", false);
                nowStatus = REFDOWN;
                isFristOpen = true;
                scrollHeight = 0;
                from = 0;
                getUidsFromNet();
            }
        }
    }
}
