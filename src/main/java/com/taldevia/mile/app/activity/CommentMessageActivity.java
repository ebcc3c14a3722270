/*
 * Shows a paged list of comment messages and opens the commented item when one is tapped. initData
 * fetches one page of M523 messages from a cursor id: "0" loads the first page and replaces the
 * list, while lastMsgId (the id of the last message received) loads the next page and appends to
 * it. Pull-down and pull-up both route into initData, and both its success and failure paths end
 * the refresh and show the empty-content view only when the adapter holds no items. The data list
 * is shared between the loader and the click handler, which maps list positions onto it.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.taldevia.mile.app.adapter.CommentMessageAdpater;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M106Req;
import com.taldevia.mile.app.entity.requestbean.M523Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M106Resp;
import com.taldevia.mile.app.entity.responsebean.M523Resp;
import com.taldevia.mile.app.entity.responsebean.bean.MsgDataContent;
import com.taldevia.mile.app.manager.MesMsgManager;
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

public class CommentMessageActivity extends BaseActivity {

	PullToRefreshListView listView = null;
	OFActionBar actionBar = null;
	CommentMessageAdpater adapter;
	List<MsgDataContent> data;
	LinearLayout llNoContent;
	/**
	 * Paging cursor, set from the last entry of the most recent non-empty page.
	 */
	private String lastMsgId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment_message);
		super.onCreate(savedInstanceState);

		initView();
		initData("0");
	}

	private void initView() {
		listView = (PullToRefreshListView) findView(R.id.msgListView);

		actionBar = (OFActionBar) findView(R.id.actionbar);
		actionBar.setTitles("评论");
				
		data = new ArrayList<MsgDataContent>();
		adapter = new CommentMessageAdpater(this);
		// 设置该适配器
		listView.setAdapter(adapter);
		
		llNoContent = (LinearLayout)findView(R.id.llNoContent);
				
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData("0");
			}
			
			/**
			 * 上拉加载更多
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up continues after lastMsgId; with no cursor there is nothing to request,
				// so the refresh indicator is just closed.
				if (!AndroidUtils.isStringEmpty(lastMsgId))
					initData(lastMsgId);
				else
					listView.onRefreshComplete();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// position 0 is the list header, so items start at 1
				if(position - 1 < data.size()){
					MsgDataContent msg = data.get(position - 1);
					// Only push types "5" and "6" lead to a target screen; taps on other messages
					// do nothing.
					if (msg.pushType != null && (msg.pushType.equals("5") || msg.pushType.equals("6"))) {
						showProgressHUD("");
						// Looks up the activity by msg.activityId and, if its info came back,
						// hands it to CommentActivity under the "mediaInfo" extra.
						MesDataManager.getInstance().getData(CommentMessageActivity.this, new M106Req(msg.activityId),
								M106Resp.class, new IBeanTaskListener() {
							@Override
							public void onFinish(BaseResponseBean bean) {
								dissmisProgressHUD();
								M106Resp resp = (M106Resp) bean;
								// A null resp or a missing data object is checked before use.
								if (resp != null && resp.data != null && resp.data.info != null) {
									Intent intent = new Intent();
									intent.putExtra("mediaInfo", resp.data.info);
									intent.setClass(CommentMessageActivity.this, CommentActivity.class);
									startActivity(intent);
								}
							}

							@Override
							public void onFailure(JSONObject jsonObj) {
								dissmisProgressHUD();
							}
						});

					}
				}
			}
		});
	}

	private void initData(final String msgId) {
		// Every load, including a next-page load, resets the comment counter.
		MesMsgManager.getInstance().setCommentToZero();

		showProgressHUD("");
		MesDataManager.getInstance().getData(this, new M523Req(msgId, 2),
				M523Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						listView.onRefreshComplete();
						if (bean != null) {
							M523Resp resp = (M523Resp) bean;
							// A page is used only with code "200" and at least one entry, so an
							// empty later page leaves the current list unchanged.
							if (resp.code.equals("200") && resp.data!=null && resp.data.size() > 0) {
								llNoContent.setVisibility(View.GONE);
								// Cursor "0" means a fresh load, so old items are dropped before
								// the new page is added.
								if(msgId.equals("0"))
								data.clear();
								lastMsgId = resp.data.get(resp.data.size() - 1).id;
								for (int i = 0; i < resp.data.size(); i++) {
									try {
										// Each entry carries its content as a JSON string parsed
										// into MsgDataContent; a parse or time failure skips just
										// that entry, while lastMsgId has already moved to the
										// page's last id.
										MsgDataContent d = JSON
												.parseObject(resp.data.get(i).data,
														MsgDataContent.class);
										// create_time is in seconds and is scaled to milliseconds
										// for Date, e.g. "60" becomes 60000 ms before formatting.
										d.time = TimeUtils
												.getCommentTime(new Date(Long
														.parseLong(resp.data
																.get(i).create_time) * 1000));
										data.add(d);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								adapter.setData(data);
								
							} else {
								// When nothing usable came back, the empty view shows only if no
								// items remain from earlier loads.
								if(adapter.getCount()>0){
									llNoContent.setVisibility(View.GONE);
								}else{
									llNoContent.setVisibility(View.VISIBLE);
								}						
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						listView.onRefreshComplete();
						if(adapter.getCount()>0){
							llNoContent.setVisibility(View.GONE);
						}else{
							llNoContent.setVisibility(View.VISIBLE);
						}
					}
				});
	}

}
