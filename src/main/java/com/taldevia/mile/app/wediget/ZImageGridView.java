/*
 * Wraps an inflated picture layout in a FrameLayout and hands out its grid view and lock overlay
 * through getters, both looked up once in init, which every constructor calls.
 */
package com.taldevia.mile.app.wediget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taldevia.mldz.R;

/** 动态中图片视图 */
public class ZImageGridView extends FrameLayout {

	private View parent;
	private NoScrollGridView gridView;
	private Activity mActivity;
	private Context mContext;
	private RelativeLayout lockLayout;

	public ZImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ZImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZImageGridView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		// Inflated without a parent and added as the only child, so the lookups below search that
		// inflated tree.
		parent = LayoutInflater.from(context).inflate(R.layout.include_action_picture, null);
		addView(parent);
		this.gridView = (NoScrollGridView) parent.findViewById(R.id.action_star_gridview);
		this.lockLayout = (RelativeLayout)parent.findViewById(R.id.pic_lock_img);
	}
	
	/**
	 * Returns the grid from the inflated layout, which this view holds; callers fill it themselves.
	 */
	public NoScrollGridView getGridView(){
		return gridView;
	}
	/**
	 * Returns the lock overlay found in init; callers decide when it is shown.
	 */
	public RelativeLayout getLockLayout(){
		return lockLayout;
	}
}
