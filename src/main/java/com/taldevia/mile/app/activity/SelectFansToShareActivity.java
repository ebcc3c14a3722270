/*
 * Shows a private-share picker where the user picks one of two preset options or a single fan from
 * a loaded list, and returns that choice to the caller as a resType/resValue pair. onCreate builds
 * the views, sets the default pair, starts the fan-list request and then attaches listeners. Each
 * click handler rewrites both shared fields along with the highlight state, so only the latest
 * choice appears active. The action bar's confirm button puts the current pair into the result
 * Intent with RESULT_OK and closes the screen.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.StarFansAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M077Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M077Resp;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class SelectFansToShareActivity extends BaseActivity {

	private OFActionBar vBarLayout;
	private ListView fansListView;
	private StarFansAdapter starFansAdapter;
	private M077Resp m077Resp;

	private LinearLayout llPre20, llPre3;
	private ImageView imgPre20, imgPre3;

	/**
	 * Holds "1" or "2" for the two presets, or the tapped fan's uid as text; it is read only when
	 * the confirm button is pressed.
	 */
	private String resValue;
	/**
	 * "2" for either preset and "3" for a fan picked from the list.
	 */
	private String resType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_fans_share);
		// Forces the window to fill the screen in both directions, whatever size the window theme
		// would give it.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// initView must run first because initData and setListener use the views and the adapter
		// it creates.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		vBarLayout = (OFActionBar) findViewById(R.id.actionbar);
		vBarLayout.setActivity(this);
		vBarLayout.setTitles("私密分享");
		// Hands back whatever pair is current at the moment of the tap; if nothing was touched,
		// that is the default from initData.
		vBarLayout.setRightBtn(R.drawable.bt_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("resType", resType);
				bundle.putString("resValue", resValue);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		fansListView = (ListView) findView(R.id.fansListView);
		llPre20 = (LinearLayout) findView(R.id.llPre20);
		llPre3 = (LinearLayout) findView(R.id.llPre3);

		imgPre20 = (ImageView) findView(R.id.imgPre20);
		imgPre3 = (ImageView) findView(R.id.imgPre3);

		// The adapter is created here but attached to the list only in initData.
		starFansAdapter = new StarFansAdapter(this, 1);
	}

	private void initData() {
		// Default pair is type "2" with value "1", matching llPre20 which is highlighted. No list row
		// is selected and no check image has been made visible yet.
		resType = "2";
		resValue = "1";
		fansListView.setAdapter(starFansAdapter);
		getListData();
		llPre20.setBackgroundResource(R.color.share_private_bg);
	}

	private void setListener() {
		llPre20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llPre20.setBackgroundResource(R.color.share_private_bg);
				llPre3.setBackgroundResource(android.R.color.transparent);
				imgPre3.setVisibility(View.INVISIBLE);
				imgPre20.setVisibility(View.VISIBLE);
				// Moves the adapter's selection to -1, a position no row has, so no fan row stays
				// marked once a preset is chosen.
				starFansAdapter.setSelection(-1);
				resType = "2";
				resValue = "1";
			}
		});
		llPre3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llPre3.setBackgroundResource(R.color.share_private_bg);
				llPre20.setBackgroundResource(android.R.color.transparent);
				imgPre3.setVisibility(View.VISIBLE);
				imgPre20.setVisibility(View.INVISIBLE);
				starFansAdapter.setSelection(-1);
				// Both presets share type "2", so the value alone tells them apart.
				resType = "2";
				resValue = "2";
			}
		});
		fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				M077Resp.StarFansData bean = starFansAdapter.getItem(position);
				resType = "3";
				// The numeric uid becomes text by concatenation, e.g. uid 1024 gives "1024".
				resValue = bean.uid + "";
				// The list keeps its own row highlight through the adapter, while both preset rows
				// are cleared below.
				starFansAdapter.setSelection(position);
				imgPre3.setVisibility(View.INVISIBLE);
				imgPre20.setVisibility(View.INVISIBLE);
				llPre3.setBackgroundResource(android.R.color.transparent);
				llPre20.setBackgroundResource(android.R.color.transparent);
			}
		});
	}

	private void getListData() {
		// The progress indicator stays up until one of the two callbacks dismisses it.
		showProgressHUD("");
		MesDataManager.getInstance().getData(this, new M077Req(MesUser.getInstance().getUid()), M077Resp.class,
				new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						// A null response or a code other than 200 leaves the list empty, and the
						// default pair still applies.
						if (bean == null) {
							return;
						}
						m077Resp = (M077Resp) bean;
						if (m077Resp.code != 200) {
							return;
						}
						// Only a non-empty result is used: its last entry is dropped and the rest
						// goes to the adapter, so 5 entries show 4 rows.
						if (m077Resp.data.size() > 0) {
							m077Resp.data.remove(m077Resp.data.size() - 1);
							starFansAdapter.setDataSource(m077Resp.data);
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

}
