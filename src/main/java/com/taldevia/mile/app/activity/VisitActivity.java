/*
 * Shows recent visitors in a pull-to-refresh grid and opens a visitor's profile page when one is
 * tapped. initData chains two requests: it fetches the visitor list into mResp, then fetches user
 * info for those visitors' ids, and hands both responses to the adapter. The click handler reads
 * mResp by grid position. It looks up that visitor's profile in the cache or over the network,
 * then startJump opens the star page or the user page depending on the profile's role.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taldevia.mile.app.adapter.VisitAdpter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.request.BaseRequest;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.response.VisitListResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshGridView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 最近来访
 */
public class VisitActivity extends BaseActivity
{
	PullToRefreshGridView gridView = null;
	OFActionBar actionBar = null;
	VisitAdpter adapter;
	/**
	 * Last visitor list received. Grid positions index straight into its data, so it must stay in
	 * step with what the adapter shows.
	 */
	VisitListResp mResp;
	private LinearLayout llNoContent;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_visit_message);
		
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		gridView = findView(R.id.msgListView);
		actionBar = findView(R.id.actionbar);
		actionBar.setTitles("最近访客");
		adapter = new VisitAdpter(this);
		gridView.setAdapter(adapter);
		llNoContent = findView(R.id.llNoContent);
		// A pull re-runs the whole two-step load. Refresh completion is also signalled from the
		// load callbacks.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView)
			{
				initData();
				gridView.onRefreshComplete();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Clicks that arrive before any list has loaded, or that fall outside the list,
				// are ignored. For example, position 2 maps to the third visitor in mResp.data.
				if(mResp != null && mResp.data != null && position >= 0 && position < mResp.data.size()){
					VisitListResp.Data data = mResp.data.get(position);
					
					// A cached profile skips the network. On a cache miss the profile is fetched
					// without a loading indicator. A failed fetch does nothing, so that tap opens
					// nothing.
					UserProfileResp upr = CacheUtils.getInstance(mContext)
							.getUserProfileRespData(data.userid);
					if (upr == null) {
						UserUtils.getUserProfileWithoutLoading(mContext,
								data.userid, new OnTaskListener() {

									@Override
									public void onSuccess(BaseResponse resp) {
										super.onSuccess(resp);
										startJump((UserProfileResp) resp);
									}

									@Override
									public void onFailure(int code, String msg) {
										super.onFailure(code, msg);

									}
								});
					} else {
						startJump(upr);
					}
				}
			}
		});
	}
	
	/**
	 * Role "STAR" opens the star page with starId and starName taken from starBasicInfor. Any
	 * other role opens the user page with userId and userName, the name taken from info.nickname.
	 */
	private void startJump(UserProfileResp resp){
		String role = resp.data.role;
		Intent intent = null;
		String uid = null; 
		String name = null;
		//区分星人 用户
		if(role.equals("STAR")){
			uid = resp.data.userid; 
			name = resp.data.starBasicInfor.girl_nname;
			//跳转到明星主页
			intent = new Intent(this, MesStarProActivity.class);
			intent.putExtra("starId", uid);
			intent.putExtra("starName", name);
			startActivity(intent);
		}else{
			uid = resp.data.userid; 
			name = resp.data.info.nickname;
			//跳转到用户主页
			intent = new Intent(this,MesUserProActivity.class);
			intent.putExtra("userId", uid);
			intent.putExtra("userName", name);
			startActivity(intent);
		}
	}
	
	/**
	 * The progress dialog shown here is stopped in the empty-list branch, in the inner success
	 * handler and in both failure handlers.
	 */
	private void initData() {
		Utils.startProgressDialog(this);
		MesHttpManager.getInstance().doGet(this, "http://api.service.example:9080/mesapi/user/vistorslogging", new BaseRequest(), 
				VisitListResp.class, new OnTaskListener(){
			@Override
			public void onSuccess(BaseResponse resp) {
				super.onSuccess(resp);
				if(resp != null){
					mResp = (VisitListResp)resp;
					// An empty or missing list shows the no-content placeholder and skips the
					// second request. The adapter keeps whatever it held before.
					if(mResp.data == null || mResp.data.size()==0){
						//无数据，显示无数据图片
						llNoContent.setVisibility(View.VISIBLE);
						Utils.stopProgressDialog();
					}else{
						// Ids are collected in visitor order, and repeated ids are kept as given.
						List<String> uids = new ArrayList<String>();
						for(VisitListResp.Data tmpData : mResp.data){
								uids.add(tmpData.userid);
						}
						UserUtils.getUserInfoListNoProgress(VisitActivity.this, uids, 
								new OnTaskListener(){
							@Override
							public void onSuccess(BaseResponse resp) {
								super.onSuccess(resp);
								gridView.onRefreshComplete();
								UserInfoListResp userInfoListResp = (UserInfoListResp)resp;
								// The adapter receives both the info list and the visitor list.
								// The placeholder follows the adapter's resulting count, not the
								// size of the visitor list.
								adapter.setData(userInfoListResp, mResp);
								if(adapter.getCount() > 0){
									llNoContent.setVisibility(View.GONE);
								}else{
									llNoContent.setVisibility(View.VISIBLE);
								}
								Utils.stopProgressDialog();
							}

							@Override
							public void onFailure(int code, String msg) {
								super.onFailure(code, msg);
								Utils.stopProgressDialog();
								gridView.onRefreshComplete();
							}
						});
					}
				}
			}
			// On failure the grid keeps its previous contents. The placeholder is shown only if
			// nothing had been loaded before.
			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				Utils.stopProgressDialog();
				gridView.onRefreshComplete();
				if(adapter.getCount() > 0){
					llNoContent.setVisibility(View.GONE);
				}else{
					llNoContent.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	
}
