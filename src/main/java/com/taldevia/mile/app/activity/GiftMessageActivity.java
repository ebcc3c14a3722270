/*
 * Shows a paged list of messages in a pull-to-refresh list. initData requests one page with a
 * message id: "0" starts from the top, and lastMsgId continues after the last loaded item. Pulling
 * down reloads from "0" and replaces the list, and pulling up appends the next page when a cursor
 * is known. Each page has its second-based timestamps turned into display text, is added to the
 * shared data list, and the whole list is handed to the adapter. The empty-content view is shown
 * or hidden from the adapter's count after a non-empty page, an empty page, a non-200 reply or a
 * failure.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.GiftMessageAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M523Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M523Resp;
import com.taldevia.mile.app.entity.responsebean.bean.MsgList;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 人气消息
 */
public class GiftMessageActivity extends BaseActivity {

	PullToRefreshListView listView = null;

	/** 标题栏 */
	OFActionBar actionBar = null;

	GiftMessageAdapter adapter;
	List<MsgList> data;

	/** 上拉加载时消息ID */
	private String lastMsgId;

	LinearLayout llNoContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with the
		// content view already in place.
		setContentView(R.layout.activity_gift_message);
		super.onCreate(savedInstanceState);
		initView();
		initData("0");
	}

	private void initView() {
		listView = (PullToRefreshListView) findView(R.id.msgListView);

		actionBar = (OFActionBar) findView(R.id.actionbar);
		actionBar.setTitles("人气");

		data = new ArrayList<MsgList>();
		adapter = new GiftMessageAdapter(this);
		listView.setAdapter(adapter);
		llNoContent = (LinearLayout) findView(R.id.llNoContent);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData("0");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// An empty lastMsgId means no page has loaded yet, so the pull-up only ends the
				// refresh animation.
				if (!AndroidUtils.isStringEmpty(lastMsgId)) {
					initData(lastMsgId);
				} else {
					listView.onRefreshComplete();
				}
			}

		});
	}

	private void initData(final String msgId) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(this,
				new M523Req(msgId, 3),
				M523Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean beanResp) {
						dissmisProgressHUD();
						// The refresh animation ends before the reply is read, so it also stops
						// when the page is empty or the code is not "200".
						listView.onRefreshComplete();
						if (beanResp != null) {
							M523Resp resp = (M523Resp) beanResp;
							if (resp.code.equals("200")
									&& resp.data != null
									&& resp.data.size() > 0) {
								// A "0" request is a fresh load, so earlier items are dropped
								// before this page is added.
								if (msgId.equals("0")) {
									data.clear();
								}
								// The cursor for the next pull-up is the id of the last item in
								// this page.
								lastMsgId = resp.data.get(resp.data.size() - 1).id;

								for (int i = 0; i < resp.data.size(); i++) {
									try {
										MsgList msg = resp.data.get(i);
										// create_time arrives as seconds and is multiplied by 1000
										// for Date, so "1500000000" becomes 1500000000000 ms; if
										// parsing fails, the error is logged and the raw string is
										// kept.
										msg.create_time = TimeUtils.getCommentTime(new Date(
												Long.parseLong(resp.data.get(i).create_time) * 1000));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								data.addAll(resp.data);
								adapter.setData(data);
								if (adapter.getCount() > 0) {
									llNoContent.setVisibility(View.GONE);
								} else {
									llNoContent.setVisibility(View.VISIBLE);
								}
							} else {
								// An empty page or a non-200 code leaves data and lastMsgId
								// unchanged, so the next pull-up sends the same cursor again.
								if (adapter.getCount() > 0) {
									llNoContent.setVisibility(View.GONE);
								} else {
									llNoContent.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						listView.onRefreshComplete();

						if (adapter.getCount() > 0) {
							llNoContent.setVisibility(View.GONE);
						} else {
							llNoContent.setVisibility(View.VISIBLE);
						}
					}

				});
	}
}
