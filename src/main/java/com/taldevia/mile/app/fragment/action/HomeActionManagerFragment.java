/*
 * Hosts a three-page ViewPager under three text tabs with a sliding cursor image. Tab clicks set
 * the pager item and recolor the tabs. Any page change, whether by swipe or by a click that moves
 * the page, reaches pageSelect through the listener, which slides the cursor, recolors the tabs
 * and pauses playing media. An isAttetion argument opens page 1 first, and onDestroy broadcasts
 * broadcast_destroybroadcast.
 */
package com.taldevia.mile.app.fragment.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.ActionManagerAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.manager.VideoMediaPlayerManager;
import com.taldevia.mile.app.manager.VoiceMediaPlayerManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

public class HomeActionManagerFragment extends BaseFragment {    

	private TextView feedHotBtn,feedFavBtn, feedNewBtn;
	private ImageView cursor;
	
	private ViewPager vViewPager; // viewpager
	private int currIndex = 0;// 当前索引
	/**
	 * Cursor step per tab, taken from Utils.convertDipOrPx for 60; tab n sits n steps from the
	 * start.
	 */
	private int cursorWidth;
	private ActionManagerAdapter actionManagerAdapter;
	private boolean isAttetion = false;//是否要进入关注刷新

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity); 
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_action_manager, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		feedHotBtn = (TextView) findView(view, R.id.feedHotBtn);
		feedFavBtn = (TextView) findView(view, R.id.feedFavBtn);
		feedNewBtn = (TextView) findView(view, R.id.feedNewBtn);
		cursor     = (ImageView) findView(view, R.id.cursor);
		vViewPager = (ViewPager) findView(view, R.id.home_action_viewpager);
		actionManagerAdapter = new ActionManagerAdapter(getChildFragmentManager());
		mActionBar = (OFActionBar) findView(view, R.id.actionBar);
		cursorWidth = Utils.convertDipOrPx(getActivity(), 60);
		vViewPager.setAdapter(actionManagerAdapter);
		// Arguments are optional; without them isAttetion stays false and page 0 shows.
		if(getArguments() != null){
			isAttetion = getArguments().getBoolean("isAttetion", false);//是否要关注作为默认刷新
		}
		// This runs before the page-change listener is set, so pageSelect is called directly to
		// move the cursor, tab color and pager to index 1; the progress dialog is also stopped
		// here.
		if(isAttetion){
			currIndex = 1;
			pageSelect(currIndex, 1);
			Utils.stopProgressDialog(); //要去关注的
		}
		vViewPager.setOnPageChangeListener(new ViewPageChangeListener());

		
		feedHotBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the item fires onPageSelected, which runs pageSelect; setTabSelected
				// recolors the tabs at once, even when the page doesn't change.
				vViewPager.setCurrentItem(0);
				setTabSelected(0);
			}
		});
		feedFavBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vViewPager.setCurrentItem(1);
				setTabSelected(1);
			}
		});
		
		feedNewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vViewPager.setCurrentItem(2);
				setTabSelected(2);
			}
		});
	}
	
	/**
	 * Slides the cursor from tab currIndexs to tab position and makes position current. Example:
	 * with cursorWidth 180, going from 0 to 2 moves x from 0 to 360 over 300 ms, and setFillAfter
	 * keeps the image at 360 afterwards.
	 */
	private void pageSelect(int currIndexs, int position) {
		Animation animation = new TranslateAnimation(cursorWidth * currIndexs, cursorWidth * position, 0, 0);
		this.currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
		setTabSelected(position);
		vViewPager.setCurrentItem(position);
		
		VideoMediaPlayerManager.getInstance().pauseAllVideo();
		VoiceMediaPlayerManager.getInstance().pauseAllVoice();
		Utils.sendBroadcast(getActivity(), "broadcast_pause_all_media");
	}
	
	@Override
	public void onDestroy() {
		Intent intent = new Intent("broadcast_destroybroadcast");
		activity.sendBroadcast(intent);	
		super.onDestroy();
	}

	/**
	 * 页面切换监听器
	 * 
	 */
	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
	    public void onPageScrollStateChanged(int i){
			// At every scroll state change, the music service command action is broadcast with
			// command pause.
			Intent localIntent = new Intent("com.android.music.musicservicecommand");
			localIntent.putExtra("command", "pause");
			getActivity().sendBroadcast(localIntent);		
			
		}
		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			pageSelect(currIndex, position);
		}
	}

	/**
	 * Resets all three tabs to 0xffffcccc, then sets the tab at index to 0xffffffff; an index
	 * outside 0-2 leaves every tab reset.
	 */
	private void setTabSelected(int index) {
		feedHotBtn.setTextColor(0xffffcccc);
		feedFavBtn.setTextColor(0xffffcccc);
		feedNewBtn.setTextColor(0xffffcccc);
		switch (index) {
		case 0: {
			feedHotBtn.setTextColor(0xffffffff);
			break;
		}
		case 1: {
			feedFavBtn.setTextColor(0xffffffff);
			break;
		}
		case 2: {
			feedNewBtn.setTextColor(0xffffffff);
			break;
		}
		default:
			break;
		}
	}	
}
