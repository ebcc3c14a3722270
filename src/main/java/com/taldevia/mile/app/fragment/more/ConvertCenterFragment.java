/*
 * Shows the user's coin balance and a pull-to-refresh, paged list of exchange items, fetched with
 * M211Req for the user's gender and the current page. Pulling down reloads page 1, pulling up
 * loads the next page, and a "broadcast_convert" broadcast also reloads page 1. Each successful
 * page sets the balance, passes its items to ConvertCache.initQuotas and adds them to the list
 * shared with the adapter. The adapter's level then comes from the "level" argument, or from an
 * M002Req request when that argument is -1. The bill button opens CostDetailActivity.
 */
package com.taldevia.mile.app.fragment.more;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.CostDetailActivity;
import com.taldevia.mile.app.adapter.ConvertCenterAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.ConvertCache;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M002Req;
import com.taldevia.mile.app.entity.requestbean.M211Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.taldevia.mile.app.entity.responsebean.M211Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 兑换中心
 */
public class ConvertCenterFragment extends BaseFragment {

	private TextView					xbNumTv;
	private Button						xbBillBtn;
	private PullToRefreshListView		convertListView;
	private ConvertCenterAdapter		listAdapter;
	/**
	 * The same list instance is handed to the adapter; it is cleared for page 1 and appended to
	 * for later pages.
	 */
	private List<M211Resp.MList>		listData;


	/**
	 * The page number sent with each request; the refresh, the callbacks and the broadcast
	 * receiver all change it.
	 */
	private int page = 1;
	/**
	 * Comes from the arguments, defaulting to 0; only -1 makes the level come from the server.
	 */
	private int level;

	private ConvertCache cache;
	private ConvertBroadcastReciver broadcastReciver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_convert_center, null);
		initView(view);

		return view;
	}

	private void initView(View view) {

		xbNumTv = (TextView) findView(view, R.id.xbNumTv);
		xbBillBtn = (Button) findView(view, R.id.xbBillBtn);
		convertListView = (PullToRefreshListView) findView(view, R.id.convertListView);


	}

	private void initData() {
		level = getArguments().getInt("level", 0);
		cache = new ConvertCache(getActivity());
		listData = new ArrayList<>();

		// BOTH allows pull-down (reload) as well as pull-up (next page).
		convertListView.setMode(PullToRefreshBase.Mode.BOTH);
		convertListView.getRefreshableView().setDivider(null);
		convertListView.getRefreshableView().setSelector(android.R.color.transparent);


		broadcastReciver = new ConvertBroadcastReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_convert");
		// Registered on the host activity and removed in onDestroy; every "broadcast_convert" sent
		// while the fragment is alive reloads the list from the first page.
		getActivity().registerReceiver(broadcastReciver, filter);

		getConvertList();
	}

	private void initListener() {

		convertListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// With the header shown the list restarts from the first page.
				if (convertListView.isHeaderShown()) {
					page = 1;
				} else if (convertListView.isFooterShown()) {
					// page goes up before the request and comes back down if that page fails or
					// comes back empty.
					page++;
				}

				getConvertList();
			}

		});

		xbBillBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent();
				it.setClass(getActivity(), CostDetailActivity.class);
				it.putExtra("duihuan","duihuan");
				startActivity(it);
			}
		});
	}

	private void getConvertList() {
		showProgressHUD("getConvertList");
		// "2" is sent when the user is a girl, "1" otherwise.
		String gender = "2";
		if (!MesUser.getInstance().getIsGirl()) {
			gender = "1";
		}
		MesDataManager.getInstance().getData(getActivity(), new M211Req(gender, page), M211Resp.class, new IBeanTaskListener() {

			@Override
			public void onFinish(BaseResponseBean bean) {
				dissmisProgressHUD();
				if (bean != null) {
					M211Resp result = (M211Resp) bean;

					// Only code "200" with a non-empty list counts as a page; otherwise page is
					// stepped back, so, for example, an empty page 3 leaves page at 2 and the next
					// pull-up asks for 3 again.
					if (result.code.equals("200") && result.data.list.size() > 0) {
						String xb = result.data.info.xingbi;
						float xingbi = 0;

						// A null or empty balance shows as "0.0", since "" + 0f gives that text.
						if(!(xb==null || xb.equals("")))
						{

							xingbi = Float.parseFloat(xb);
						}

						xbNumTv.setText("" + xingbi);


						if (page == 1) {
							listData.clear();
						}
						cache.initQuotas(result.data.list);
						listData.addAll(result.data.list);

						// The adapter is built once, with the balance from the first successful
						// page; later pages only pass the list again.
						if (listAdapter == null) {
							listAdapter = new ConvertCenterAdapter(getActivity(), listData, xingbi, convertListView);
							convertListView.setAdapter(listAdapter);
						} else {
							listAdapter.setListData(listData);
						}

						if (level != -1) {
							listAdapter.setLevel(level);
						} else {
							setMesLevel();
						}
					} else if (page > 1) {
						page--;
					}
				} else if (page > 1) {
					page--;
				}

				// Every onFinish path ends the pull animation, whatever the outcome.
				convertListView.onRefreshComplete();
				dissmisProgressHUD();
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				dissmisProgressHUD();
				// A failed request rolls the page back, just as an empty one does, except on page
				// 1.
				if (page > 1) {
					page--;
				}
				convertListView.onRefreshComplete();
			}
		});
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered on the same activity in initData.
        getActivity().unregisterReceiver(broadcastReciver);
    }


    private void setMesLevel() {

		Utils.startProgressDialog(getActivity());
		MesDataManager.getInstance().getData(getActivity(), new M002Req(), M002Resp.class, new IBeanTaskListener() {

			@Override
			public void onFinish(BaseResponseBean bean) {
				Utils.stopProgressDialog();
				if (bean != null) {
					M002Resp result = (M002Resp) bean;

					if (result.code.equals("200") && result.data != null) {
						// mi_level is parsed as an integer and becomes the adapter's level.
						listAdapter.setLevel(Integer.parseInt(result.data.mi_level));
					}
				}
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				Utils.stopProgressDialog();
			}
		});
	}

	protected class ConvertBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.gc();

			// Only this action resets to page 1 and reloads.
			if (action.equals("broadcast_convert")) {
				page = 1;
				getConvertList();
			}
		}
	}
}
