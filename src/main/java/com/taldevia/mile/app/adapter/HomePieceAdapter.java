/*
 * Supplies four home-page tab fragments to a ViewPager, along with titles for the pager indicator.
 * The fragments are created once in the constructor and returned by position. The fragments array
 * and titleList must stay in the same index order, and the page count comes from titleList.
 * setProvince can swap the fourth title for a province name.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldevia.mile.app.fragment.home.FansStarsFragment;
import com.taldevia.mile.app.fragment.home.HaiXuanFragment;
import com.taldevia.mile.app.fragment.home.TongchengFragment;
import com.taldevia.mile.app.fragment.home.XinXiuFragment;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePieceAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private Fragment[] fragments;
	private FansStarsFragment fansStarsFragment;
	private XinXiuFragment xinXiuFragment;
	private TongchengFragment tongchengFragment;
	private HaiXuanFragment haixuanFragment;
	public List<String> titleList = new ArrayList<String>();
	private Context context;

	public HomePieceAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context=context;
		titleList.add("蜜星");
		titleList.add("海选");
		titleList.add("新秀");
		titleList.add( "同城");
		
		fansStarsFragment = new FansStarsFragment();
		xinXiuFragment = new XinXiuFragment();
		tongchengFragment = new TongchengFragment();
		haixuanFragment =new HaiXuanFragment();
		// Array order differs from the field order and must match titleList: stars, haixuan,
		// xinxiu, tongcheng.
		fragments = new Fragment[] { fansStarsFragment,  haixuanFragment, xinXiuFragment, tongchengFragment };
	}

	public void setProvince(String province){
		// Only a non-empty province replaces the title at index 3, so the count stays four; the
		// province is saved to the cache in every case, null or empty included.
		if(province !=null && !province.equals("")){
			titleList.remove(3);
			titleList.add(3, province);
		}
		CacheUtils.getInstance(context).saveProvince(province);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments[position];
		return fragment;
	}

	@Override
	public int getCount() {
		return titleList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}

	@Override
	public int getIconResId(int index) {
		// Every tab reports icon id 0.
		return 0;
	}
}
