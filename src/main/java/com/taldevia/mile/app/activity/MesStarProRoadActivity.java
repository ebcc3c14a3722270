/*
 * Shows a star's road as a list. Locally cached road items form the rows, and server data fetched
 * by star id is attached to them by matching level. Intent extras supply the star id, the name
 * used in the title, and a sentiment number that is passed to the adapter along with the cached
 * rows. Tapping a row that has a url opens it in a web page screen.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.MesStarProRoadAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.request.StarRoadReq;
import com.taldevia.mile.app.entity.requestbean.StarRoadResp;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TRoadItem;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import java.util.HashMap;
import java.util.List;

public class MesStarProRoadActivity extends BaseActivity {

	private List<TRoadItem> tRoadItems;
	private OFActionBar actionBar;
	private ListView listView;
	private MesStarProRoadAdapter mesStarProRoadAdapter;
	private String mStarId;
	private String mStarName;
	private int sentimentNum;
	private HashMap<Integer,StarRoadResp.Data> starRoadItems;// 按本地星路项下标保存的星路数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mes_star_road);
		// initView must run first, because initData uses actionBar and listView, and the map
		// filled by the request callback is created there.
		initView();
		initData();
		listener();
	}

	private void initView() {
		actionBar = (OFActionBar) findViewById(R.id.actionBar);
		listView = (ListView) findViewById(R.id.listView);
		listView.setBackgroundResource(R.drawable.mx_pro_bg);
		starRoadItems = new HashMap<>();
	}

	private void initData() {
		mStarId = getIntent().getStringExtra("starId");
		mStarName = getIntent().getStringExtra("starName");
		// Falls back to 0 when the extra is absent.
		sentimentNum = getIntent().getIntExtra("sentimentNum", 0);
		actionBar.setTitles(mStarName + "的星路");
		mesStarProRoadAdapter = new MesStarProRoadAdapter(this);
		listView.setAdapter(mesStarProRoadAdapter);
		tRoadItems = CacheUtils.getInstance(this).getBaseRoadData();
		// With no cached rows the adapter gets no local data; saveSettingData is called instead.
		if (tRoadItems == null) {
			CacheUtils.getInstance(this).saveSettingData();
		} else {
			mesStarProRoadAdapter.setDataSource(tRoadItems, sentimentNum);
		}
		// The request is sent after the cached rows are loaded, since the response is matched
		// against them.
		getGirlRoad();
	}

	private void listener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TRoadItem item = mesStarProRoadAdapter.getItem(position);
				// Rows without a url do nothing when tapped.
				if (!TextUtils.isEmpty(item.url)) {
					Intent intent = new Intent();
					intent.setClass(mActivity, WebShowActivity.class);
					intent.putExtra("url", item.url);
					intent.putExtra("title", "星路");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取明星星路
	 */
	private void getGirlRoad() {
		// The dialog is closed in both the success and the failure callbacks.
		Utils.startProgressDialog(this);
		MesHttpManager.getInstance().doGet(this, "http://api.starapp.example:9080/mesapi/star/road", new StarRoadReq(mStarId), StarRoadResp.class, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				Utils.stopProgressDialog();
				if (resp != null) {
					StarRoadResp starRoadResp = (StarRoadResp) resp;
					// Any other code leaves the adapter showing only the cached rows.
					if (starRoadResp.code.equals("200")) {
						// Keys each local row index to the server entry with the same level; if
						// several entries share a level, the last one wins. Example: local levels
						// 1,2,3 and server levels 2,3 give keys 1 and 2, leaving row 0 without
						// server data.
						for (int i = 0; i < tRoadItems.size(); i++) {
							List<StarRoadResp.Data> list = starRoadResp.data;
							for (int j = 0; j < list.size(); j++) {
								if (tRoadItems.get(i).level == list.get(j).level) {
									starRoadItems.put(i, list.get(j));
								}
							}
						}
						mesStarProRoadAdapter.setDataSource(starRoadItems);
					}
				}
				super.onSuccess(resp);
			}

			@Override
			public void onFailure(int code, String msg) {
				Utils.stopProgressDialog();
				super.onFailure(code, msg);
			}
		});
	}

}
