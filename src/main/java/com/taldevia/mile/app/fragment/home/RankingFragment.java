/*
 * Shows a home-screen ranking list with three tabs (weekly, total and rich), each loaded by its
 * own request and drawn by one HomeRankingAdapter in the mode held in type (1, 2 or 3). Setup
 * loads the total ranking and the list of followed stars. For a logged-in user, onResume switches
 * to the weekly tab. Every tab change or pull-to-refresh goes through onCheckChange, which records
 * the tab in currentChecked and fires that tab's request. Each response is dropped unless
 * currentChecked still names its own tab, so a late reply from an earlier tab cannot replace the
 * list. On the rich tab, a user whose saved ranking is above 20 gets their own row built from
 * saved preferences, and a floating bar repeats it while the list's last row is off screen.
 */
package com.taldevia.mile.app.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldevia.mile.app.activity.LoginAndRegisterActivity;
import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.adapter.HomeRankingAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M036Req;
import com.taldevia.mile.app.entity.requestbean.M039Req;
import com.taldevia.mile.app.entity.requestbean.M070Req;
import com.taldevia.mile.app.entity.requestbean.M071Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M070Resp;
import com.taldevia.mile.app.entity.responsebean.M071Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.freshlistview.XListView;
import com.taldevia.mile.lib.net.NetMessageInfo;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页粉丝榜的fragment
 *
 */
public class RankingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pull-to-refresh list. Load-more is turned off in initData, so only onRefresh ever fires from
     * it.
     */
    private XListView vRankList;
    private HomeRankingAdapter homeRankingAdapter;
    private RadioGroup vRankingGroup;
    private TextView vDescrible, vRanking_count, vName;
    private ImageView vIcon;
    /**
     * 记录关注列表返回的明星ids
     */
    private ArrayList<String> starIds;
    /**
     * 存放关注的列表数据
     */
    private M039Resp attentionBean;
    /**
     * Adapter display mode passed with each data set: 1 for weekly, 2 for total, 3 for rich. It
     * starts at 2 because the total ranking is the first list loaded.
     */
    private int type = 2;
    private Activity mActivity;
    private M032Resp userInfo;
    private RadioButton vRankingOne, vRankingTwo, vRankingThree;
    /**
     * Floating row inside the layout that shows the current user's own rich-list entry. It is
     * shown only on the rich tab when the user's ranking is above 20, and it is hidden on every
     * other tab.
     */
    private LinearLayout xuanfuLayout;
    private ImageView vZhuangImg;
    private TextView vShow_count;
    /**
     * Set by the rich-list response: true when the saved ranking is above 20. The scroll listener
     * reads it to decide whether the floating row may appear.
     */
    private boolean isDayu20;
    /**
     * Sum of the saved mibi and consumption values as a float, written in setFloatView. For
     * example, mibi 150 and consumption 50 give 200.0.
     */
    private float allMibi;
    /**
     * 当前选中的radiogroup
     */
    private int currentChecked = 1;

    /**
     * Image options for the round user icon in the floating row. Built before initView, because
     * setFloatView needs them whenever the rich list loads.
     */
    private DisplayImageOptions circleOptions;
    @Override
    public void onAttach(Activity activity) {
        // The activity is kept because setFloatView takes its application context to format the
        // total text.
        mActivity = activity;
        super.onAttach(activity);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view has been built in onCreateFragmentContainer, so vRankList and
        // xuanfuLayout already exist when data loading starts.
        initData();
    }

    @Override
    public void onResume() {
        // For a logged-in user, checking the weekly button fires the group's change listener and
        // so loads the weekly list. RadioButton only fires that listener when its checked state
        // actually changes.
        if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
            vRankingOne.setChecked(true);
        }

        super.onResume();

    }


    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stub image is shown both while loading and for an empty URL.
        // RoundedBitmapDisplayer(100) rounds the corners, and IN_SAMPLE_INT scales down by
        // whole-number sample sizes.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_200_200)
                .showImageForEmptyUri(R.drawable.loading_200_200)
                .displayer(new RoundedBitmapDisplayer(100))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        View view = inflater.inflate(R.layout.fragment_home_fans_ranking, null);
        initView(view);
        setListener();
        return view;
    }


    private void initView(View view) {
        vRankingGroup = (RadioGroup) findView(view, R.id.home_tab_rank_group);
        vRankingOne = (RadioButton) findView(view, R.id.tab_ranking_week);
        vRankingThree = (RadioButton) findView(view, R.id.tab_ranking_rich);
        vRankingTwo = (RadioButton) findView(view, R.id.tab_ranking_total);
        vRankList = (XListView) findView(view, R.id.home_tab_ranking_list);
        // The floating row's text and image views are looked up inside xuanfuLayout, not the root
        // view, so the ids resolve to the floating row and not to a list item.
        xuanfuLayout = (LinearLayout) findView(view, R.id.fich_list_item);
        vRanking_count = (TextView) findView(xuanfuLayout, R.id.home_ranking_count);
        vIcon = (ImageView) findView(xuanfuLayout, R.id.ranking_icon);
        vName = (TextView) findView(xuanfuLayout, R.id.ranking_people_name);
        vDescrible = (TextView) findView(xuanfuLayout, R.id.ranking_describle);
        vShow_count = (TextView) findView(xuanfuLayout, R.id.ranking_show_count);
        vZhuangImg = (ImageView) findView(xuanfuLayout, R.id.ranking_show_icon);
    }

    private void initData() {
        vRankList.setPullLoadEnable(false);
        vRankList.setPullRefreshEnable(true);
        // starIds must exist before getM039Data runs, because its callback appends to it.
        starIds = new ArrayList<String>();
        homeRankingAdapter = new HomeRankingAdapter(getActivity());
        vRankList.setAdapter(homeRankingAdapter);
        // The total list and the followed-stars list are requested together. Each request opens
        // its own progress dialog and closes it on both finish and failure.
        getM071Data();
        getM039Data();
    }

    private void setListener() {
        vRankList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads whichever tab is checked by sending its id back through
                // onCheckChange. On the rich tab with no user logged in, this opens the login
                // screen and fetches nothing.
                showProgressHUD(M036Resp.class.getName());
                int checkedId = vRankingGroup.getCheckedRadioButtonId();
                onCheckChange(checkedId);
            }

            @Override
            public void onLoadMore() {
            }
        });
        vRankingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onCheckChange(checkedId);
            }
        });

        vRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // The row id is passed on as the star id string. The adapter lookup uses position
                // - 1, so list position 1 maps to adapter row 0.
                intent.putExtra("starId", "" + id);
                intent.putExtra("starName", homeRankingAdapter.getStarName(position - 1));
                intent.setClass(getActivity(), MxPersonalActivity.class);
                startActivity(intent);

            }
        });
        vRankList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // True only while the last item of the list is off screen. Example: 23 items in
                // total, rows 0 to 9 visible, gives 0 + 10 <= 22, so the bar shows. With rows 13
                // to 22 visible, 13 + 10 = 23 > 22, so it hides and the same row at the list end
                // is seen instead.
                if (firstVisibleItem + visibleItemCount <= totalItemCount - 1 && isDayu20 && currentChecked == 2) {
                    xuanfuLayout.setVisibility(View.VISIBLE);
                } else {
                    xuanfuLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets backgrounds only on the left (weekly) and right (rich) buttons: 0 presses the left, 2
     * presses the right, and 1 returns both to normal. The middle button's background is never
     * changed here, and any other value changes nothing.
     */
    private void changeChecked(int checkedButtonPosition) {
        switch (checkedButtonPosition) {
            case 0:
                vRankingOne.setBackgroundResource(R.drawable.shape_round_rank_left_normal_press);
                vRankingThree.setBackgroundResource(R.drawable.shape_round_rank_right_normal);
                break;

            case 1:
                vRankingOne.setBackgroundResource(R.drawable.shape_round_rank_left_normal);
                vRankingThree.setBackgroundResource(R.drawable.shape_round_rank_right_normal);
                break;
            case 2:
                vRankingOne.setBackgroundResource(R.drawable.shape_round_rank_left_normal);
                vRankingThree.setBackgroundResource(R.drawable.shape_round_rank_right_normal_press);
                break;
        }
    }

    // 设置头部的奖杯对应的样式以及悬浮区域的数据更新
    public void setFloatView() {

        // Every value comes from saved preferences, not from the rich-list response, so the
        // floating row shows the user's data as stored locally.
        String starIconUrl = PreUtil.load("user_head");
        String userName = PreUtil.load("user_nickname");
        int mibi = PreUtil.getIntByName("level_mibi");
        int consumption = PreUtil.getIntByName("level_consumption");
        int level = PreUtil.getIntByName("level_level");
        int ranking = PreUtil.getIntByName("level_ranking");
        // Only levels 0 to 23 have an icon. Any other level leaves this at 0, and
        // setBackgroundResource(0) then removes the badge background.
        int imageUrl = 0;
        switch (level) {
            case 0:
                imageUrl = R.drawable.level_u_0;
                break;
            case 1:
                imageUrl = R.drawable.level_u_01;
                break;
            case 2:
                imageUrl = R.drawable.level_u_02;
                break;
            case 3:
                imageUrl = R.drawable.level_u_03;
                break;
            case 4:
                imageUrl = R.drawable.level_u_04;
                break;

            case 5:
                imageUrl = R.drawable.level_u_05;
                break;
            case 6:
                imageUrl = R.drawable.level_u_06;
                break;

            case 7:
                imageUrl = R.drawable.level_u_07;
                break;

            case 8:
                imageUrl = R.drawable.level_u_08;
                break;
            case 9:
                imageUrl = R.drawable.level_u_09;
                break;
            case 10:
                imageUrl = R.drawable.level_u_10;
                break;
            case 11:
                imageUrl = R.drawable.level_u_11;
                break;
            case 12:
                imageUrl = R.drawable.level_u_12;
                break;
            case 13:
                imageUrl = R.drawable.level_u_13;
                break;
            case 14:
                imageUrl = R.drawable.level_u_14;
                break;
            case 15:
                imageUrl = R.drawable.level_u_15;
                break;
            case 16:
                imageUrl = R.drawable.level_u_16;
                break;
            case 17:
                imageUrl = R.drawable.level_u_17;
                break;
            case 18:
                imageUrl = R.drawable.level_u_18;
                break;
            case 19:
                imageUrl = R.drawable.level_u_19;
                break;
            case 20:
                imageUrl = R.drawable.level_u_20;
                break;
            case 21:
                imageUrl = R.drawable.level_u_21;
                break;
            case 22:
                imageUrl = R.drawable.level_u_22;
                break;
            case 23:
                imageUrl = R.drawable.level_u_23;
                break;

        }
        vRanking_count.setText("" + ranking);
        ImageLoader.getInstance().displayImage(starIconUrl, vIcon, circleOptions);
        vName.setText(userName);
        allMibi = (mibi + consumption) * 1f;
        // The float total is formatted with the total_mibi string resource.
        vDescrible.setText(Utils.fillerNumber(allMibi, R.string.total_mibi, mActivity.getApplicationContext()));
        vShow_count.setText("" + level);
        vZhuangImg.setBackgroundResource(imageUrl);
    }

    /**
     * These four network callbacks only pass to BaseFragment. The ranking requests in this
     * fragment report through their own IBeanTaskListener callbacks instead.
     */
    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        super.uiFailure(msg);
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
    }

    /**
     * Central tab switch. It hides the floating row for the weekly and total tabs, updates the
     * button backgrounds and currentChecked, and then fires that tab's request. Any id other than
     * weekly or total is treated as the rich tab, which needs a logged-in user.
     */
    private void onCheckChange(int checkedId) {
        if (checkedId == R.id.tab_ranking_week) {
            xuanfuLayout.setVisibility(View.GONE);
            changeChecked(0);
            currentChecked = 0;
            getM070Data();
        } else if (checkedId == R.id.tab_ranking_total) {
            xuanfuLayout.setVisibility(View.GONE);
            changeChecked(1);
            currentChecked = 1;
            getM071Data();
        } else {
            if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
                changeChecked(2);
                // currentChecked is set before the request starts, so the response check in
                // getM036Data sees 2. Without a user this branch changes neither the tab state nor
                // the list.
                currentChecked = 2;
                getM036Data();
            } else {
                Intent intent=new Intent();
                intent.setClass(getActivity(), LoginAndRegisterActivity.class);
                startActivity(intent);
            }
        }
    }

    // 获取富豪榜接口数据
    private void getM036Data() {
        Utils.startProgressDialog(getActivity());
        MesDataManager.getInstance().getData(getActivity(), new M036Req(), M036Resp.class, new IBeanTaskListener() {

            @Override
            public void onFinish(BaseResponseBean bean) {
                // The dialog and the refresh header are cleared before the tab check, so they also
                // close when the reply arrives after the user has left the rich tab.
                Utils.stopProgressDialog();
                vRankList.stopRefresh();
                if (bean != null && currentChecked == 2) {
                    M036Resp resp = (M036Resp) bean;
                    // Here the response code is compared as an int. The weekly and followed-stars
                    // responses compare theirs as the string "200".
                    if (resp.code == 200) {
                        ArrayList<M036Resp.RankRichBean> richList = resp.data;
                        type = 3;
                        // Saved ranking above 20: the element at index 20 has its fields
                        // overwritten with the user's own stored values. The last element is then
                        // removed and that bean appended, so the list ends with the user's row.
                        // For example, 21 rows give 21 rows with the user's data last.
                        if (PreUtil.getIntByName("level_ranking") > 20) {
                            M036Resp.RankRichBean rankRichBean = richList.get(20);
                            rankRichBean.consumption = PreUtil.getIntByName("level_consumption");
                            rankRichBean.level = PreUtil.getIntByName("level_level");
                            rankRichBean.mibi = "" + PreUtil.getIntByName("level_mibi");
                            rankRichBean.ranking = PreUtil.getIntByName("level_ranking");
                            rankRichBean.total = PreUtil.getIntByName("level_mibi") + PreUtil.getIntByName("level_consumption");
                            rankRichBean.user_head = PreUtil.load("user_head");
                            rankRichBean.user_id = MesUser.getInstance().getUid();
                            rankRichBean.user_nickname = MesUser.getInstance().getNname();
                            richList.remove(richList.size() - 1);
                            richList.add(rankRichBean);

                            // The floating row gets the highlight colour and the stored user data
                            // right away. After that, the scroll listener controls whether it
                            // stays visible.
                            xuanfuLayout.setVisibility(View.VISIBLE);
                            xuanfuLayout.setBackgroundResource(R.color.rank_mine_back);
                            setFloatView();
                            isDayu20 = true;
                        } else {
                            isDayu20 = false;
                            // When the user ranks 20 or better, the extra trailing row is dropped
                            // so only the ranked rows are shown. An empty list is left as is.
                            if (!richList.isEmpty()) {
                                richList.remove(richList.size() - 1);
                            }
                            xuanfuLayout.setVisibility(View.GONE);
                        }
                        // The adapter receives the edited list in rich mode (type 3).
                        homeRankingAdapter.setDataSource(richList, type);
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.stopProgressDialog();
            }
        });
    }

    // 调取关注接口获取关注列表
    private void getM039Data() {
        Utils.startProgressDialog(getActivity());
        MesDataManager.getInstance().getData(getActivity(), new M039Req(),
                M039Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {

                        vRankList.stopRefresh();
                        Utils.stopProgressDialog();
                        if (bean != null) {
                            // Only a 200 reply with a data list adds ids. Each followed star's id
                            // is appended in reply order, and nothing clears starIds first.
                            attentionBean = (M039Resp) bean;
                            if (attentionBean.code.equals("200")) {
                                if (attentionBean != null && attentionBean.data != null) {
                                    for (int i = 0; i < attentionBean.data.size(); i++) {
                                        starIds.add(attentionBean.data.get(i).id);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        Utils.stopProgressDialog();
                    }

                });
    }

    private void getM071Data() {
        Utils.startProgressDialog(getActivity());
        MesDataManager.getInstance().getData(getActivity(), new M071Req(), M071Resp.class, new IBeanTaskListener() {

            @Override
            public void onFinish(BaseResponseBean bean) {
                vRankList.stopRefresh();
                Utils.stopProgressDialog();
                // The total list hides the floating row on every finish, even when the reply is
                // dropped because another tab is now selected.
                xuanfuLayout.setVisibility(View.GONE);
                if (bean != null && currentChecked == 1) {
                    M071Resp resp = (M071Resp) bean;
                    if (resp.code == 200) {
                        type = 2;
                        // Only a reply that arrives while the total tab is still selected replaces
                        // the adapter data, in mode 2.
                        homeRankingAdapter.setDataSource(resp.data, type);
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.stopProgressDialog();
            }
        });
    }

    // 调取排行榜(周榜)接口
    private void getM070Data() {
        Utils.startProgressDialog(getActivity());
        MesDataManager.getInstance().getData(getActivity(), new M070Req(), M070Resp.class, new IBeanTaskListener() {

            @Override
            public void onFinish(BaseResponseBean bean) {
                vRankList.stopRefresh();
                Utils.stopProgressDialog();
                // The weekly list never shows the floating row, so it is hidden before the tab
                // check.
                xuanfuLayout.setVisibility(View.GONE);
                if (bean != null && currentChecked == 0) {
                    M070Resp resp = (M070Resp) bean;
                    // Weekly data reaches the adapter in mode 1, and only when currentChecked is
                    // still 0.
                    if (resp.code.equals("200")) {
                        type = 1;
                        homeRankingAdapter.setDataSource(resp.data, type);
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.stopProgressDialog();
            }
        });
    }
}
