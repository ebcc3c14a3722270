/*
 * Shows a full-screen popup with three actions (task centre, recharge and a star entry) whose
 * buttons slide up one after another when shown. When it is dismissed through the background or
 * closeBtn, they slide out upward. Every tap schedules close() one second later through a shared
 * Handler. Each show also asks the server (M351) for the user's star state and stores it in the
 * static miStarState. That state picks the star button's label and what a tap does: open the apply
 * screen, fetch profile data (M357) and open player details, or open the completion form.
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
import android.widget.TextView;

import com.taldevia.mile.app.activity.ApplyActivity;
import com.taldevia.mile.app.activity.ApplyContentActivity;
import com.taldevia.mile.app.activity.PlayerDetailsActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M351Req;
import com.taldevia.mile.app.entity.requestbean.M357Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M351Resp;
import com.taldevia.mile.app.entity.responsebean.M357Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * 用户发布
 */
public class UserReleaseWindow extends ZPopupWindow {
	private RelativeLayout layout;
	private LinearLayout taskBtn, chargeBtn, starBtn;
	private ImageView closeBtn;
	
	/**
	 * Created in pageInit; closeWindow and every show or exit animation post through it, so
	 * pageInit must have run before any of them.
	 */
	private Handler handler;
	private Activity mActivity;
	/**
	 * Cleared only while the server reports state "2", so a star tap in that state just closes the
	 * window.
	 */
	private boolean isCouldClick = true;

	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * The popup is sized to the whole screen, so the root layout covers everything behind it.
	 */
	public UserReleaseWindow(Activity activity, View view) {
		mActivity = activity;

		int width = Utils.getScreenWidth(activity);
		int height = Utils.getScreenHeight(activity);

		init(activity, view, R.layout.layout_user_release, width, height,
				8);
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void pageInit() {
		layout = (RelativeLayout) getParent().findViewById(R.id.layout);
		
		taskBtn = (LinearLayout) getParent().findViewById(R.id.taskBtn);
		chargeBtn = (LinearLayout) getParent().findViewById(R.id.chargeBtn);
		starBtn = (LinearLayout) getParent().findViewById(R.id.starBtn);
		// The label is looked up inside starBtn; setMiStarState rewrites it whenever a status
		// reply arrives.
		starTextView = (TextView) starBtn.findViewById(R.id.starTv);		

		closeBtn = (ImageView) getParent().findViewById(R.id.closeBtn);

		handler = new Handler();
	}

	@Override
	protected void pageData() {
		getUserHaiXuanStatus();
	}

	@Override
	protected void pageListener() {
		// Tapping the root view dismisses the window the same way closeBtn does.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAll();
				closeWindow();
			}
		});

		// Unlike the background and closeBtn, the three action buttons call closeWindow without
		// exitAll, so no slide-out plays for them.
		taskBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatUtil.statisic(mActivity, 28);
				Utils.openActivity(mActivity, TaskCenterActivity.class);
				closeWindow();
			}
		});

		chargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recharge needs a logged-in user: with an empty uid only a toast is shown, but
				// the window still closes.
				if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
					StatUtil.statisic(mActivity, 29);
					Intent intent = new Intent();
					intent.setClass(mActivity, RechargeFeeActivity.class);
					intent.putExtra("level", MesUser.getInstance().getLevel());
					intent.putExtra("mibi", MesUser.getInstance().getMoney());
					mActivity.startActivity(intent);
				} else {
					Utils.showToast(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.no_message));
				}

				closeWindow();
			}
		});

		starBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 2 has no case here, and isCouldClick is false then, so nothing opens;
				// closeWindow runs either way.
				if(isCouldClick){
					switch (miStarState) {
					case 1:
						// 申请为主播
						Intent intent = new Intent();
						intent.setClass(mActivity, ApplyActivity.class);
						intent.putExtra("photo", MesUser.getInstance().getUserHead());
						mActivity.startActivity(intent);
						break;
					case 3:
						// 查看用户信息
						getUserHaiXuanInfo();
						break;
					case 4:// 完善资料
						WanShanInfo();
						break;
					}
				}
				closeWindow();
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

	private void closeWindow() {
		// The 1000 ms delay outlasts the longest exit animation: starBtn starts at 250 ms and runs
		// 400 ms, ending at 650 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				close();
			}
		}, 1000);
	}

	public void show() {
		super.show();
		// The status request is asynchronous, so the star label may change a moment after the
		// buttons start rising.
		showAll();
		getUserHaiXuanStatus();
	}

	private void showAll() {
		// Offsets of 0, 150 and 250 ms make the buttons arrive one after another.
		show(chargeBtn, 0);
		show(taskBtn, 150);
		show(starBtn, 250);
	}

	private void show(final LinearLayout btn, final long delay) {
		// Posting defers startAnimation to the next pass of the looper the handler was created on.
		handler.post(new Runnable() {
			@Override
			public void run() {
				btn.startAnimation(getShowAnim(delay));
			}
		});
	}

	private Animation getShowAnim(final long delay) {
		// 动画效果
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation1 = new TranslateAnimation(
				0f, 0f, Utils.getScreenHeight(mActivity), 0f);
		translateAnimation1.setStartOffset(delay);
		translateAnimation1.setDuration(400);
		translateAnimation1.setInterpolator(new AccelerateInterpolator(0.5f));
		animationSet.addAnimation(translateAnimation1);
		// Offsets are absolute pixels, so this step shakes the button by at most 0.7 px;
		// CycleInterpolator(2) gives two full cycles over 300 ms.
		TranslateAnimation translateAnimation2 = new TranslateAnimation(
				0f, 0f, 0f, 0.7f);
		translateAnimation2.setDuration(300);
		translateAnimation2.setInterpolator(new CycleInterpolator(2f));
		translateAnimation2.setStartOffset(delay + 400);
		animationSet.addAnimation(translateAnimation2);
		return animationSet;
	}

	private void exitAll() {
		exit(chargeBtn, 0);
		exit(taskBtn, 150);
		exit(starBtn, 250);
	}

	private void exit(final LinearLayout btn, final long delay) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				btn.startAnimation(getExitAnim(delay));
			}
		});
	}

	private Animation getExitAnim(final long delay) {
		// Moves the button up by one screen height; fillAfter keeps it off screen after the
		// animation ends instead of snapping back.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				0f, 0f, 0f, -Utils.getScreenHeight(mActivity));
		translateAnimation.setStartOffset(delay);
		translateAnimation.setDuration(400);
		translateAnimation.setInterpolator(new AccelerateInterpolator(0.5f));
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	private TextView starTextView;

	/**
	 * Static, so the last fetched state is shared by every instance and stays until the next reply
	 * overwrites it; it starts at 1.
	 */
	private static int miStarState = 1; // 1申请为主播  2资料审核中  3海选中  4完善资料
	/**
	 * Maps the state to the star button's label; a value outside 1 to 4 falls back to the default
	 * text.
	 */
	private void setMiStarState() {
		switch (miStarState) {
		case 1:
			starTextView.setText("审核失败");
			break;
		case 2:
			starTextView.setText("资料审核中");
			break;
		case 3:
			starTextView.setText("海选中");
			break;
		case 4:
			starTextView.setText("请完善资料");
			break;
		default:
			starTextView.setText("我想成星");
			break;
		}
	}

	/**
	 * 获取用户审核状态
	 */
	private void getUserHaiXuanStatus() {
		M351Req req = new M351Req();
		// Only a non-null reply with data changes anything; onFailure does nothing, so the label
		// keeps its previous state.
		MesDataManager.getInstance().getData(mActivity, req, M351Resp.class, new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				if(bean != null) {
					M351Resp m351Resp = (M351Resp) bean;
					if(m351Resp.data != null) {
						// When status is not "1" the user is treated as state 1 and may tap. When
						// it is "1", an info.state outside "1" to "4" leaves the previous state
						// and click flag, but the label is still refreshed.
						if(m351Resp.data.status.equals("1")) {
							String ste = m351Resp.data.info.state;
							if(ste.equals("1")) {// 审核失败
								isCouldClick = true;
								miStarState = 1;
							}else if(ste.equals("2")) {// 资料审核中
								isCouldClick = false;
								miStarState = 2;
							}else if(ste.equals("3")) {// 海选中
								isCouldClick = true;
								miStarState = 3;
							}else if(ste.equals("4")) {// 完善资料
								isCouldClick = true;
								miStarState = 4;
							}
						} else {
							isCouldClick = true;
							miStarState = 1;
						}
						setMiStarState();
					}
				}
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {}
		});
	}
	
	/**
	 * 查看用户信息
	 */
	private void getUserHaiXuanInfo() {
		M357Req req = new M357Req();
		MesDataManager.getInstance().getData(mActivity, req, M357Resp.class, new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				// A null reply is dropped; only code "200" with data opens the details screen,
				// passing the six fields as string extras.
				M357Resp gvList = (M357Resp) bean;
				if (gvList == null)
					return;
				if (gvList.code.equals("200")) {
					if (gvList.data != null) {
						String aid = gvList.data.uid;
						String nname = gvList.data.nname;
						String head = gvList.data.head;
						String zan_nums = gvList.data.zan_nums;
						String cai_nums = gvList.data.cai_nums;
						String location = gvList.data.location;

						Intent intent = new Intent();
						intent.setClass(mActivity, PlayerDetailsActivity.class);
						intent.putExtra("nname", nname);
						intent.putExtra("head", head);
						intent.putExtra("zan_nums", zan_nums);
						intent.putExtra("cai_nums", cai_nums);
						intent.putExtra("location", location);
						intent.putExtra("aid", aid);
						mActivity.startActivity(intent);
					}
				}
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				// Only a failed request shows this toast; a reply with another code or no data is
				// ignored.
				Utils.showToast(mActivity, "查询用户信息失败");
			}
		});
	}
	
	/**
	 * 完善资料
	 */
	private void WanShanInfo() {
		// Sends the same photo extra as the state-1 apply screen, plus type set to true, to
		// ApplyContentActivity.
		Intent intent = new Intent();
		intent.setClass(mActivity, ApplyContentActivity.class);
		intent.putExtra("photo", MesUser.getInstance().getUserHead());
		intent.putExtra("type", true);
		mActivity.startActivity(intent);
	}
}
