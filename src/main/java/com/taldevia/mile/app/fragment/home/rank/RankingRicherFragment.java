/*
 * Shows the home rich-user ranking and, when the current user falls outside the listed ranks, a
 * floating row with that user's own entry. initData, run once the activity exists, requests the
 * board (M036), and that request's callback then requests the current user's profile (M032). So
 * the adapter is filled only after both replies arrive. getUserInfo uses the user's ranking either
 * to replace the list's last entry with the user's own bean and show the floating row, or to drop
 * that entry and hide the row. It records the choice in isDayu20, which the scroll listener reads
 * to show the floating row only while the list's last row is off screen.
 */
package com.taldevia.mile.app.fragment.home.rank;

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
import android.widget.TextView;

import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.activity.UserProfileActivity;
import com.taldevia.mile.app.adapter.HomeRankingAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M032Req;
import com.taldevia.mile.app.entity.requestbean.M036Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.utils.UserUtils;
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
 * 首页土豪榜页面
 * 
 */
public class RankingRicherFragment extends BaseFragment implements
		View.OnClickListener {

	private XListView vRankList;
	private HomeRankingAdapter homeRankingAdapter;
	private LinearLayout xuanfuLayout;
	private M032Resp userInfo;
	/**
	 * Written only by getUserInfo and read by the scroll listener; it stays false until user data
	 * arrives.
	 */
	private boolean isDayu20;// 是否大于20名

	private TextView vRanking_count;
	private ImageView vIcon;
	private TextView vName;
	private TextView vDescrible;
	private TextView vShow_count;
	private ImageView vZhuangImg;

	/**
	 * Set to 3 in getUserInfo just before the adapter receives rows, so this fragment never passes
	 * the initial 1 to setDataSource.
	 */
	private int type = 1;

	private DisplayImageOptions circleOptions;

	/**
	 * Kept from onAttach so the user-info request and both click handlers have an activity to pass
	 * on.
	 */
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.showImageForEmptyUri(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		View view = inflater.inflate(R.layout.fragment_ranking_richer, null);
		initView(view);
		setListener();
		return view;
	}

	private void initView(View view) {
		vRankList = (XListView) findView(view, R.id.home_tab_ranking_list);
		xuanfuLayout = (LinearLayout) findView(view, R.id.fich_list_item);
		// Hidden from the start; only getUserInfo and the scroll listener make it visible.
		xuanfuLayout.setVisibility(View.GONE);
		vRanking_count = (TextView) findView(xuanfuLayout,
				R.id.home_ranking_count);
		vIcon = (ImageView) findView(xuanfuLayout, R.id.ranking_icon);
		vName = (TextView) findView(xuanfuLayout, R.id.ranking_people_name);
		vDescrible = (TextView) findView(xuanfuLayout, R.id.ranking_describle);
		vShow_count = (TextView) findView(xuanfuLayout,
				R.id.ranking_show_count);
		vZhuangImg = (ImageView) findView(xuanfuLayout,
				R.id.ranking_show_icon);
	}

	private void initData() {
		// Pull-to-refresh is on and load-more is off, so the board is shown as a single page.
		vRankList.setPullRefreshEnable(true);
		vRankList.setPullLoadEnable(false);
		homeRankingAdapter = new HomeRankingAdapter(getActivity());
		vRankList.setAdapter(homeRankingAdapter);
		getM036Data();
	}

	private void setListener() {

		vRankList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				vRankList.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				vRankList.stopLoadMore();
			}
		});

		vRankList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True while the last row is below the visible range. With 21 rows, first visible
				// 0 and 10 visible gives 10 <= 20, so the row shows if isDayu20. At first visible
				// 11, 21 <= 20 is false, so it hides, because the user's entry placed last by
				// getUserInfo is now on screen.
				if ((firstVisibleItem + visibleItemCount) <= (totalItemCount - 1)) {
					if (isDayu20) {
						xuanfuLayout.setVisibility(View.VISIBLE);
					} else {
						xuanfuLayout.setVisibility(View.GONE);
					}
				} else {
					xuanfuLayout.setVisibility(View.GONE);
				}
			}
		});

		vRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row index is one ahead of the adapter index, so list position 1 reads
				// adapter entry 0.
				UserUtils.openUser(mActivity,
						homeRankingAdapter.getStarId(position - 1));
			}
		});

		xuanfuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Girls open MxPersonalActivity with starId and starName, and other users open
				// UserProfileActivity with userId. Both take their values from the MesUser
				// singleton, not from the rank data.
				boolean isGrirl = MesUser.getInstance().getIsGirl();
				if (isGrirl) {
					Intent intent1 = new Intent();
					intent1.putExtra("starId", MesUser.getInstance().getUid());
					intent1.putExtra("starName", MesUser.getInstance().getUserName());
					intent1.setClass(mActivity, MxPersonalActivity.class);
					startActivity(intent1);
				} else {
					Intent intent2 = new Intent();
					intent2.putExtra("userId", MesUser.getInstance().getUid());
					intent2.setClass(mActivity, UserProfileActivity.class);
					startActivity(intent2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	public void setFloatView(M036Resp.RankRichBean rankRichBean) {
		int level_icon = 0;
		String starIconUrl = rankRichBean.user_head;
		String userName = rankRichBean.user_nickname;
		// The amount shown is mibi parsed from its string plus consumption; for example, mibi
		// "120" and consumption 30 give 150.0. Float.parseFloat throws NumberFormatException if
		// mibi is not a number.
		float mibi = Float.parseFloat(rankRichBean.mibi)
				+ rankRichBean.consumption * 1f;
		int level = rankRichBean.level;
		String ranking = rankRichBean.ranking + "";

		// Levels 0 to 23 each pick their own badge; any other level leaves level_icon at 0, and
		// setBackgroundResource(0) then clears the badge background.
		switch (level) {
		case 0:
			level_icon = R.drawable.level_u_0;
			break;
		case 1:
			level_icon = R.drawable.level_u_01;
			break;
		case 2:
			level_icon = R.drawable.level_u_02;
			break;
		case 3:
			level_icon = R.drawable.level_u_03;
			break;
		case 4:
			level_icon = R.drawable.level_u_04;
			break;
		case 5:
			level_icon = R.drawable.level_u_05;
			break;
		case 6:
			level_icon = R.drawable.level_u_06;
			break;
		case 7:
			level_icon = R.drawable.level_u_07;
			break;
		case 8:
			level_icon = R.drawable.level_u_08;
			break;
		case 9:
			level_icon = R.drawable.level_u_09;
			break;
		case 10:
			level_icon = R.drawable.level_u_10;
			break;
		case 11:
			level_icon = R.drawable.level_u_11;
			break;
		case 12:
			level_icon = R.drawable.level_u_12;
			break;
		case 13:
			level_icon = R.drawable.level_u_13;
			break;
		case 14:
			level_icon = R.drawable.level_u_14;
			break;
		case 15:
			level_icon = R.drawable.level_u_15;
			break;
		case 16:
			level_icon = R.drawable.level_u_16;
			break;
		case 17:
			level_icon = R.drawable.level_u_17;
			break;
		case 18:
			level_icon = R.drawable.level_u_18;
			break;
		case 19:
			level_icon = R.drawable.level_u_19;
			break;
		case 20:
			level_icon = R.drawable.level_u_20;
			break;
		case 21:
			level_icon = R.drawable.level_u_21;
			break;
		case 22:
			level_icon = R.drawable.level_u_22;
			break;
		case 23:
			level_icon = R.drawable.level_u_23;
			break;
		}

		// Ranks above 50 display as "50+": a ranking of 73 shows "50+", while 12 shows "12".
		if (!Utils.isEmpty(ranking) && Integer.parseInt(ranking) > 50) {
			vRanking_count.setText("50+");
		} else {
			vRanking_count.setText(ranking + "");
		}

		ImageLoader.getInstance().displayImage(starIconUrl, vIcon,
				circleOptions);
		
		vName.setText(userName);
		
		String temp = Utils.fillerNumber(mibi, R.string.total_mibi, activity.getApplicationContext());
		
		vDescrible.setText(temp);
		
		vShow_count.setText(level + "");
		
		vZhuangImg.setBackgroundResource(level_icon);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
	}

	private void getM036Data() {
		Utils.startProgressDialog(getActivity());
		MesDataManager.getInstance().getData(getActivity(), new M036Req(),
				M036Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						Utils.stopProgressDialog();
						vRankList.stopRefresh();
						// No response code is checked here: any non-null bean passes its list to
						// getUserInfo. The adapter receives nothing until that second request
						// succeeds.
						if (bean != null) {
							M036Resp m036Resp = (M036Resp) bean;
							ArrayList<M036Resp.RankRichBean> datas = m036Resp.data;
							getUserInfo(datas);
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						// On failure neither the list nor the floating row changes.
						Utils.stopProgressDialog();
					}
				});
	}

	private void getUserInfo(final ArrayList<M036Resp.RankRichBean> datas) {
		// The M032 request uses a separate progress HUD, dismissed in both callbacks.
		showProgressHUD("getUserInfo");
		MesDataManager.getInstance().getData(mActivity, new M032Req(),
				M032Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						M032Resp m032Resp = (M032Resp) bean;
						// If the profile reply or its data is null, the ranking list fetched
						// earlier is never handed to the adapter.
						if (m032Resp != null && m032Resp.data != null) {
							userInfo = m032Resp;
							type = 3;
							// 该用户的排名是否已经到了最后一位
							if (!datas.isEmpty() && userInfo.data.level.ranking > datas
									.size() - 1) {
								// RankRichBean is a non-static inner class of M036Resp, so a new
								// M036Resp instance is needed to construct it.
								M036Resp.RankRichBean rankRichBean = new M036Resp().new RankRichBean();
								rankRichBean.consumption = userInfo.data.level.consumption;
								rankRichBean.level = userInfo.data.level.level;
								// mibi is stored as a string here and parsed back to a float in
								// setFloatView, while total adds mibi and consumption as numbers.
								rankRichBean.mibi = userInfo.data.level.mibi
										+ "";
								rankRichBean.ranking = userInfo.data.level.ranking;
								rankRichBean.total = userInfo.data.level.mibi
										+ userInfo.data.level.consumption;
								rankRichBean.user_head = userInfo.data.user_head;
								rankRichBean.user_id = userInfo.data.user_id;
								rankRichBean.user_nickname = userInfo.data.user_nickname;
								rankRichBean.vip_type = userInfo.data.vip_type;
								// 用当前用户数据替换掉列表中最后一项
								datas.set(datas.size() - 1, rankRichBean);
								// Shown at once with the rank_mine_back background and filled by
								// setFloatView; after that the scroll listener controls its
								// visibility.
								xuanfuLayout.setVisibility(View.VISIBLE);
								xuanfuLayout.setBackgroundResource(R.color.rank_mine_back);
								setFloatView(rankRichBean);
								isDayu20 = true;
							} else if (!datas.isEmpty()) {
								isDayu20 = false;
								// 将最后一项移除掉
								datas.remove(datas.size() - 1);
								xuanfuLayout.setVisibility(View.GONE);
							}
							// Runs for any list once user data exists; the user's rank is given to
							// the adapter before setDataSource supplies the rows with type 3.
							homeRankingAdapter.setUserRank(userInfo.data.level.ranking);
							homeRankingAdapter.setDataSource(datas, type);
							
						}
						dissmisProgressHUD();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}
}
