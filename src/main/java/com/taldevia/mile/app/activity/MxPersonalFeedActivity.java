/*
 * Shows one star's feed. The star name and id come from the "starName" and "starId" extras. The
 * title is the name followed by a fixed suffix, and a MxFeedStarFragment given the id is placed
 * into the layout container. The back button finishes, and destruction sends a
 * "broadcast_destroybroadcast" broadcast through Utils.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.fragment.action.MxFeedStarFragment;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

public class MxPersonalFeedActivity extends BaseFragmentActivity{
	
	private OFActionBar titleBar;
	
	private String mStarName;
	
	private String mStarId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mxpersonal_feed);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void init() {
		// data() and listener() both dereference titleBar, so it must be assigned before either
		// runs.
		titleBar=(OFActionBar) findViewById(R.id.titleBar);
	}

	@Override
	protected void data() {
		mStarName=getIntent().getStringExtra("starName");
		mStarId=getIntent().getStringExtra("starId");
		// String concatenation turns a missing name into the text "null" ahead of the suffix.
		titleBar.setTitles(mStarName+"的动态");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaciton = fragmentManager.beginTransaction();
		MxFeedStarFragment fragment = new MxFeedStarFragment();
		fragment.setStarId(mStarId);
		transaciton.replace(R.id.layout, fragment);
		transaciton.commit();
	}

	@Override
	protected void listener() {
		titleBar.setLeftBtnLitener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent on every destruction of this activity, after the superclass teardown.
		Utils.sendBroadcast(this, "broadcast_destroybroadcast");
	}

}
