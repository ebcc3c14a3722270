/*
 * Shows the home popularity ranking as a list that switches between a weekly board (M070 request)
 * and a total board (M071 request), chosen by two radio buttons. Views are bound and listeners set
 * when the fragment builds its view. The weekly board is requested only once the activity exists,
 * because initData needs vRankList already found. Each request shows a progress dialog and hides
 * the floating row. On a 200 code it hands the beans to the shared HomeRankingAdapter together
 * with type. Tapping a row reads the girl id and name from whichever bean type the adapter holds
 * and opens MxPersonalActivity.
 */
package com.taldevia.mile.app.fragment.home.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.adapter.HomeRankingAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M070Req;
import com.taldevia.mile.app.entity.requestbean.M071Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M070Resp;
import com.taldevia.mile.app.entity.responsebean.M071Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.lib.net.NetMessageInfo;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 首页排行榜人气页面
 */
public class RankingRenqiFragment extends BaseFragment{

	private RadioGroup vRankingGroup;
	private RadioButton vRankingOne;
	private RadioButton vRankingTow;
	private PullToRefreshListView vRankList;
	
	/**
	 * One adapter serves both boards: setDataSource replaces its rows and type, so switching tabs
	 * refills this same instance.
	 */
	private HomeRankingAdapter homeRankingAdapter;
	/**
	 * Floating row inside the layout; the six views below are looked up inside it, and both
	 * requests hide it when they finish.
	 */
	private LinearLayout xuanfuLayout;
	private M032Resp userInfo;
	
	private TextView vRanking_count;
	private ImageView vIcon;
	private TextView vName;
	private TextView vDescrible;
	private TextView vShow_count;
	private ImageView vZhuangImg;
	
	// 1周，2总
	private int type;
	
	/**
	 * Image options built in onCreateFragmentContainer, drawing bitmaps with rounded corners of
	 * radius 100 and the loading drawable as placeholder.
	 */
	private DisplayImageOptions circleOptions;
	
	private M039Resp attentionBean;
	
	private ArrayList<String> starIds;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs here rather than in onCreateFragmentContainer because by now initView has
		// set vRankList, which it uses at once.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		circleOptions=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_200_200)
		.showImageForEmptyUri(R.drawable.loading_200_200)
		.displayer(new RoundedBitmapDisplayer(100))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Inflated with a null parent, so layout params on the layout's root are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_home_rank_renqi, null);
		initView(view);
		setListener();
		return view;
	}
	
	private void initView(View view) {
		vRankingGroup=(RadioGroup)findView(view, R.id.home_tab_rank_group);
		vRankingOne=(RadioButton) findView(view, R.id.tab_ranking_week);
		vRankingTow=(RadioButton) findView(view, R.id.tab_ranking_total);
		vRankList=(PullToRefreshListView) findView(view, R.id.home_tab_ranking_list);
		xuanfuLayout = (LinearLayout) findView(view, R.id.fich_list_item);
		vRanking_count = (TextView) findView(xuanfuLayout, R.id.home_ranking_count);
		vIcon = (ImageView) findView(xuanfuLayout, R.id.ranking_icon);
		vName = (TextView) findView(xuanfuLayout, R.id.ranking_people_name);
		vDescrible = (TextView) findView(xuanfuLayout, R.id.ranking_describle);
		vShow_count = (TextView) findView(xuanfuLayout, R.id.ranking_show_count);
		vZhuangImg = (ImageView) findView(xuanfuLayout, R.id.ranking_show_icon);
	}
	
	private void initData() {
		starIds=new ArrayList<String>();
		homeRankingAdapter = new HomeRankingAdapter(getActivity());
		// The adapter is attached before the first request so the callbacks always have a list to
		// fill.
		vRankList.setAdapter(homeRankingAdapter);
		// The weekly board loads by default; changeChecked is not called here, so the first button
		// backgrounds come from the layout.
		getM070Data();
		vRankList.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void setListener() {
		vRankingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Each tab change restyles both buttons and issues a fresh request; nothing is
				// cached, so switching back reloads that board.
				if (checkedId == R.id.tab_ranking_week) {
					changeChecked(0);
					getM070Data();
				} else if (checkedId == R.id.tab_ranking_total) {
					changeChecked(1);
					getM071Data();
				}
			}
		});
		
		vRankList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (vRankList.isHeaderShown()) {
				}else if (vRankList.isFooterShown()) {
				}
			}
		});
		
		vRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list's row index is one ahead of the adapter index; for example, tapping
				// list position 3 reads adapter item 2.
				if (homeRankingAdapter.getItem(position - 1) instanceof M071Resp.RankTotalBean) {
					M071Resp.RankTotalBean item = (M071Resp.RankTotalBean) homeRankingAdapter.getItem(position - 1);
					intent.putExtra("starId", item.girl_id);
					intent.putExtra("starName", item.girl_nname);
				}else if (homeRankingAdapter.getItem(position - 1) instanceof M070Resp.RankWeekBean) {
					M070Resp.RankWeekBean item = (M070Resp.RankWeekBean) homeRankingAdapter.getItem(position - 1);
					intent.putExtra("starId", item.girl_id);
					intent.putExtra("starName", item.girl_nname);
				}
				intent.setClass(getActivity(), MxPersonalActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}
	

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
	}

	/**
	 * 切换选中的按钮
	 * 
	 * @param position
	 */
	private void changeChecked(int position) {
		// 0 selects week and 1 selects total: each case gives one button the pressed drawable and
		// the other the normal one. Any other value leaves both unchanged.
		switch (position) {
		case 0:
			vRankingOne.setBackgroundResource(R.drawable.shape_round_rank_left_normal_press);
			vRankingTow.setBackgroundResource(R.drawable.shape_round_rank_right_normal);
			break;
		case 1:
			vRankingOne.setBackgroundResource(R.drawable.shape_round_rank_left_normal);
			vRankingTow.setBackgroundResource(R.drawable.shape_round_rank_right_normal_press);
			break;
		default:
			break;
		}
	}
	
	//获取总排行榜数据
	private void getM071Data() {
		// The dialog opens before the request and is closed in both onFinish and onFailure.
		Utils.startProgressDialog(getActivity());
		MesDataManager.getInstance().getData(getActivity(), new M071Req(), M071Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				Utils.stopProgressDialog();
				// The floating row is hidden on every finish, even when bean is null or the code
				// is not 200.
				xuanfuLayout.setVisibility(View.GONE);
				if (bean != null) {
					M071Resp m071Resp = (M071Resp) bean;
					// Here code is compared as a number, while getM070Data compares it with the
					// string "200". type changes only when data is accepted, so a rejected reply
					// keeps the previous rows and type.
					if (m071Resp.code==200) {
						type=2;
						homeRankingAdapter.setDataSource(m071Resp.data, type);
					}
				}
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				// On failure the adapter and type keep the board that was shown before.
				Utils.stopProgressDialog();
			}
		});
	}
	
	
	

	//获取周排行榜数据
	private void getM070Data() {
		Utils.startProgressDialog(getActivity());
		MesDataManager.getInstance().getData(getActivity(), new M070Req(), M070Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				Utils.stopProgressDialog();
				xuanfuLayout.setVisibility(View.GONE);
				if (bean != null) {
					M070Resp m070Resp= (M070Resp) bean;
					// type 1 marks the rows as RankWeekBean for the adapter; on any other code
					// nothing changes.
					if (m070Resp.code.equals("200")) {
						type=1;
						homeRankingAdapter.setDataSource(m070Resp.data, type);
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
