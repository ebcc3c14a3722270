/*
 * A MediaController whose constructors only pass through and whose show overrides are empty, so
 * calls to show it do nothing.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * 视频播放控制类，屏蔽MediaController的显示
 */
public class ZMediaController extends MediaController {

	public ZMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	public ZMediaController(Context context) {
		super(context);
	}

	/**
	 * Both overloads are replaced, so the timeout variant shows nothing either.
	 */
	@Override
	public void show() {}
	
	@Override
	public void show(int timeout) {}

}
