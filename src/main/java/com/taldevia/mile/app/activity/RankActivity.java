/*
 * Shows the weekly ranking page: an optional banner sized from cached ad data and a three-row list
 * of the top girl, boy and wealth rankings, each row opening RankListActivity. The ranking ids are
 * shown from cache first and then refreshed from the network. setData rereads them from the cache,
 * splits them by category into idsMap, shows cached user records if all three categories have
 * them, and then requests fresh user records for each category. getUserInfo collects those replies
 * in dataMap and passes both maps to rankAdapter. Pulling down the scroll view repeats the network
 * fetch.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.taldevia.mile.app.adapter.RankAdapter;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.WeekRank5Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.utils.db.bean.TWeek5Rank;
import com.taldevia.mile.app.view.AdvView;
import com.taldevia.mile.app.wediget.NoScrollListview;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;

import java.util.HashMap;
import java.util.List;

/**
 * 排行榜页
 */
public class RankActivity extends BaseFragmentActivity {

	private static final String WEALTH = "wealth";

	private static final String GIRL = "girl";

	private static final String BOY = "boy";

	private OFActionBar actionBar;

	private NoScrollListview listView;

	private View advLayout;

	private AdvView advView;

	private PullToRefreshScrollView scrollView;

	private RankAdapter rankAdapter;

	private TWeek5Rank tWeek5Rank;

	/**
	 * Each is set once the network user records for its category have arrived and is never
	 * cleared; see getUserInfo.
	 */
	private boolean hasGirlInfo = false, hasBoyInfo = false,
			hasWealthInfo = false;

	/**
	 * User records per category key, filled from cache in setData and from the network in
	 * getUserInfo.
	 */
	private HashMap<String, UserInfoListResp> dataMap;

	/**
	 * Ranked user ids per category key, as read from the cached weekly ranking.
	 */
	private HashMap<String, List<String>> idsMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rank);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		actionBar = (OFActionBar) findViewById(R.id.actionBar);
		advLayout = findViewById(R.id.advLayout);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

		listView = (NoScrollListview) findViewById(R.id.listView);
		rankAdapter = new RankAdapter(this);
		listView.setAdapter(rankAdapter);
	}

	@Override
	protected void data() {
		actionBar.setTitles("\u699c\u5355");
		idsMap = new HashMap<String, List<String>>();
		dataMap = new HashMap<String, UserInfoListResp>();
		// Only pulling from the top triggers a refresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		TAdvInfo resp = CacheUtils.getInstance(this).getRankAdvData();
		// The banner shows only when cached ad data has at least one item; otherwise advLayout
		// keeps its layout visibility.
		if (resp != null && resp.items().size() > 0) {
			advLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = advLayout.getLayoutParams();
			lp.width = Utils.getScreenWidth(this);
			// Keeps the ad's aspect ratio at full screen width: an ad 640 wide and 200 high on a
			// 1080-pixel screen gets 200 * 1080 / 640 = 337.5, truncated to 337.
			lp.height = (int) (resp.height * (lp.width * 1.0f) / resp.width);
			advLayout.setLayoutParams(lp);
			advView = new AdvView(this, null, resp, false);
		}

		getWeek5Rank();

	}

	@Override
	protected void listener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Rows 0, 1 and 2 map to the female, male and rich lists; any other position
				// starts RankListActivity with no extras.
				switch (position) {
				case 0:
					intent.putExtra("whichRank", "all");
					intent.putExtra("type", "female");
					break;
				case 1:
					intent.putExtra("whichRank", "all");
					intent.putExtra("type", "male");
					break;
				case 2:
					intent.putExtra("whichRank", "rich");
					intent.putExtra("type", "none");
					break;
				}
				intent.setClass(mActivity, RankListActivity.class);
				startActivity(intent);
			}
		});

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getWeek5RankByNet();
			}
		});
	}

	// 获取前排玩家们
	private void getWeek5Rank() {
		// Cached rankings are drawn at once if present, and the network request runs regardless to
		// replace them.
		tWeek5Rank = CacheUtils.getInstance(mActivity).getWeek5RankInfo();
		if (tWeek5Rank != null) {
			setData();
		}
		getWeek5RankByNet();
	}

	// 从网络获取一周前排
	private void getWeek5RankByNet() {
		// The progress dialog is stopped in both callbacks, as is the pull-to-refresh indicator.
		Utils.startProgressDialog(this);
		MesHttpManager.getInstance().doGet(
				this,
				"http://api.rankservice.example:9080/mesapi/mes/weekrank",
				null,
				WeekRank5Resp.class,
				new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse resp) {
						super.onSuccess(resp);
						scrollView.onRefreshComplete();
						Utils.stopProgressDialog();

						WeekRank5Resp week5RankResp = (WeekRank5Resp) resp;
						// 保存数据
						CacheUtils.getInstance(mActivity).saveWeek5Rank(
								week5RankResp);
						// setData rereads the ranking from the cache just saved instead of using
						// the response directly, so the cached and network paths share one code
						// path.
						setData();
					}

					@Override
					public void onFailure(int code, String msg) {
						Utils.stopProgressDialog();
						super.onFailure(code, msg);
						scrollView.onRefreshComplete();
					}
				});
	}

	private void setData() {
		tWeek5Rank = CacheUtils.getInstance(mActivity).getWeek5RankInfo();
		// Both maps are cleared first so entries from an earlier call do not linger.
		idsMap.clear();
		dataMap.clear();

		idsMap.put(GIRL, tWeek5Rank.getItems(GIRL));
		idsMap.put(BOY, tWeek5Rank.getItems(BOY));
		idsMap.put(WEALTH, tWeek5Rank.getItems(WEALTH));

		UserInfoListResp girlInfoList = CacheUtils.getInstance(this)
				.getUserInfoData(idsMap.get(GIRL));
		UserInfoListResp boyInfoList = CacheUtils.getInstance(this)
				.getUserInfoData(idsMap.get(BOY));
		UserInfoListResp wealthInfoList = CacheUtils.getInstance(this)
				.getUserInfoData(idsMap.get(WEALTH));

		// Cached records are shown only when all three categories hit the cache; if any one
		// misses, the list waits for the network replies.
		if (!(girlInfoList == null || boyInfoList == null || wealthInfoList == null)) {
			dataMap.put(GIRL, girlInfoList);
			dataMap.put(BOY, boyInfoList);
			dataMap.put(WEALTH, wealthInfoList);

			rankAdapter.setDataSource(dataMap, idsMap);
		}

		// Fresh records are requested for all three categories every time, even on a full cache
		// hit; each reply is handled separately in getUserInfo.
		getUserInfo(idsMap.get(GIRL), GIRL);
		getUserInfo(idsMap.get(BOY), BOY);
		getUserInfo(idsMap.get(WEALTH), WEALTH);

	}

	/**
	 * 用户信息
	 * @param ids 用户id list
	 * @param which girl wealth boy
	 */
	private void getUserInfo(final List<String> ids, final String which) {
		UserUtils.getUserInfoListNoProgress(this, ids,
				new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse resp) {
						// A null or empty reply leaves dataMap and the flags unchanged for that
						// category.
						UserInfoListResp userInfoList = (UserInfoListResp) resp;
						boolean isHasListData;
						if (userInfoList != null && userInfoList.data != null
								&& userInfoList.data.size() > 0) {
							isHasListData = true;
						} else {
							isHasListData = false;
						}
						if (isHasListData) {
							// which selects the key, so each reply replaces only its own category.
							if (TextUtils.equals(which, GIRL)) {
								dataMap.put(GIRL, userInfoList);
								hasGirlInfo = true;
							} else if (TextUtils.equals(which, BOY)) {
								dataMap.put(BOY, userInfoList);
								hasBoyInfo = true;
							} else if (TextUtils.equals(which, WEALTH)) {
								dataMap.put(WEALTH, userInfoList);
								hasWealthInfo = true;
							}
						}
						// The adapter is updated only after all three categories have arrived
						// once. The flags are never reset, so after that every later successful
						// response refreshes the adapter on its own while all three are present.
						if (hasBoyInfo && hasWealthInfo && hasGirlInfo
								&& dataMap.containsKey(GIRL) && dataMap.containsKey(BOY)
								&& dataMap.containsKey(WEALTH)) {
							rankAdapter.setDataSource(dataMap, idsMap);
						}

					}

					@Override
					public void onFailure(int code, String msg) {
						super.onFailure(code, msg);
					}
				});
	}

}
