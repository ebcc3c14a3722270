/*
 * Shows HomeAttetionFragment as a full screen, passing it the launching intent's "which" extra and
 * a list flag set to true. The fragment's title is turned on each time the activity resumes.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.fragment.home.HomeAttetionFragment;
import com.taldevia.mldz.R;

public class MyAttentionActivity extends BaseFragmentActivity {
	
	private HomeAttetionFragment attentionFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attention);
		super.onCreate(savedInstanceState);
		// init and data are called after super.onCreate; data builds the fragment that onResume
		// relies on.
		init();
		data();
	}
	
	@Override
	public void init() {
		
	}

	@Override
	public void data() {
		FragmentManager mFragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		attentionFragment = new HomeAttetionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("which", this.getIntent().getStringExtra("which"));
		bundle.putBoolean("list", true);
		attentionFragment.setArguments(bundle);
		ft.replace(R.id.attention_container, attentionFragment);
		ft.commit();
	}
	 
	
	@Override
	protected void onResume() {
		super.onResume();
		// attentionFragment is set in data(), which runs from onCreate, so it exists by the first
		// onResume.
		attentionFragment.setTitleVisible(true);
	}

	@Override
	public void listener() {
	}

}
