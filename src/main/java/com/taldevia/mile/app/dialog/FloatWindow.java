/*
 * A non-focusable popup strip, one screen wide and 45 dip tall, that shows the app-wide broadcast
 * messages in a scrolling text view. It is placed at the activity's top offset plus its own
 * height. It only opens when messages are waiting and is not already showing. It closes itself
 * once the text view reports it has hidden.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.view.View;

import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.textView.BroadcastTextView;
import com.taldevia.mile.app.wediget.textView.LinkMovementMethodExt;
import com.taldevia.mldz.R;

import java.util.ArrayList;

public class FloatWindow extends ZPopupWindow {
	private BroadcastTextView broadcastTv;
	private int viewWidth;
	private Activity mActivity;
	private ArrayList<String> tmpList = new ArrayList<>();

	public FloatWindow(Activity activity, View parent) {
		mActivity = activity;
		viewWidth = Utils.getScreenWidth(activity);
		int height = Utils.convertDipOrPx(activity, 45);
		// Offsets the strip downward by Utils.getTop plus the strip height, e.g. a top of 72 px
		// and a height of 90 px put it at y = 162.
		setPosition(0, Utils.getTop(mActivity)+height);
		setOutSideTouchable(false);
		setFocusable(false);
		init(activity, parent, R.layout.view_floatlayout, viewWidth, height, 8);
	}

	@Override
	protected void pageInit() {
		broadcastTv = (BroadcastTextView) getParent().findViewById(
				R.id.broadcastTv);
	}

	@Override
	protected void pageData() {
		// Lets links inside the broadcast text respond to taps.
		broadcastTv.setMovementMethod(LinkMovementMethodExt.getInstance());
	}

	@Override
	protected void pageListener() {
		broadcastTv.setOnHiddenListener(new BroadcastTextView.OnHiddenListener() {
			@Override
			public void onHidden() {
				close();
			}
		});
	}
	
	@Override
	public void show() {
		// Showing twice is avoided and an empty message list leaves the strip closed; setData
		// fills the text before the window appears.
		if (!isShow() && HornbillApplication.broadcastInfoList.size() > 0) {
			broadcastTv.setData(mActivity);
			super.show();
		}
	}
}
