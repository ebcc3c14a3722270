/*
 * Shows a pull-to-refresh list of topics and returns the tapped topic's word to the calling
 * activity. At startup any cached topic list is shown first, and then page 1 is requested from the
 * server. Pulling down restarts at page 1. Pulling up asks for the next page and appends it. Every
 * response callback closes the progress dialog and ends the refresh animation.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taldevia.mile.app.adapter.TopicListAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M117Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M117Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicListActivity extends BaseActivity{
	private OFActionBar actionBar;
	private PullToRefreshListView topicListView;
	private TopicListAdapter topicListAdapter;
	/**
	 * Page number sent in the next request; it starts at 1, and pull-up raises it before the
	 * request is sent.
	 */
	private int page = 1;
	private boolean isLoadMore = false;
	/**
	 * Stays true until the first successful response, so that response replaces the cached items
	 * instead of being appended to them.
	 */
	private boolean isFrstLoadData = true;
	private ArrayList<M117Resp.MList> allData;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_topic_list);
		super.onCreate(savedInstanceState);
		init();
		data();
		listener();
	}

	private void init() {
		actionBar = (OFActionBar) findView(R.id.actionBar);
		topicListView = (PullToRefreshListView) findView(R.id.topicListView);
		allData = new ArrayList<M117Resp.MList>();
		topicListAdapter = new TopicListAdapter(this);
	}

	private void data() {
		
		actionBar.setTitles("话题");
		topicListView.setAdapter(topicListAdapter);
		
		firstGetData();
	}

	private void listener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicListActivity.this.finish();
			}
		});
		
		topicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				// Cleared before the request, so page 1 rebuilds the list from empty.
				allData.clear();
				isLoadMore = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				isLoadMore = true;
				getData();
			}
		});
		
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted down by one, so tapping position 3 reads adapter item 2,
				// and positions 0 and 1 both read item 0.
				int indexPosition = 0;
				if(position > 0){
					indexPosition = position-1;
				}
				M117Resp.MList mList = topicListAdapter.getItem(indexPosition);
				
				// Reuses the launching intent to carry the chosen word back through setResult.
				Intent intent = getIntent();
				intent.putExtra("topicWord", mList.word);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	/**
	 * Cached data fills the list immediately, and the network request follows regardless of
	 * whether a cache existed.
	 */
	private void firstGetData() {
		//加载是否存在缓存数据
		M117Resp m117Resp = CacheUtils.getInstance(mActivity).getM117ListData();
		if(m117Resp != null && m117Resp.data.list != null && m117Resp.data.list.size() > 0){
			allData.addAll(m117Resp.data.list);
			topicListAdapter.setListData(allData);
		}
			
		getData();
	}
	private void getData() {
		Utils.startProgressDialog(this);
		MesDataManager.getInstance().getData(this, new M117Req(page), M117Resp.class, new IBeanTaskListener() {

			@Override
			public void onFinish(BaseResponseBean bean) {
				if(bean != null){
					M117Resp m117Resp = (M117Resp) bean;
					if(m117Resp.code == 200 && m117Resp.data != null){
						if(isFrstLoadData){
							isFrstLoadData = false;
							allData.clear();
						}
						if(m117Resp.data.list != null && m117Resp.data.list.size() > 0){
							allData.addAll(m117Resp.data.list);
							topicListAdapter.setListData(allData);
						}
						// Saved whenever code is 200 and data is present, even if the list is
						// empty.
						CacheUtils.getInstance(mActivity).saveM117ListData(m117Resp,isLoadMore);
					}
				}
				// Runs for null or non-200 responses too, so the spinner and dialog never stay
				// open.
				topicListView.onRefreshComplete();
				Utils.stopProgressDialog();
			}
			@Override
			public void onFailure(JSONObject jsonObj) {
				// A failed pull-up undoes its increment; if page 3 fails, page returns to 2 and
				// the next pull-up asks for 3 again.
				if(isLoadMore && page > 1){
					page--;
				}
				topicListView.onRefreshComplete();
				Utils.stopProgressDialog();
			}

		});
	}
}
