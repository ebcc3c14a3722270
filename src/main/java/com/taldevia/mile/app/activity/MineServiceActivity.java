/*
 * Shows a VIP service screen by building a Bundle from the launching Intent's "userName", "photo"
 * and "mileId" extras in data(), handing it to a new MineVipServiceFragment as its arguments, and
 * swapping that fragment into the mineServiceFrameLayout container.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.fragment.more.MineVipServiceFragment;
import com.taldevia.mldz.R;

public class MineServiceActivity extends BaseFragmentActivity{
	
	private MineVipServiceFragment mineVipServiceFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_service);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		
		
	}

	@Override
	protected void data() {
		mActionBar.setTitles(R.string.mine_service_tv);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaciton = fragmentManager.beginTransaction();
		mineVipServiceFragment = new MineVipServiceFragment();
		mineVipServiceFragment.setArguments(getData());
		// replace drops any fragment already in the container, so the frame holds just this new
		// instance.
		transaciton.replace(R.id.mineServiceFrameLayout, mineVipServiceFragment);
		transaciton.commit();
	}

	@Override
	protected void listener() {
		
		
	}
	
	/**
	 * getStringExtra returns null for an absent extra, so a missing key is stored as a null string
	 * rather than failing.
	 */
	private Bundle getData(){
		Intent intent=getIntent();
		Bundle bundle=new Bundle();
		bundle.putString("userName", intent.getStringExtra("userName"));
		bundle.putString("photo", intent.getStringExtra("photo"));
		bundle.putString("mileId", intent.getStringExtra("mileId"));
		return bundle;
	}

}
