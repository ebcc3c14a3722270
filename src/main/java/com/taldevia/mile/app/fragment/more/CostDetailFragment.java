/*
 * Shows a paged list of spending records with a running total and a balance. On first load and on
 * every pull it fetches one page from one of two endpoints (M022 or M105), chosen from argument
 * strings or, failing those, the user's gender flag. Results go into one shared list that backs a
 * single adapter, which is created on the first successful load. A pull down reloads page 1 and a
 * pull up asks for the next page. An empty or failed page steps `pageNum` back so the next pull
 * asks for the same page again.
 */
package com.taldevia.mile.app.fragment.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.CostDetailAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M022Req;
import com.taldevia.mile.app.entity.requestbean.M105Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M022Resp;
import com.taldevia.mile.app.entity.responsebean.M105Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CostDetailFragment extends BaseFragment {

	private TextView cumulativeTv, balanceTv;
	private PullToRefreshListView pullToListView;
	private CostDetailAdapter costDetailAdapter;
	/**
	 * The one list behind the adapter, created in initView. It is cleared only when page 1 comes
	 * back with rows; later pages are appended, so the adapter always sees this same object.
	 */
	private List<Object> listData;
	/**
	 * Page number (starting at 1) used by the next request. onRefresh sets it before the fetch,
	 * and restorePageNum rolls it back if the fetch brings nothing.
	 */
	private int pageNum = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData starts the first fetch and uses pullToListView and listData, so initView must
		// already have run.
		initData();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cost_detail, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		cumulativeTv = (TextView) findView(view, R.id.cumulativeTv);
		balanceTv = (TextView) findView(view, R.id.balanceTv);
		pullToListView = (PullToRefreshListView) findView(view, R.id.pullToListView);
		listData = new ArrayList<Object>();
	}

	private void initData() {
		getCostDetailData();
		// BOTH turns on the header pull and the footer pull, which onRefresh tells apart with
		// isHeaderShown/isFooterShown.
		pullToListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToListView.getRefreshableView().setDivider(null);
		pullToListView.getRefreshableView().setSelection(
				android.R.color.transparent);
	}

	private void initListener() {
		// 下拉刷新第一页，上拉加载下一页
		pullToListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If neither the header nor the footer is shown, pageNum stays as it is
						// and the same page is fetched again.
						if (pullToListView.isHeaderShown()) {
							pageNum = 1;
						} else if (pullToListView.isFooterShown()) {
							// For example, 2 becomes 3. If page 3 comes back empty, restorePageNum
							// sets it back to 2.
							pageNum = pageNum + 1;
						}
						getCostDetailData();
					}
				});
	}

	/**
	 * 判断进入类型
	 */
	private void getCostDetailData() {
		// With no arguments, an empty Bundle makes every getString below return null, so only the
		// gender branch can be reached.
		Bundle bundle = getArguments() != null ? getArguments() : new Bundle();// 任务中心的账单不带参数
		String pay = bundle.getString("pay");
		String task = bundle.getString("task");
		String task_center_xingbi = bundle.getString("task_center_xingbi");// 任务中心进来的
		String me = bundle.getString("me");// 导航条“我”入口
		String userme = bundle.getString("userme");// 我入口
		String taskpay = bundle.getString("taskpay");// m版任务进来
		String duihuan = bundle.getString("duihuan");// 兑换进来的
		// The keys are tested in this order and the first match wins. Each value must equal its
		// own key name; for example, "pay"="pay" picks the M105 endpoint even if "me" is also set.
		if (pay != null && pay.equals("pay")) {
			getMibiCostDetailData();// 消费进来的（币）
		} else if (task != null && task.equals("task")) {
			getMibiCostDetailData();// 任务进来的（币）（任务详情）
		} else if (me != null && me.equals("me")) {
			getXingbiCostDetailData();// 导航条“我”入口
		} else if (userme != null && userme.equals("userme")) {
			getMibiCostDetailData();// 我入口
		} else if (taskpay != null && taskpay.equals("taskpay")) {
			getMibiCostDetailData();// m版任务
		} else if (duihuan != null && duihuan.equals("duihuan")) {
			getXingbiCostDetailData();// 兑换
		} else if (task_center_xingbi != null
				&& task_center_xingbi.equals("task_center_xingbi")) {
			getXingbiCostDetailData();// 任务中心星币
		} else if (MesUser.getInstance().getIsGirl()) {
			getXingbiCostDetailData();// 星币接口
		} else {
			getMibiCostDetailData();// 币的接口
		}
	}

	/**
	 * 获取星币消费列表数据
	 */
	private void getXingbiCostDetailData() {
		// The progress overlay is closed in both onFinish and onFailure.
		showProgressHUD("");
		MesDataManager.getInstance().getData(getActivity(),
				new M022Req(pageNum), M022Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						if (bean != null) {
							M022Resp resp = (M022Resp) bean;
							// An empty list counts as no data. pageNum is rolled back and the
							// totals are not updated, so pulling up past the last page leaves
							// pageNum on the last page that had rows.
							if (resp.code.equals("200")
									&& resp.data.list.size() > 0) {
								// The list is cleared only after page 1 succeeds, so a failed
								// pull-down refresh keeps the old rows on screen.
								if (pageNum == 1) {
									listData.clear();
								}

								// 累计
								if (resp.data.info.total == null
										|| resp.data.info.total.equals("")) {
									cumulativeTv.setText("累计：0");
								} else {
									cumulativeTv.setText("累计："
											+ resp.data.info.total);
								}
								// 余额
								if (resp.data.info.balance == null
										|| resp.data.info.balance.equals("")) {
									balanceTv.setText("余额：0");
								} else {
									balanceTv.setText("余额："
											+ resp.data.info.balance);
								}

								// The adapter holds a reference to listData, so after the first
								// page a notifyDataSetChanged call is enough to show appended
								// rows.
								listData.addAll(resp.data.list);
								if (costDetailAdapter == null) {
									costDetailAdapter = new CostDetailAdapter(
											getActivity(), listData);
									pullToListView
											.setAdapter(costDetailAdapter);
								} else {
									costDetailAdapter.notifyDataSetChanged();
								}
							} else {
								restorePageNum();
							}
						} else {
							restorePageNum();
						}
						// This closes the header or footer indicator on every path, whether the
						// load succeeded or failed.
						pullToListView.onRefreshComplete();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						restorePageNum();
						pullToListView.onRefreshComplete();
					}
				});

	}

	/**
	 * 获取麦币消费列表数据
	 */
	private void getMibiCostDetailData() {
		showProgressHUD("");
		MesDataManager.getInstance().getData(getActivity(),
				new M105Req(pageNum), M105Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						if (bean != null) {
							M105Resp resp = (M105Resp) bean;
							if (resp.code.equals("200")
									&& resp.data.list.size() > 0) {
								if (pageNum == 1) {
									listData.clear();
								}

								// 累计
								if (!resp.data.info.total_mibi.equals("")) {
									cumulativeTv.setText(Utils.fillerNumber(
											Float.parseFloat(resp.data.info.total_mibi),
											R.string.personl_total,
											activity.getApplicationContext()));
								}
								// 余额
								if (!resp.data.info.surplus_mibi.equals("")) {
									balanceTv.setText(Utils.fillerNumber(
											Float.parseFloat(resp.data.info.surplus_mibi),
											R.string.personl_money,
											activity.getApplicationContext()));
								}

								listData.addAll(resp.data.list);
								if (costDetailAdapter == null) {
									costDetailAdapter = new CostDetailAdapter(
											getActivity(), listData);
									pullToListView
											.setAdapter(costDetailAdapter);
								} else {
									costDetailAdapter.notifyDataSetChanged();
								}
							} else {
								restorePageNum();
							}
						} else {
							restorePageNum();
						}
						pullToListView.onRefreshComplete();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						restorePageNum();
						pullToListView.onRefreshComplete();
					}
				});
	}

	/**
	 * pageNum never goes below 1: 3 becomes 2, and 1 stays 1.
	 */
	private void restorePageNum() {
		if (pageNum > 1) {
			pageNum = pageNum - 1;
		}
	}

}
