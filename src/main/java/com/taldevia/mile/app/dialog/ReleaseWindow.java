/*
 * Full-screen popup offering actions: chat, convert centre, task centre, photo, video and voice.
 * `pageInit` looks up the views and creates the `Handler`; `pageData`, `pageListener` and the
 * delayed helpers all depend on those, so it must run first. `pageData` centres a 260 x 380 dp box
 * on screen by setting margins. Most action buttons start an activity and then close the popup one
 * second later, while the background and close button close it at once. `toShake` and `getDown2Up`
 * build a slide-up-and-wobble animation for a button.
 */
package com.taldevia.mile.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.activity.ApplyContentPhotoActivity;
import com.taldevia.mile.app.activity.ConvertCenterActivity;
import com.taldevia.mile.app.activity.ReleaseVideoActivity;
import com.taldevia.mile.app.activity.ReleaseVoicePicActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;

public class ReleaseWindow extends ZPopupWindow {

	private Activity mActivity;

	private Handler handler;

	private RelativeLayout backLayout;
	
	private LinearLayout imageLayout;

	private LinearLayout chatBtn;
	
	private LinearLayout converBtn;

	private LinearLayout taskBtn;
	
	private LinearLayout photoBtn;
	
	private LinearLayout videoBtn;
	
	private LinearLayout soundBtn;

	private ImageView closeBtn;
	
	private String roomId;
	
	private boolean isLogin;

	private static final int LOGOUT_RESULTCODE = 1000;
	private RelativeLayout.LayoutParams layoutParams;

	public ReleaseWindow(Activity activity, View layout) {
		mActivity = activity;
		int width = Utils.getScreenWidth(activity);
		int height = Utils.getScreenHeight(activity);
		init(activity, layout, R.layout.layout_release, width, height, 8);
	}

	@SuppressLint("WrongViewCast")
	protected void pageInit() {
		backLayout = (RelativeLayout) getParent().findViewById(R.id.backLayout);
		imageLayout = (LinearLayout) getParent().findViewById(R.id.imageLayout);
		chatBtn = (LinearLayout) getParent().findViewById(R.id.chatBtn);
		converBtn = (LinearLayout) getParent().findViewById(R.id.converBtn);
		taskBtn = (LinearLayout) getParent().findViewById(R.id.taskBtn);
		photoBtn = (LinearLayout) getParent().findViewById(R.id.photoBtn);
		videoBtn = (LinearLayout) getParent().findViewById(R.id.videoBtn);
		soundBtn = (LinearLayout) getParent().findViewById(R.id.soundBtn);

		closeBtn = (ImageView) getParent().findViewById(R.id.closeBtn);

		// Created on the thread running `pageInit`, so posted runnables run on that thread.
		handler = new Handler();
	}

	/**
	 * Suppose `convertDipOrPx` returns 780 and 1140 on a 1080 x 1920 screen. Then `startX` = 540 -
	 * 390 = 150 and `startY` = 960 - 570 = 390.
	 */
	protected void pageData() {
		int maxWidth = Utils.convertDipOrPx(mActivity, 260);
		int maxHeight = Utils.convertDipOrPx(mActivity, 380);
		int startX = Utils.getScreenWidth(mActivity) / 2 - maxWidth / 2;
		int startY = Utils.getScreenHeight(mActivity) / 2 - maxHeight / 2;
		int maginTop = Utils.convertDipOrPx(mActivity, 20);
		layoutParams = (RelativeLayout.LayoutParams) imageLayout
				.getLayoutParams();
		// A top margin of `startY` puts `imageLayout` at the top edge of the centred box.
		layoutParams.setMargins(0, startY, 0, 0);
		imageLayout.setLayoutParams(layoutParams);

		layoutParams = (RelativeLayout.LayoutParams) chatBtn.getLayoutParams();
		// `chatBtn` gets a left margin of `startX` and a top margin of 20 dp.
		layoutParams.setMargins(startX, maginTop, 0, 0);
		chatBtn.setLayoutParams(layoutParams);

	}

	protected void pageListener() {

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}

		});
		
		chatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only when `MesUser` reports `getIsGirl()` true does this open a chat with the
				// user's own uid, name and head and then send invitations. Otherwise it just
				// closes.
				if (MesUser.getInstance().getIsGirl()) {
					ChatUtils.getInstance(mActivity)
							.startChat(MesUser.getInstance().getUid(),
									MesUser.getInstance().getNname(),
									MesUser.getInstance().getUserHead(), "", true);
					ChatUtils.getInstance(mActivity).invitePeopleToTalk();
				} 
				closeWindow();
			}
		});

		converBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = MesUser.getInstance().getUid();
				// The cached profile is used only in the non-girl branch. There, a missing profile
				// or a non-numeric `wealthLevel` throws before any activity starts.
				UserProfileResp userProfile = CacheUtils.getInstance(getActivity()).getUserProfileRespData(userId);
				if (MesUser.getInstance().getIsGirl()) {
					Intent intent = new Intent();
					intent.setClass(mActivity, ConvertCenterActivity.class);
					// Girls are passed level -1 instead of a wealth level.
					intent.putExtra("level", -1);
					mActivity.startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.setClass(mActivity, ConvertCenterActivity.class);
					int userLevel = Integer.parseInt(userProfile.data.wealth.wealthLevel);
					intent.putExtra("level", userLevel);
					mActivity.startActivity(intent);
				}
				closeWindow();
			}

		});

		taskBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatUtil.statisic(mActivity, 28);
				Utils.openActivity(mActivity, TaskCenterActivity.class);
				closeWindow();
			}
		});

		photoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,ApplyContentPhotoActivity.class);
				// Opens the photo screen with `isModify` set to true.
				intent.putExtra("isModify", true);
				mActivity.startActivity(intent);
				closeWindow();
			}
		});
		
		videoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openActivity(mActivity,ReleaseVideoActivity.class);
				closeWindow();
			}
		});
		
		soundBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.openActivity(mActivity,ReleaseVoicePicActivity.class);
				closeWindow();
			}
		});
		
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * Defers `close()` by 1000 ms through the handler. The background and close button call
	 * `close()` directly instead.
	 */
	private void closeWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				close();
			}
		}, 1000);
	}

	public void show() {
		super.show();
	}
	
	/**
	 * Starts the `getDown2Up` animation on `btn` after `time` milliseconds.
	 */
	private void toShake(final LinearLayout btn, long time) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				btn.startAnimation(getDown2Up());

			}
		}, time);
	}
	
	/**
	 * `AnimationSet(false)` lets each translation keep its own interpolator, and both start
	 * together. The first slides the view up from half the screen height below to its place over
	 * 1000 ms with mild acceleration (0.2). The second swings it vertically by up to 10 px, three
	 * cycles in 300 ms, ending at zero offset.
	 */
	private Animation getDown2Up() {
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation trans = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, Utils.getScreenHeight(mActivity) / 2,
					Animation.ABSOLUTE, 0.0f);
			trans.setDuration(1000);
			AccelerateInterpolator interpolator = new AccelerateInterpolator(0.2f);
			trans.setInterpolator(interpolator);
			animationSet.addAnimation(trans);

			trans = new TranslateAnimation(Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					10.0f);

			trans.setDuration(300);
			trans.setInterpolator(new CycleInterpolator(3.0f));
			animationSet.addAnimation(trans);
			return animationSet;
	}

}
