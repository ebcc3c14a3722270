/*
 * A small 75 by 45 dip popup that shows the loading layout. All three page hooks are empty, so it
 * has no view binding, data or listeners beyond what the layout itself provides.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class LoadingWindow extends ZPopupWindow {
	private RotateAnimation animation;
	
	public LoadingWindow(Activity activity, View parent) {
		int width = Utils.convertDipOrPx(activity, 75);
		int height = Utils.convertDipOrPx(activity, 45);
		init(activity, parent, R.layout.layout_loading, width,
				height, 7);
	}

	@Override
	protected void pageInit() {
		
	}

	@Override
	protected void pageData() {
		
	}

	@Override
	protected void pageListener() {

	}
	

}
