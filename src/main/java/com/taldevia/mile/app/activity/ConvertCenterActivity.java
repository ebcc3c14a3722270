/*
 * Hosts a ConvertCenterFragment and a right-hand "管理" button that opens ConvertSetActivity. Setup
 * runs in the base class's data() hook, which passes the starting Intent's "level" extra (0 if
 * absent) to a new fragment and places it in the convertCenter container.
 */
package com.taldevia.mile.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.fragment.more.ConvertCenterFragment;
import com.taldevia.mldz.R;

public class ConvertCenterActivity extends BaseFragmentActivity{

	private ConvertCenterFragment convertCenterFragment;
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_convert);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init() {
		
	}
	
	@Override
	protected void data() {
		setTitles("兑换中心");
		// Kept so the button's click listener can start the next activity from this activity.
		context = this;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaciton = fragmentManager.beginTransaction();
		
		convertCenterFragment = new ConvertCenterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("level", getIntent().getIntExtra("level", 0));
		convertCenterFragment.setArguments(bundle);
		// replace swaps out any fragment already in the container instead of stacking another on
		// top.
		transaciton.replace(R.id.convertCenter, convertCenterFragment);
		
		transaciton.commit();
		
		mActionBar.setRightBtnStr("管理", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ConvertSetActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void listener() {
		
	}

}
