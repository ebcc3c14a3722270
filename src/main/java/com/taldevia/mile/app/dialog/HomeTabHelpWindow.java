/*
 * A full-screen step-by-step guide laid over the home tabs. Each tap on the help layout moves on
 * one step and changes which hint image and tab controls are visible. pageData sets the starting
 * state with only the first hint image showing. The step counter drives the sequence, and the
 * third tap closes the guide.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class HomeTabHelpWindow extends ZPopupWindow {
	private RelativeLayout helpLayout;
	private ImageView helpIv1;
	private ImageView helpIv2;
	private ImageView helpIv3;
	private ImageView releaseBtn;
	private RadioButton homeMineBtn;

	/**
	 * Current guide step: 1 shows the first hint, 2 the second; any later value closes the window
	 * on the next tap.
	 */
	private int step = 1;

	public HomeTabHelpWindow(Activity activity, View parent) {
		int width = Utils.getScreenWidth(activity);
		int height = Utils.getScreenHeight(activity);
		init(activity, parent, R.layout.activity_newstarguide, width, height, 7);
	}

	@Override
	protected void pageInit() {
		helpLayout = (RelativeLayout) getParent().findViewById(R.id.helpLayout);
		helpIv1 = (ImageView) getParent().findViewById(R.id.helpIv1);
		helpIv2 = (ImageView) getParent().findViewById(R.id.helpIv2);
		helpIv3 = (ImageView) getParent().findViewById(R.id.helpIv3);
		releaseBtn = (ImageView) getParent().findViewById(R.id.homeReleaseImage);
		homeMineBtn = (RadioButton) getParent().findViewById(R.id.homeMineBtn);
	}

	@Override
	protected void pageData() {
		helpLayout.setVisibility(View.VISIBLE);
		helpIv1.setVisibility(View.VISIBLE);
		helpIv2.setVisibility(View.GONE);
		helpIv3.setVisibility(View.GONE);
	}

	@Override
	protected void pageListener() {
		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (step) {
				// First tap: swap to the second hint image and reveal the release button it points
				// at.
				case 1:
					helpIv1.setVisibility(View.GONE);
					helpIv2.setVisibility(View.VISIBLE);
					helpIv3.setVisibility(View.GONE);
					releaseBtn.setVisibility(View.VISIBLE);
					step++;
					break;

				// Second tap: show the third hint, hide the release button again and show the
				// "mine" tab button with the bt_more_c background.
				case 2:
					helpIv1.setVisibility(View.GONE);
					helpIv2.setVisibility(View.GONE);
					helpIv3.setVisibility(View.VISIBLE);
					releaseBtn.setVisibility(View.GONE);
					homeMineBtn.setVisibility(View.VISIBLE);
					homeMineBtn
							.setBackgroundResource(R.drawable.bt_more_c);
					step++;
					break;

				// Third tap: step is now 3, so the guide closes.
				default:
					close();
					break;
				}
			}
		});
	}
}
