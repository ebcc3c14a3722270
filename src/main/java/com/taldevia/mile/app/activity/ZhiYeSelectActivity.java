/*
 * Lets the user pick professions from a fixed string array shown in a grid. Entries found in the
 * space-separated "professional" extra start out selected. Both the back key and the action bar's
 * left button call complete. complete joins the adapter's selection with spaces and posts it to
 * one of two endpoints, chosen by the "isModify" extra. The screen closes from the request
 * callbacks, not directly from the back press.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.taldevia.mile.app.adapter.ZhiYeSelectAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 职业选择界面 */
public class ZhiYeSelectActivity extends BaseActivity {

	
	private GridView gv_zhiye_select;
	private ZhiYeSelectAdapter adapter;
	private OFActionBar actionBar;
	/**
	 * Read with a default of false and unboxed when updateInfo chooses the endpoint.
	 */
	private Boolean isModify;
	
	private List<String> selectProList;
	private String[] zhiyeNames;
	private List<String> selectCount;
	/**
	 * Built in complete before the request and read back by the apply-info success callback.
	 */
	private String selectName;
	private List<String> zyNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiyeselect);
		gv_zhiye_select=(GridView) findViewById(R.id.gv_zhiye_select);
		actionBar=(OFActionBar) findViewById(R.id.zhiye_actionBar);
		initData();
		setListener();
	}
	
	private void setListener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});
		
	}

	private void initData() {
		isModify = getIntent().getBooleanExtra("isModify", false);
		String professional = getIntent().getStringExtra("professional");
		actionBar.setTitles("职业");
		zyNames = new ArrayList<String>();
		selectProList=new ArrayList<String>();
		zhiyeNames=getResources().getStringArray(R.array.zhiye_array);
		for (int i = 0; i < zhiyeNames.length; i++) {
			zyNames.add(zhiyeNames[i]);
		}
		// Tokens are split on single spaces, and only those exactly equal to an array entry are
		// kept. For example "A B X" against the entries [A, B, C] preselects [A, B]. A token
		// repeated in the extra is added twice.
		if (!TextUtils.isEmpty(professional)) {
			String[] strs=professional.split(" ");
			
			for (String str : strs) {
				for (String s : zyNames) {
					if (TextUtils.equals(str, s)) {
						selectProList.add(str);
					}
				}
			}
		}
		
		adapter = new ZhiYeSelectAdapter(mActivity);
		adapter.setData(zyNames, selectProList);
		gv_zhiye_select.setAdapter(adapter);
	}
	
	/** 更新信息 */
	private void updateInfo(String name,String value) {
		// false posts to request "134" with type "1". true posts to request "3" with the
		// fields/values keys.
		if (!isModify) {
			updateApplyInfo(name,value);
		} else {
			updateGirlInfo(name,value);
		}
	}
	
	/** 更新申请信息 */
	private void updateApplyInfo(final String name,final String values) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("uid", MesUser.getInstance().getUid());
		map.put("type", "1");
		map.put("field_name", name);
		map.put("field_value", values);
		
		MesDataManager.getInstance().postData(mActivity, "134", map,
				new ITaskListener() {
					
					@Override
					public void onFinish(JSONObject jsonObj) throws JSONException {
						// On success the joined selection returns under "selectName", alongside
						// the "type" flag, before the screen closes.
						Intent intent = new Intent();
						intent.setClass(mActivity, ApplyContentActivity.class);
						intent.putExtra("type", isModify);
						intent.putExtra("selectName", selectName);
						setResult(RESULT_OK, intent);
						finish();
					}
					
					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.showToast(mActivity, "更新失败");
						// Closes without calling setResult, so the caller receives
						// RESULT_CANCELED.
						finish();
					}
				});
	}
	
	/** 更新个人信息 */
	private void updateGirlInfo(final String name,final String values) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", MesUser.getInstance().getUid());
		map.put("fields", name);
		map.put("values", values);
		MesDataManager.getInstance().postData(mActivity, "3", map,
				new ITaskListener() {

					@Override
					public void onFinish(JSONObject jsonObj) throws JSONException {
						// This success result carries no "selectName" extra.
						Intent intent = new Intent();
						intent.setClass(mActivity, ApplyContentActivity.class);
						intent.putExtra("type", isModify);
						setResult(RESULT_OK, intent);
						finish();
						Utils.showToast(mActivity, "更新成功");
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						// The screen stays open on failure, so the user can change the selection
						// and try again.
						Utils.showToast(mActivity, "更新失败");
					}
				});
	}

	/**
	 * Starts from one space, appends each name plus a space, then drops the last character.
	 * Tracing [A, B]: " " becomes " A B ", then " A B", so the leading space remains. An empty
	 * selection gives " ", which becomes "".
	 */
	private void complete() {
		selectName = " ";
		selectCount = adapter.getSelectCount();
		for (String sName : selectCount) {
			selectName += sName + " ";
		}
		selectName = selectName.substring(0, selectName.length() - 1);
		updateInfo("profession", selectName);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is consumed and saves instead of finishing. The activity closes only once
		// the request callback runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			complete();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
