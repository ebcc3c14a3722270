/*
 * Hosts one HaiXuanFragment in the container view: data() commits a replace transaction during
 * onCreate, and onResume tells the fragment to show its title.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.fragment.home.HaiXuanFragment;
import com.taldevia.mldz.R;

/**
 * 海选页面
 */
public class HaiXuanActivity extends BaseFragmentActivity {

	// 最外层的fragment
	private HaiXuanFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_haixuan);
		super.onCreate(savedInstanceState);
		init();
		data();
	}
	
	@Override
	public void init() {
	}

	@Override
	public void listener() {
	}

	@Override
	public void data() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaciton = fragmentManager.beginTransaction();
		// Every onCreate builds a new fragment instance, and it replaces whatever is already in
		// R.id.container.
		fragment = new HaiXuanFragment();
		transaciton.replace(R.id.container, fragment);
		transaciton.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The field was set by data() during onCreate, which runs before onResume.
		fragment.setTitleVisible();
	}
	
}
