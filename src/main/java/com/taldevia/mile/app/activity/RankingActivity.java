/*
 * Shows a ranking list with three tabs, weekly, total and rich. Each tab is filled by its own
 * server request (M070, M071, M036), and the response goes to HomeRankingAdapter with a type of 1,
 * 2 or 3. onCreate finds the views in init, makes the first request in data according to the
 * "which" extra, and only then registers the listeners. The selected tab is kept in
 * currentChecked, which decides where a row tap leads and whether the floating bar may show the
 * current user's own rank. On the rich tab, cached PreUtil and MesUser values fill that bar and
 * may replace the list's last row.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.HomeRankingAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M036Req;
import com.taldevia.mile.app.entity.requestbean.M039Req;
import com.taldevia.mile.app.entity.requestbean.M070Req;
import com.taldevia.mile.app.entity.requestbean.M071Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M070Resp;
import com.taldevia.mile.app.entity.responsebean.M071Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.freshlistview.XListView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页排名的点击
 */
public class RankingActivity extends BaseActivity {

    private RadioGroup vRankingGroup;// tab对象
    private XListView vRankList; // 排行榜列表数据

    private RadioButton vRankingOne;

    private RadioButton vRankingThree;

    private RadioButton vRankingTwo;

    private HomeRankingAdapter homeRankingAdapter;

    private String faceId="71";
    /**
     * Sent to the adapter with each data set: 1 weekly, 2 total, 3 rich. It is changed only after
     * a response with code 200.
     */
    private int type = 2; // 当前排行榜的类型
    private M039Resp attentionBean;
    private ArrayList<String> starIds; // 关注的明星id

    private LinearLayout xuanfuLayout; // 悬浮在下边的提示框
    private TextView vRanking_count; // 用户排名
    private ImageView vIcon; // 用户头像
    private TextView vName; // 用户昵称
    private TextView vDescrible; // 用户米币总数
    private TextView vShow_count; // 用户等级

    /**
     * Index of the selected tab: 0 weekly, 1 total, 2 rich. It starts at 1 because data() loads
     * the total list unless the intent asks for the weekly one.
     */
    private int currentChecked = 1;
    /**
     * True only after a rich-list response in which the cached user ranking lies beyond the last
     * list index; the scroll listener needs it before it shows the floating bar.
     */
    private boolean isDayu20;
    /**
     * Cached mibi plus consumption as a float, computed in setFloatView.
     */
    private float allMibi;

    private DisplayImageOptions circleOptions;
    private ImageView vZhuangImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The three steps run in this order because data() and listener() use the views found in
        // init(). listener() must also follow data(), so that no tab listener is attached yet when
        // data() checks the weekly button.
        setContentView(R.layout.fragment_home_fans_ranking);
        super.onCreate(savedInstanceState);
        setTitles("排行榜");
        init();
        data();
        listener();
    }

    private void init() {
        // Rounded-avatar options used by setFloatView for the current user's head image in the
        // floating bar.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)           //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_head_200_200)    //设置图片Uri为空或是错误的时候显示的图片
                .displayer(new RoundedBitmapDisplayer(100))   
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)      //设置图片以如何的编码方式显示
                .build();  
        vRankingGroup = (RadioGroup) findView(R.id.home_tab_rank_group);
        vRankingOne = (RadioButton) findView(R.id.tab_ranking_week);
        vRankingThree = (RadioButton) findView(R.id.tab_ranking_rich);
        vRankingTwo = (RadioButton) findView(R.id.tab_ranking_total);
        vRankList = (XListView) findView(R.id.home_tab_ranking_list);

        // 炫富榜中当前用户的悬浮框
        xuanfuLayout = (LinearLayout) findView(R.id.fich_list_item);
        // The floating bar's child views are searched under xuanfuLayout rather than the whole
        // layout.
        vRanking_count = (TextView) findView(xuanfuLayout,
                R.id.home_ranking_count);
        vIcon = (ImageView) findView(xuanfuLayout, R.id.ranking_icon);
        vName = (TextView) findView(xuanfuLayout, R.id.ranking_people_name);
        vDescrible = (TextView) findView(xuanfuLayout, R.id.ranking_describle);
        vShow_count = (TextView) findView(xuanfuLayout, R.id.ranking_show_count);
        vZhuangImg = (ImageView) findView(xuanfuLayout, R.id.ranking_show_icon);
    }

    private void data() {
        // Paging is off: each tab loads its whole list in one request, and pull-to-refresh reloads
        // it through the listener set in listener().
        vRankList.setPullLoadEnable(false);
        vRankList.setPullRefreshEnable(true);
        starIds = new ArrayList<String>();
        homeRankingAdapter = new HomeRankingAdapter(this);
        vRankList.setAdapter(homeRankingAdapter);
        Intent intent = getIntent();
        // A missing "which" extra, or any value other than "week", opens the total tab. "week"
        // selects the weekly tab and hides the floating bar.
        if (null == intent.getStringExtra("which")) {
            getM071Data();
        } else {
            if (intent.getStringExtra("which").equals("week")) {
                xuanfuLayout.setVisibility(View.GONE);
                changeChecked(0);
                currentChecked = 0;
                // Checking the button here does not reach onCheckChange, because the group's
                // listener is only set later in listener(). That is why the weekly request is made
                // directly on the next line.
                vRankingOne.setChecked(true);
                getM070Data();
            } else {
                getM071Data();
            }
        }

        // The followed-star request runs whichever tab opened, alongside the list request.
        getM039Data();
    }

    private void listener() {
        vRankList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the request of whichever tab is checked, by passing its button
                // id through the same path as a tab tap.
                int checkedId = vRankingGroup.getCheckedRadioButtonId();
                onCheckChange(checkedId);
            }

            @Override
            public void onLoadMore() {
            }
        });
        vRankingGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // 排行类型的点击事件
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        onCheckChange(checkedId);
                    }
                });
        vRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Weekly and total rows open the star page, and rich rows the user page. In both
                // cases the row id from the adapter is used as the id, and the star name is read
                // at position - 1, one less than the list position.
                if (currentChecked == 0 || currentChecked == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("starId", id + "");
                    intent.putExtra("starName",
                            homeRankingAdapter.getStarName(position - 1));
                    intent.setClass(mActivity, MxPersonalActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    UserUtils.openUser(mActivity, id + "");
                }
            }
        });

        vRankList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // The bar shows only on the rich tab, after isDayu20 is set, while the last item
                // is off screen. With 21 items, first 5 and 10 visible gives 15 <= 20, so the bar
                // shows; first 11 and 10 visible gives 21 <= 20, so it hides.
                if ((firstVisibleItem + visibleItemCount) <= totalItemCount - 1
                        && isDayu20 && currentChecked == 2) {
                    xuanfuLayout.setVisibility(View.VISIBLE);
                } else {
                    xuanfuLayout.setVisibility(View.GONE);
                }
            }
        });

        xuanfuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 美女进入个人首页，普通用户进入个人中心
                boolean isGirl = MesUser.getInstance().getIsGirl();
                if (isGirl == true) {
                    Intent intent = new Intent();
                    intent.putExtra("starId", MesUser.getInstance().getUid());
                    intent.putExtra("starName", MesUser.getInstance().getUserName());
                    intent.setClass(mActivity, MxPersonalActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("userId", MesUser.getInstance().getUid());
                    intent.setClass(mActivity, UserProfileActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 切换排行类型按钮的背景
     * 
     * @param checkedButtonPosition
     */
    private void changeChecked(int checkedButtonPosition) {
        // Only the left (weekly) and right (rich) buttons get new backgrounds; the middle total
        // button is never changed here. Case 1 just resets both sides to normal, and any other
        // value does nothing.
        switch (checkedButtonPosition) {
            case 0:
                vRankingOne
                        .setBackgroundResource(R.drawable.shape_round_rank_left_normal_press);
                vRankingThree
                        .setBackgroundResource(R.drawable.shape_round_rank_right_normal);
                break;
            case 1:
                vRankingOne
                        .setBackgroundResource(R.drawable.shape_round_rank_left_normal);
                vRankingThree
                        .setBackgroundResource(R.drawable.shape_round_rank_right_normal);
                break;

            case 2:
                vRankingOne
                        .setBackgroundResource(R.drawable.shape_round_rank_left_normal);
                vRankingThree
                        .setBackgroundResource(R.drawable.shape_round_rank_right_normal_press);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the floating bar only from values cached in PreUtil and from circleOptions; no request
     * is made.
     */
    public void setFloatView() {
        // 获取自己等级用户的等级
        int mibi = PreUtil.getIntByName("level_mibi_count");
        PreUtil.load("user_id");
        String starIconUrl = PreUtil.load("user_head");
        String userName = PreUtil.load("user_nickname");
        int consumption = PreUtil.getIntByName("level_consumption");
        int level = PreUtil.getIntByName("level_level");
        int ranking = PreUtil.getIntByName("level_ranking");
        int imageUrl = 0;
        // Levels 0 to 23 each map to a badge drawable. Any other level leaves imageUrl at 0, and
        // setBackgroundResource(0) then removes the badge background.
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
        // Ranks above 50 are shown as "50+": 51 prints "50+", while 50 prints "50".
        if (ranking > 50) {
            vRanking_count.setText("50+");
        } else {
            vRanking_count.setText(ranking + "");
        }
        
        String head = ThumbUtils.midHead(starIconUrl);
        ImageLoader.getInstance().displayImage(head, vIcon, circleOptions);
        vName.setText(userName);
        // The shown total is mibi plus consumption, e.g. 300 + 200 gives 500.0, which
        // Utils.fillerNumber formats with the total_mibi string.
        allMibi = (mibi + consumption) * 1.0f;
        vDescrible.setText(Utils.fillerNumber(allMibi,
                R.string.total_mibi, mActivity.getApplicationContext()));
        vShow_count.setText(level + "");
        vZhuangImg.setBackgroundResource(imageUrl);
    }

    /**
     * 排行数据的分类
     */

    private void onCheckChange(int checkedId) {
        // The weekly and total tabs always hide the floating bar. Only the rich tab may show it,
        // and that choice waits for the M036 response.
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
        } else if (checkedId == R.id.tab_ranking_rich) {
            // The rich tab needs a non-empty uid. Without one the login screen opens, and
            // currentChecked, the button backgrounds and the list stay as they were.
            if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
                changeChecked(2);
                currentChecked = 2;
                getM036Data();
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, LoginAndRegisterActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 雄厚榜的数据请求
     */
    private void getM036Data() {
        // The progress dialog is closed in both callbacks; the refresh indicator is stopped only
        // in onFinish.
        Utils.startProgressDialog(this);
        MesDataManager.getInstance().getData(this, new M036Req(),
                M036Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        Utils.stopProgressDialog();
                        vRankList.stopRefresh();
                        if (bean != null) {
                            M036Resp resp = (M036Resp) bean;
                            // The code is compared as a number here, while M070 and M039 compare
                            // it with the string "200".
                            if (resp.code == 200) {
                                type = 3; // 雄厚榜的类型
                                // The cached ranking is compared with the last index. With 21 rows
                                // (indices 0 to 20), ranking 25 makes the last row the user's own
                                // row and shows the bar. Ranking 10 drops the last row instead,
                                // leaving 20 rows and no bar.
                                ArrayList<M036Resp.RankRichBean> richList = resp.data;
                                // 当前用户的排名不在列表内
                                if (PreUtil.getIntByName("level_ranking") > richList
                                        .size() - 1) {
                                    // 用当前用户信息替换列表的最后一项
                                    M036Resp.RankRichBean rankRichBean = resp.new RankRichBean();
                                    rankRichBean.consumption = PreUtil
                                            .getIntByName("level_consumption");
                                    rankRichBean.level = PreUtil
                                            .getIntByName("level_level");
                                    rankRichBean.mibi = PreUtil
                                            .getIntByName("level_mibi") + "";
                                    rankRichBean.ranking = PreUtil
                                            .getIntByName("level_ranking");
                                    // The total is the cached mibi plus consumption, the same sum
                                    // that setFloatView shows.
                                    rankRichBean.total = PreUtil
                                            .getIntByName("level_mibi")
                                            + PreUtil
                                                    .getIntByName("level_consumption");
                                    rankRichBean.user_head = PreUtil
                                            .load("user_head");
                                    // The id and nickname come from MesUser, while the other
                                    // fields of this row come from PreUtil.
                                    rankRichBean.user_id = MesUser.getInstance().getUid();
                                    rankRichBean.user_nickname = MesUser.getInstance().getNname();
                                    // An empty list has no last row to replace here or to drop
                                    // below, so it is left as it is.
                                    if (!richList.isEmpty()) {
                                        richList.set(richList.size() - 1,
                                                rankRichBean);
                                    }
                                    xuanfuLayout.setVisibility(View.VISIBLE);
                                    xuanfuLayout
                                            .setBackgroundResource(R.color.rank_mine_back);
                                    setFloatView();
                                    // Once this is set, the scroll listener keeps the bar shown
                                    // while the last row is off screen.
                                    isDayu20 = true;
                                } else {
                                    isDayu20 = false;
                                    if (!richList.isEmpty()) {
                                        richList.remove(richList.size() - 1);
                                    }
                                    xuanfuLayout.setVisibility(View.GONE);
                                }
                                // The adapter gets new rows only on code 200. A null bean or
                                // another code leaves the previous tab's rows showing.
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

    /**
     * 获取用户关注的模特
     */
    private void getM039Data() {
        Utils.startProgressDialog(this);
        MesDataManager.getInstance().getData(this, new M039Req(),
                M039Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        vRankList.stopRefresh();
                        Utils.stopProgressDialog();
                        if (bean != null) {
                            // The id of each returned entry is appended to starIds. The list is
                            // not cleared here, so each call adds to it.
                            attentionBean = (M039Resp) bean;
                            if (attentionBean.code.equals("200")) {
                                if (attentionBean != null
                                        && attentionBean.data != null) {
                                    for (int i = 0; i < attentionBean.data
                                            .size(); i++) {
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

    /**
     * 总榜数据请求
     */
    private void getM071Data() {
        Utils.startProgressDialog(this);
        MesDataManager.getInstance().getData(this, new M071Req(),
                M071Resp.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        vRankList.stopRefresh();
                        Utils.stopProgressDialog();
                        // The bar is hidden as soon as any response arrives, before the code is
                        // checked.
                        xuanfuLayout.setVisibility(View.GONE);
                        if (bean != null) {
                            M071Resp resp = (M071Resp) bean;
                            if (resp.code == 200) {
                                type = 2;
                                homeRankingAdapter
                                        .setDataSource(resp.data, type);
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        Utils.stopProgressDialog();
                    }
                });
    }

    /**
     * 周榜数据请求
     */
    private void getM070Data() {
        Utils.startProgressDialog(this);
        MesDataManager.getInstance().getData(this, new M070Req(),
                M070Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        vRankList.stopRefresh();
                        Utils.stopProgressDialog();
                        xuanfuLayout.setVisibility(View.GONE);
                        if (bean != null) {
                            M070Resp resp = (M070Resp) bean;
                            // Here the code is compared as the string "200".
                            if (resp.code.equals("200")) {
                                type = 1;
                                homeRankingAdapter
                                        .setDataSource(resp.data, type);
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
