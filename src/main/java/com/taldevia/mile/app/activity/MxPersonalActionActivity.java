/*
 * Shows a paged list of a star's posts, taking the star's id and name from the launching intent.
 * pageId carries the paging cursor: "0" requests the first page and replaces the list. Pulling up
 * sets the cursor to the id of the last loaded item, so the next request continues from there.
 * Each accepted response is appended to allData and handed to the adapter. Both success and
 * failure close the progress dialog and the refresh animation.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.MxPersonalActionAdapter;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M045Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MxPersonalActionActivity extends BaseFragmentActivity {
	
	private OFActionBar titleBar;
	private PullToRefreshListView actionListView;
	
	private M045Resp listBean;
	private MxPersonalActionAdapter mxPersonalActionAdapter;
	
	private ArrayList<M045Resp.LifeBean> allData;
	
	private String mStarId;
	private String mStarName;
	/**
	 * Cursor sent with each request; "0" means start from the first page.
	 */
	private String pageId = "0";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mxpersonal_action);
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void init() {
		titleBar=(OFActionBar)findViewById(R.id.titleBar);
		actionListView=(PullToRefreshListView)findViewById(R.id.actionListView);
	}

	@Override
	protected void data() {
	    mStarName = getIntent().getStringExtra("starName");
	    mStarId = getIntent().getStringExtra("starId");
	    titleBar.setTitles(mStarName+"的动态");
	    
	    allData=new ArrayList<M045Resp.LifeBean>();
	    mxPersonalActionAdapter = new MxPersonalActionAdapter(this, actionListView, mStarId);
	    actionListView.setAdapter(mxPersonalActionAdapter);
	    
	    getActionInfo();
	}

	@Override
	protected void listener() {
		titleBar.setLeftBtnLitener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MxPersonalActionActivity.this.finish();
			}});
		actionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageId = "0";
                getActionInfo();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With nothing loaded yet, pageId keeps its current value, so pulling up requests
                // the same page again.
                if(allData.size() >= 1) {
                    pageId = allData.get(allData.size()-1).id;
                }
                getActionInfo();
            }
        });
	}
	
	private void getActionInfo(){
		// The dialog opened here is closed in both onFinish and onFailure.
		Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().getData(mActivity, new M045Req(mStarId, pageId), M045Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean responseBean) {
						if (responseBean != null) {
							listBean = (M045Resp) responseBean;
							if(listBean.code.equals("200")&&listBean.data!=null){
								ArrayList<M045Resp.LifeBean> data = listBean.data;
								// A page is applied only if it is non-empty and its last id
								// differs from the cursor. For example, with the cursor at "j", a
								// reply ending in "t" is appended and moves the cursor to "t",
								// while a reply ending in "j" is ignored, so the same page is
								// never appended twice.
								if(data.size()>=1&&!pageId.equals(data.get(data.size()-1).id)) {
									// A cursor of "0" means the first load or a pull-down refresh,
									// so the old items are dropped before the new page is added.
									if(pageId.equals("0")) {
										allData.clear();
									}
									allData.addAll(data);
									pageId = data.get(data.size()-1).id;
									mxPersonalActionAdapter.setDataSource(allData);
								}
							}
						}
						Utils.stopProgressDialog();
                        actionListView.onRefreshComplete();
					}
					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.stopProgressDialog();
						actionListView.onRefreshComplete();
					}
				});
	}
	
	 @Override
	 public void onDestroy() {
	     super.onDestroy();
	     // Notifies receivers of "broadcast_destroybroadcast" when this screen is destroyed.
	     Utils.sendBroadcast(MxPersonalActionActivity.this, "broadcast_destroybroadcast");
	 }

}
