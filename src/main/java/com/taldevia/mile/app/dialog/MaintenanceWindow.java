/*
 * A full-width popup, wrapping its content height, that shows a maintenance notice with one
 * button. It is anchored to a fresh View built from the activity rather than to a view supplied by
 * the caller. Pressing the button always closes the popup. Before closing, it opens
 * ApplyContentActivity with the extra "type" set to true, but only when the current user's
 * getIsGirl() is true.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taldevia.mile.app.activity.ApplyContentActivity;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class MaintenanceWindow extends ZPopupWindow {
	private Activity mActivity;

	private Button enterBtn;

	public MaintenanceWindow(Activity activity) {
		this.mActivity = activity;
		int width = Utils.getScreenWidth(activity);
		init(activity, new View(mActivity), R.layout.layout_maintenance, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, 6);
	}

	@Override
	protected void pageInit() {
		enterBtn = (Button) getParent().findViewById(R.id.enterBtn);
	}

	@Override
	protected void pageData() {
	}

	@Override
	protected void pageListener() {
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only users for whom getIsGirl() is true are sent on to ApplyContentActivity;
				// others just see the popup close.
				if (MesUser.getInstance().getIsGirl()) {
					Intent intent = new Intent();
					intent.setClass(mActivity, ApplyContentActivity.class);
					intent.putExtra("type", true);
					mActivity.startActivity(intent);
				}
				close();
			}
		});
	}
}
