/*
 * Shows the auction history for the id passed in the "gridId" extra and lets the user pick one
 * entry, which is returned to the calling activity. onCreate finds the list, sets the title and
 * adapter, starts the request and then attaches the click listener. A response with code "200"
 * fills the adapter.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.AuctionListAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M089Req;
import com.taldevia.mile.app.entity.responsebean.AcutionHistoryBean;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mldz.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AuctionListActivity extends BaseActivity implements View.OnClickListener{

	private ListView vAuctionList;
	
	private AuctionListAdapter auctionListAdapter;
	
	private String grid_id;
	private ArrayList<AcutionHistoryBean.AuctionHistoryData> auctionHistoryList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_auction_list);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setListener();
	}

	
	public void initView(){
		vAuctionList = (ListView)findView(R.id.auction_list);
	}
	
	public void initData(){
		setTitles(R.string.auction_history_list);
		// A missing extra leaves grid_id null, and that null is passed to the request as is.
		grid_id = this.getIntent().getStringExtra("gridId");
		auctionListAdapter = new AuctionListAdapter(this);
		vAuctionList.setAdapter(auctionListAdapter);
		getAuctionGirlData(grid_id);
	}
	
	public void setListener(){
		// The tapped row is returned under "historyData" with RESULT_OK and this screen closes. In
		// this plain ListView the position indexes the adapter directly.
		vAuctionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("historyData", auctionListAdapter.getItem(position));
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	
	public void getAuctionGirlData(String gid){
		MesDataManager.getInstance().getData(this,
				new M089Req(gid), AcutionHistoryBean.class,
				new IBeanTaskListener() {
					

					@Override
					public void onFinish(BaseResponseBean bean) {
						// A null bean or a non-"200" code leaves the adapter as it was. onFailure
						// does nothing, so a failed load also leaves the list unchanged.
						if (bean != null) {
							AcutionHistoryBean ahbean = (AcutionHistoryBean)bean;
							if(ahbean.code.equals("200")){
								auctionHistoryList = ahbean.data;
								auctionListAdapter.setDataSource(auctionHistoryList);
							}
						}
					}
					
					@Override
					public void onFailure(JSONObject jsonObj) {
					}
				});
		
	}


	@Override
	public void onClick(View view) {
		view.getId();
	}
	
	
}
