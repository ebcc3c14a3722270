/*
 * Lazily creates one fragment per home tab, keyed by the tab button's view id, and caches it so
 * switching tabs reuses the same instance until clear() drops them all. The message tab receives
 * the count from setMessageSize when it is first created, and the mine tab picks one of two
 * fragment types by MesUser's getIsGirl flag.
 */
package com.taldevia.mile.app.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.action.HomeActionManagerFragment;
import com.taldevia.mile.app.fragment.home.HomeFragment;
import com.taldevia.mile.app.fragment.home.HomeMessageFragment;
import com.taldevia.mile.app.fragment.more.HomeMineStarFragment;
import com.taldevia.mile.app.fragment.more.HomeMineUserFragment;
import com.taldevia.mldz.R;

/**
 * 首页各tab的fragment管理类
 */
public class HomeTabManager {
	// 单例
	private static HomeTabManager instance;
	private HomeFragment homeFragment;
	private HomeActionManagerFragment homeActionManagerFragment;
	private HomeMessageFragment homeMessageFragment;
	private HomeMineUserFragment homeMineUserFragment;
	private HomeMineStarFragment homeMineStarFragment;
	private int messageSize;

	/**
	 * Created on first call and shared afterwards.
	 */
	public static HomeTabManager getInstance() {
		if (instance == null) {
			instance = new HomeTabManager();
		}
		return instance;
	}
	
	/**
	 * 
	 * @param size 消息条数
	 */
	public void setMessageSize(int size){
		// Takes effect only if set before the message fragment is first created; an existing
		// fragment keeps the arguments it was built with.
		this.messageSize=size;
	}
	
	/**
	 * 获取消息fragment
	 */
	public HomeMessageFragment getHomeMessageFragment(){
		return homeMessageFragment;
	}

	/**
	 * 获取男用户的fragment
	 */
	public HomeMineUserFragment getHomeMineUserFragment(){
		return homeMineUserFragment;
	}
	
	/**
	 * 获取女用户的fragment
	 */
	public HomeMineStarFragment getHomeMineStarFragment(){
		return homeMineStarFragment;
	}
	
	public HomeActionManagerFragment getHomeActionManagerFragment(){
		return homeActionManagerFragment;
	}

	/**
	 * id is a tab button's view id; any other id returns null. The bundle is used only when the
	 * message fragment is created.
	 */
	public Fragment getFragmentByIndex(int id) {
		Bundle bundle=new Bundle();
		Fragment fragment = null;
		switch (id) {
		case R.id.homeIndexBtn:// home主页
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			fragment = homeFragment;
			break;
		case R.id.homeMsgBtn:// 消息
			if (homeMessageFragment == null) {
				homeMessageFragment = new HomeMessageFragment();
				// Arguments are attached only for a positive count, so with 0 the fragment gets no
				// "size" argument.
				if(messageSize>0){
					bundle.putInt("size", messageSize);
					homeMessageFragment.setArguments(bundle);
				}
			}
			fragment = homeMessageFragment;
			break;
		case R.id.homeActionBtn: // 活动
			if (homeActionManagerFragment == null) {
				homeActionManagerFragment = new HomeActionManagerFragment();
			}
			fragment = homeActionManagerFragment;
			break;
		case R.id.homeMineBtn:// 我的
			// The flag is read on every call, so if it changes both fragment types can end up
			// cached.
			if(!MesUser.getInstance().getIsGirl()){
				if(homeMineUserFragment==null){
					homeMineUserFragment=new HomeMineUserFragment();
				}
				fragment = homeMineUserFragment;
			}else{
				if(homeMineStarFragment==null){
					homeMineStarFragment=new HomeMineStarFragment();
				}
				fragment = homeMineStarFragment;
			}
			break;
		}
		return fragment;
	}
	
	/**
	 * 清空5个fragment的缓存
	 */
	public void clear(){
		// messageSize is kept, so fragments recreated after this still receive the last count set.
		homeFragment=null;
		homeActionManagerFragment=null;
		homeMessageFragment=null;
		homeMineUserFragment=null;
		homeMineStarFragment=null;
	}
}
