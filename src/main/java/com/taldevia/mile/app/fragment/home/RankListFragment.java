/*
 * Shows one ranking whose top three entries get their own photo, name, city and VIP slots, while
 * the later entries go into a non-scrolling grid. The fragment arguments give the ranking type and
 * subtype. getRank draws any cached ranking at once, then always requests the ranking from the
 * network; it saves the response to the cache and redraws from that cache. setRankData splits the
 * record into head ids and bottom ids and rq values, then requests user info for each group, using
 * cached user info first when offline. Callbacks tagged "head" or "bottom" then fill the top slots
 * or the grid.
 */
package com.taldevia.mile.app.fragment.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.adapter.RankListGridAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.request.WeekRankReq;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.WeekRankResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TWeekRank;
import com.taldevia.mile.app.wediget.NoScrollGridView;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 榜单
 *
 */
public class RankListFragment extends BaseFragment {

    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.topStarLayout)
    private RelativeLayout topStarLayout;
    @ViewInject(R.id.secondStarLayout)
    private RelativeLayout secondStarLayout;
    @ViewInject(R.id.thirdStarLayout)
    private RelativeLayout thirdStarLayout;
    @ViewInject(R.id.topStarPhotoIv)
    private ImageView topStarPhotoIv;
    @ViewInject(R.id.thirdStarPhotoIv)
    private ImageView thirdStarPhotoIv;
    @ViewInject(R.id.secondStarPhotoIv)
    private ImageView secondStarPhotoIv;
    @ViewInject(R.id.topStarNameTv)
    private TextView topStarNameTv;
    @ViewInject(R.id.topStarAddressBottomTv)
    private TextView topStarAddressBottomTv;
    @ViewInject(R.id.thirdStarNameTv)
    private TextView thirdStarNameTv;
    @ViewInject(R.id.secondStarNameTv)
    private TextView secondStarNameTv;
    @ViewInject(R.id.thirdStarAddressBottomTv)
    private TextView thirdStarAddressBottomTv;
    @ViewInject(R.id.secondStarAddressBottomTv)
    private TextView secondStarAddressBottomTv;
    @ViewInject(R.id.topStarVipIv)
    private ImageView topStarVipIv;
    @ViewInject(R.id.secondStarVipIv)
    private ImageView secondStarVipIv;
    @ViewInject(R.id.thirdStarVipIv)
    private ImageView thirdStarVipIv;
    @ViewInject(R.id.gridHeadView)
    private View gridHeadView;
    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;
    /**
     * Created in initView and attached to the grid in initData; setDataSource later gives it the
     * bottom ids, rq values, info map and "1" together.
     */
    private RankListGridAdapter rankListGridAdapter;

    /** 前三个条目所对应的uid集合*/
    private List<String> headIdsList;

    /** 第四个之后的uid集合*/
    private List<String> bottomIdsList;

    /** 第四个之后的rq集合*/
    private List<String> bottomRqsList;

    /** 第四个之后的用户信息map*/
    private Map<String, UserInfoListResp.UserInfo> bottomInfoMap;

    /**
     * The placeholder is shown both while loading and for an empty URL; images are cached on disk
     * only, decoded as RGB_565, downsampled by powers of two and faded in over 300 ms.
     */
    private DisplayImageOptions options;

    // fragment传来的参数
    /** 榜单总类型*/
    private String selectType;

    private String whichRank;

    /** 本周榜单的子类型*/
    private String listtype;

    private String mStarId;

    /** 本周本月榜单记录*/
    private TWeekRank tWeekRank;

    /**
     * Latest user info for the top three, taken from the cache when offline or from the "head"
     * request; setHeadData only reads it.
     */
    private UserInfoListResp headUserInfoListResp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rank_list, null);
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
        // Runs after onCreateFragmentContainer, so the injected views and the adapter already
        // exist when initData sizes and fills them.
        initData();
        listener();
    }

    private void initView(View view) {
        // Fills every @ViewInject field from the inflated view; any use of those fields before
        // this line would find them null.
        ViewUtils.inject(this, view);
        rankListGridAdapter = new RankListGridAdapter(getActivity());

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_320)
                .showImageForEmptyUri(R.drawable.loading_640_320)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        // The collections are created here so setRankData can clear them on its first run.
        headIdsList = new ArrayList<String>();
        bottomIdsList = new ArrayList<String>();
        bottomRqsList = new ArrayList<String>();
        bottomInfoMap = new HashMap<String, UserInfoListResp.UserInfo>();
    }

    private void initData() {
        selectType = getArguments().getString("selectType");
        whichRank = getArguments().getString("whichRank");
        listtype = getArguments().getString("listtype");

        int screeenWidth = Utils.getScreenWidth(getActivity());
        // The top area is a square two thirds of the screen width; for example, a 1080 px width
        // gives 720, so the top layout becomes 720×720 and the grid header view becomes 720 high.
        int screeenHeight = screeenWidth * 2 / 3;

        ViewGroup.LayoutParams linearParams = topStarLayout.getLayoutParams();
        linearParams.width = screeenHeight;
        linearParams.height = screeenHeight;
        topStarLayout.setLayoutParams(linearParams);

        linearParams = gridHeadView.getLayoutParams();
        linearParams.height = screeenHeight;
        gridHeadView.setLayoutParams(linearParams);

        gridView.setAdapter(rankListGridAdapter);

        getRank();
    }

    private void listener() {

    }

    /**
     * 获取榜单记录 , 如果缓存里已经有该种类型的榜单信息, 直接显示缓存记录
     */
    private void getRank() {
        // A cached record is drawn straight away, but the network request below runs either way,
        // so the screen can be drawn twice: first from the cache, then from fresh data.
        tWeekRank = CacheUtils.getInstance(getActivity()).getWeekRankInfo(selectType);
        if (tWeekRank != null) {
            setRankData();
        }

        getRankByNet();
    }

    /**
     * 获取榜单数据
     */
    private void getRankByNet() {
        MesHttpManager.getInstance().doGet(getActivity(), "http://api.service.example:9080/mesapi/mes/week",
                new WeekRankReq(selectType, listtype), WeekRankResp.class, new OnTaskListener() {

                    @Override
                    public void onSuccess(BaseResponse resp) {
                        super.onSuccess(resp);
                        WeekRankResp weekRankResp = (WeekRankResp) resp;
                        // The response is stored under selectType, and setRankData reads it back
                        // from the cache instead of using the response object directly, so both
                        // paths draw from the same source.
                        CacheUtils.getInstance(getActivity()).saveWeekRank(weekRankResp,
                                selectType);
                        setRankData();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure nothing is redrawn, so whatever was drawn from the cache
                        // stays on screen.
                        super.onFailure(code, msg);
                    }

                });
    }

    /**
     * 设置榜单数据
     */
    private void setRankData() {
        // Re-reading here keeps tWeekRank in step with what was just saved by the network
        // callback.
        tWeekRank = CacheUtils.getInstance(getActivity()).getWeekRankInfo(selectType);
        headIdsList.clear();
        bottomIdsList.clear();
        bottomInfoMap.clear();

        headIdsList = tWeekRank.getHeadItems(selectType, "id");

        // Offline, the top slots are filled from cached user info at once; the request below is
        // still made in either case.
        if (!Utils.isNetWorking(getActivity())) {
            headUserInfoListResp = CacheUtils.getInstance(getActivity()).getUserInfoData(headIdsList);
            setHeadData();
        }

        getUserInfo(headIdsList, "head");

        // Ids and rq values come from the same record with the same arguments, differing only in
        // the field name, and are handed to the adapter side by side.
        bottomIdsList = tWeekRank.getBottomItems(selectType, "id", 1, 10);
        bottomRqsList = tWeekRank.getBottomItems(selectType, "rq", 1, 10);

        if (!Utils.isNetWorking(getActivity())) {
            UserInfoListResp bottomUserInfoListResp = CacheUtils.getInstance(getActivity()).getUserInfoData(bottomIdsList);
            // The map is keyed by userid so the grid can look up each bottom id's info.
            for (int i = 0; i < bottomUserInfoListResp.data.size(); i++) {
                UserInfoListResp.UserInfo userInfo = bottomUserInfoListResp.data.get(i);
                bottomInfoMap.put(userInfo.userid, userInfo);
            }
            rankListGridAdapter.setDataSource(bottomIdsList, bottomRqsList, bottomInfoMap, "1");
        }

        getUserInfo(bottomIdsList, "bottom");
    }

    private void getUserInfo(List<String> ids, final String which) {
        // Each call, for "head" as well as "bottom", empties the shared bottom map before sending
        // its request.
        bottomInfoMap.clear();
        UserUtils.getUserInfoListNoProgress(getActivity(), ids, new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse resp) {
                super.onSuccess(resp);
                // The tag given by the caller decides whether the response fills the top slots or
                // the grid.
                if (TextUtils.equals(which, "head")) {
                    headUserInfoListResp = (UserInfoListResp) resp;
                    setHeadData();
                } else if (TextUtils.equals(which, "bottom")) {
                    UserInfoListResp bottomUserInfoListResp = (UserInfoListResp) resp;
                    for (int i = 0; i < bottomUserInfoListResp.data.size(); i++) {
                        UserInfoListResp.UserInfo userInfo = bottomUserInfoListResp.data.get(i);
                        bottomInfoMap.put(userInfo.userid, userInfo);
                    }
                    rankListGridAdapter.setDataSource(bottomIdsList, bottomRqsList, bottomInfoMap, "1");
                    // After the grid is refilled, the scroll view returns to the top.
                    scrollView.scrollTo(0, 0);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }



    private void setHeadData() {
        // Needs at least one head id and a response; otherwise the top slots keep their current
        // content.
        if (headIdsList.size() > 0 && headUserInfoListResp != null) {
            for (int i = 0; i < headUserInfoListResp.data.size(); i++) {

                UserInfoListResp.UserInfo userInfo = headUserInfoListResp.data.get(i);
                // A slot is filled only when the response's i-th user matches the i-th head id;
                // for example, ids [a, b, c] with a response ordered [a, c, b] fill only the top
                // slot.
                if (TextUtils.equals(headIdsList.get(i), userInfo.userid)) {
                    if (i == 0) {
                        ImageLoader.getInstance().displayImage(userInfo.avatar, topStarPhotoIv, options);
                        topStarNameTv.setText(userInfo.nickname);
                        topStarAddressBottomTv.setText(userInfo.city);
                        // A vip value of 0 hides the badge; any other value shows it.
                        if (userInfo.vip == 0) {
                            topStarVipIv.setVisibility(View.GONE);
                        } else {
                            topStarVipIv.setVisibility(View.VISIBLE);
                        }
                    } else if (i == 1) {
                        ImageLoader.getInstance().displayImage(userInfo.avatar, secondStarPhotoIv, options);
                        secondStarNameTv.setText(userInfo.nickname);
                        secondStarAddressBottomTv.setText(userInfo.city);
                        if (userInfo.vip == 0) {
                            secondStarVipIv.setVisibility(View.GONE);
                        } else {
                            secondStarVipIv.setVisibility(View.VISIBLE);
                        }
                    } else if (i == 2) {
                        ImageLoader.getInstance().displayImage(userInfo.avatar, thirdStarPhotoIv, options);
                        thirdStarNameTv.setText(userInfo.nickname);
                        thirdStarAddressBottomTv.setText(userInfo.city);
                        if (userInfo.vip == 0) {
                            thirdStarVipIv.setVisibility(View.GONE);
                        } else {
                            thirdStarVipIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

}
