/*
 * Wraps the retry button of a loading-failure view and forwards its clicks to a callback that the
 * caller sets.
 */
package com.taldevia.mile.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.taldevia.mldz.R;

/**
 * 
 * 显示加载失败，重新加载
 *
 */
public class LoadingFailView {

	private Activity mActivity;
	private View mParent;
	private Button refBtn;
	
	public LoadingFailView(Activity mActivity, View mParent) {
		this.mActivity = mActivity;
		this.mParent = mParent;
		init();
	}
	
	private void init() {
		// With no parent view, the button is looked up in the activity's whole layout; otherwise
		// it is looked up only inside the parent.
		if (mParent == null) {
			refBtn = (Button) mActivity.findViewById(R.id.refBtn);
		} else {
			refBtn = (Button) mParent.findViewById(R.id.refBtn);
		}
		refBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks made before setOnRefClick is called are ignored.
				if (onRefClick != null) {
					onRefClick.refClick();
				}
			}
		});
	}
	
	private OnRefClick onRefClick;

	/** 重新加载 回调事件 */
	public void setOnRefClick(OnRefClick onRefClick) {
		this.onRefClick = onRefClick;
	}


	public interface OnRefClick {
		public void refClick();
	}
	
	
}
