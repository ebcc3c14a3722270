/*
 * Shows a full-screen popup with six action buttons and, when ad data is cached, an ad banner
 * across the top. pageInit binds the views and reads the cached user profile to set a maintenance
 * flag. pageData places the banner 100 ms later, and pageListener wires the button clicks. While
 * maintenance is set, the chat, exchange, task, video and voice buttons open MaintenanceWindow and
 * close at once; otherwise they launch their screen and close after one second. show() slides the
 * buttons in on a stagger, and the back area and close button slide them out before closing.
 */
package com.taldevia.mile.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.activity.ConvertCenterActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.ReleaseVideoActivity;
import com.taldevia.mile.app.activity.ReleaseVoicePicActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.view.AdvView;
import com.taldevia.mldz.R;

/**
 * 明星发布弹出框
 */
public class StarReleaseWindow extends ZPopupWindow {
	private Activity mActivity;
	/**
	 * Set only in pageInit from the cached starBasicInfor.state: "1" makes it true, "2" makes it
	 * false, and any other value or a missing profile leaves it at its current value, which starts
	 * as false.
	 */
	private boolean isMaintenance = false;// 是否维护
	
	private RelativeLayout backLayout;
	private LinearLayout chatBtn;// 聊天
	private LinearLayout converBtn;// 兑换
	private LinearLayout taskBtn;// 任务
	private LinearLayout chargeBtn;// 充币
	private LinearLayout videoBtn;// 发视频
	private LinearLayout soundBtn;// 发语音
	private ImageView closeBtn;// 关闭
	private Handler handler;
	private UserProfileResp userProfileResp;
	private MaintenanceWindow maintenanceWindow;
	
	private View advLayout;
	private AdvView advView;

	public StarReleaseWindow(Activity activity, View view) {
		mActivity = activity;
		int width = Utils.getScreenWidth(activity);
		int height = Utils.getScreenHeight(activity);
		// The popup is sized to the whole screen width and height.
		init(activity, view, R.layout.layout_star_release, width, height,
				8);
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void pageInit() {
		backLayout = (RelativeLayout) getParent().findViewById(R.id.backLayout);
		chatBtn = (LinearLayout) getParent().findViewById(R.id.chatBtn);
		converBtn = (LinearLayout) getParent().findViewById(R.id.converBtn);
		taskBtn = (LinearLayout) getParent().findViewById(R.id.taskBtn);
		chargeBtn = (LinearLayout) getParent().findViewById(R.id.chargeBtn);
		videoBtn = (LinearLayout) getParent().findViewById(R.id.videoBtn);
		soundBtn = (LinearLayout) getParent().findViewById(R.id.soundBtn);
		closeBtn = (ImageView) getParent().findViewById(R.id.closeBtn);
		advLayout = getParent().findViewById(R.id.advLayout);
		
		// Shared by closeWindow and every show/exit animation, so pageInit must run before show()
		// or any click uses it.
		handler = new Handler();
		
		maintenanceWindow = new MaintenanceWindow(mActivity);
		
		// The profile is looked up by the current user's uid; a null result skips the state check
		// below.
		userProfileResp = CacheUtils.getInstance(mActivity).getUserProfileRespData(MesUser.getInstance().getUid());
		if (userProfileResp != null && userProfileResp.data != null
				&& userProfileResp.data.starBasicInfor != null) {
			String state = userProfileResp.data.starBasicInfor.state;
			if (TextUtils.equals(state, "1"))
				isMaintenance = true;
			else if (TextUtils.equals(state, "2"))
				isMaintenance = false;
		}
	}

	@Override
	protected void pageData() {
		
		// The banner setup runs 100 ms later on a separate Handler, so the window's visible frame
		// is read at that later point.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				TAdvInfo resp = CacheUtils.getInstance(getActivity()).getUserAdvData();
				// With no cached ads, or an empty item list, advLayout is left as the layout
				// defines it and no AdvView is created.
				if (resp == null || resp.items(true).size() <= 0)
					return;
				Rect frame = new Rect();
				mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// The status bar height is taken from the top of the visible frame; a value of 0
				// or less falls back to 20 dp.
				int statusBarHeight = frame.top;
				if(statusBarHeight <= 0) {
					statusBarHeight = Utils.convertDipOrPx(mActivity, 20);
				}
				advLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advLayout.getLayoutParams();
				lp.topMargin = statusBarHeight;
				lp.width = Utils.getScreenWidth(mActivity);
				// Height follows the ad's aspect ratio at full screen width; for example, a 1080
				// px screen and a 640x200 ad give 1080 * 200 / 640 = 337.5, truncated to 337. The
				// float factor keeps the division from being integer division.
				lp.height = (int) (lp.width * 1.0f * resp.height / resp.width);
				advLayout.setLayoutParams(lp);
				advView = new AdvView(mActivity, advLayout, resp, true);
				advView.setWhichPageGoto(512);
			}
		}, 100);
	}

	@Override
	protected void pageListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The longest exit is soundBtn at 350 ms offset plus 400 ms, ending at 750 ms,
				// which is before closeWindow closes the popup at 1000 ms.
				exitAll();
				closeWindow();
			}
		});
		
		chatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMaintenance) {
					maintenanceWindow.show();
					// The maintenance path closes immediately, with no exit animation and no
					// one-second delay.
					close();
				} else {
					// 聊天
					if (MesUser.getInstance().getIsGirl()) {
						ChatUtils.getInstance(mActivity).startChat(MesUser.getInstance().getUid(),
								MesUser.getInstance().getNname(),
								MesUser.getInstance().getUserHead(), "", true);
						// 邀请对方聊天
						ChatUtils.getInstance(mActivity).invitePeopleToTalk();
					}
					closeWindow();
				}
			}
		});

		converBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMaintenance) {
					maintenanceWindow.show();
					close();
				} else {
					// 兑换中心
					int userLevel = 0;
					String userId = MesUser.getInstance().getUid();
					UserProfileResp resp = CacheUtils.getInstance(getActivity()).getUserProfileRespData(userId);
					if (resp == null || resp.data == null) {
						userLevel = 0;
					} else if (TextUtils.equals(resp.data.role, "STAR")) {
						userLevel = Integer.parseInt(resp.data.starcharts.mi_level);
					} else if (TextUtils.equals(resp.data.role, "USER")) {
						userLevel = Integer.parseInt(resp.data.wealth.wealthLevel);
					}
					
					Intent intent = new Intent();
					intent.setClass(mActivity, ConvertCenterActivity.class);
					intent.putExtra("level", userLevel);
					mActivity.startActivity(intent);
					closeWindow();
				}
			}
		});

		taskBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isMaintenance) {
					maintenanceWindow.show();
					close();
				} else {
					StatUtil.statisic(mActivity, 28);
					// 任务中心
					Utils.openActivity(mActivity, TaskCenterActivity.class);
					closeWindow();
				}
			}
		});

		chargeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Recharge ignores the maintenance flag and only checks for a non-empty uid.
				// Without one it shows a toast, and it closes after the delay in both cases.
				if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
					StatUtil.statisic(mActivity, 29);
					// 充币
					Intent intent = new Intent();
					intent.setClass(mActivity, RechargeFeeActivity.class);
					intent.putExtra("level", MesUser.getInstance().getLevel());
					intent.putExtra("mibi", MesUser.getInstance().getMoney());
					mActivity.startActivity(intent);
				} else {
					Utils.showToast(mActivity.getApplicationContext(),
							mActivity.getResources().getString(R.string.no_message));
				}
				closeWindow();
			}
		});

		videoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMaintenance) {
					maintenanceWindow.show();
					close();
				} else {
					// 发视频
					Utils.openActivity(mActivity, ReleaseVideoActivity.class);
					closeWindow();
				}
			}
		});

		soundBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMaintenance) {
					maintenanceWindow.show();
					close();
				} else {
					// 发语音
					Utils.openActivity(mActivity, ReleaseVoicePicActivity.class);
					closeWindow();
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAll();
				closeWindow();
			}
		});
	}

	/**
	 * Closes through the shared handler after 1000 ms, leaving room for the exit animations and
	 * for the launched activity to start.
	 */
	private void closeWindow() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				close();
			}
		}, 1000);
	}
	
	@Override
	public void show() {
		// The buttons are animated only after the superclass has shown the window.
		super.show();
		showAll();
	}

	private void showAll() {
		// Start offsets are 0 ms for converBtn, 150 ms for taskBtn and chatBtn, 200 ms for
		// chargeBtn and videoBtn, and 350 ms for soundBtn, so buttons with the same offset arrive
		// together.
		show(converBtn, 0l);
		show(taskBtn, 150l);
		show(chargeBtn, 200l);
		show(chatBtn, 150l);
		show(videoBtn, 200l);
		show(soundBtn, 350l);
	}
	
	private void show(final LinearLayout btn, final long delay){
		// Posting defers startAnimation to the handler's next pass instead of running it inside
		// show().
		handler.post(new Runnable() {

			@Override
			public void run() {
				btn.startAnimation(getShowAnim(delay));
			}
		});
	}
	
	private Animation getShowAnim(long delay){
		AnimationSet animationSet = new AnimationSet(false);
		// Each button slides up from one screen height below its place to its place over 400 ms,
		// starting after its own offset.
		TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0,Utils.getScreenHeight(mActivity), 0);
		translateAnimation1.setStartOffset(delay);
		translateAnimation1.setDuration(400);
		translateAnimation1.setInterpolator(new AccelerateInterpolator(0.5f));
		animationSet.addAnimation(translateAnimation1);

		// When the slide ends at delay + 400 ms, this oscillates the button by up to 0.7 px for
		// two cycles over 300 ms. AnimationSet(false) lets each child keep its own interpolator.
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0,0, 0.7f);
		translateAnimation2.setDuration(300);
		translateAnimation2.setInterpolator(new CycleInterpolator(2.0f));
		translateAnimation2.setStartOffset(delay + 400);
		animationSet.addAnimation(translateAnimation2);
		
		return animationSet;
	}
	
	private void exitAll(){
		exit(converBtn, 0l);
		exit(taskBtn, 150l);
		exit(chargeBtn, 200l);
		exit(chatBtn, 150l);
		exit(videoBtn, 200l);
		exit(soundBtn, 350l);
	}
	
	private void exit(final LinearLayout btn, final long delay){
		handler.post(new Runnable() {

			@Override
			public void run() {
				btn.startAnimation(getExitAnim(delay));
			}
		});
	}
	
	private Animation getExitAnim(long delay){
		// The button moves up by one screen height. setFillAfter keeps it off-screen once the
		// animation ends, instead of snapping it back before the window closes.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, - Utils.getScreenHeight(mActivity));
		translateAnimation.setStartOffset(delay);
		translateAnimation.setDuration(400);
		translateAnimation.setInterpolator(new AccelerateInterpolator(0.5f));
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}
	
}
