/*
 * Shows a popup offering to buy private-chat access to the user whose id is given at construction.
 * After the popup is built, setCheckCanTalkResp fills in the price, original price, duration and
 * tip text, and shows the locally cached balance. The sure button posts a purchase request for
 * that price. On success it closes the popup, lowers the cached balance and calls buySuc; a
 * refusal or a network failure calls buyFalse. Two links open the recharge and task-center
 * screens, and these leave the popup open.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.BuyChatReq;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.BuyChatResp;
import com.taldevia.mile.app.entity.response.CheckCanTalkResp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class BuyPrivateChatWindow extends ZPopupWindow {

	/**
	 * Optional; every callback site checks it for null, so a purchase still works without a
	 * listener.
	 */
	public BuyPrivateResultListener buyPrivateResultListener;

	public interface BuyPrivateResultListener {
		public void buyFalse();
		public void buySuc(BuyChatResp canTalkResp);
	}
	
	public void setBuyPrivateResultListener(BuyPrivateResultListener buyPrivateResultListener) {
		this.buyPrivateResultListener = buyPrivateResultListener;
	}

	private TextView tvMibiLeft;
	private TextView tvCharge;
	private TextView tvChargeFree;

	private TextView tvPayNum;
	private TextView tvPayTotalNum;

	private TextView tvPayTotalTime;
	private TextView tvDisCount;

	private Button btnSure;
	private Button btnClose;

	private final Activity mActivity;
	private String mUid;
	private CheckCanTalkResp mCheckCanTalkResp;

	/**
	 * Must be called after the views are bound and before the sure button is pressed, because the
	 * purchase request reads the price from this response.
	 */
	public void setCheckCanTalkResp(CheckCanTalkResp mCheckCanTalkResp) {
		this.mCheckCanTalkResp = mCheckCanTalkResp;
		if (this.mCheckCanTalkResp != null) {
			String tvPayNumStr = String.format(mActivity.getString(R.string.buy_private_1),
					mCheckCanTalkResp.data.chat.days, mCheckCanTalkResp.data.chat.buymibi);
			String tvPayTotalStr = String.format(mActivity.getString(R.string.buy_private_2),
					mCheckCanTalkResp.data.chat.orgmibi);
			String tvPayTotalTimeStr = String.format(mActivity.getString(R.string.buy_private_3),
					mCheckCanTalkResp.data.chat.days);
			tvPayNum.setText(tvPayNumStr);
			tvPayTotalNum.setText(tvPayTotalStr);
			tvPayTotalTime.setText(tvPayTotalTimeStr);
			tvDisCount.setText(mCheckCanTalkResp.data.chat.tipmsg);
			// 设置删除线
			tvPayTotalNum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// 个人账号信息
			int money = MesUser.getInstance().getMoney();
			// The balance comes from the MesUser singleton's cached value, not from the server
			// response.
			tvMibiLeft.setText("" + money);
			// The struck-through original price is hidden when there is no discount, e.g. buymibi
			// 50 and orgmibi 50; with 30 and 50, both show and 50 is struck through.
			if (mCheckCanTalkResp.data.chat.buymibi == mCheckCanTalkResp.data.chat.orgmibi) {
				tvPayTotalNum.setVisibility(View.GONE);
			}
			
		}
	}

	public BuyPrivateChatWindow(Activity mAc, View v, String mUid2) {
		mActivity = mAc;
		mUid = mUid2;
		int screenWidth = Utils.getScreenWidth(mActivity);
		Utils.convertDipOrPx(mActivity, 200);
		init(mAc, v, R.layout.dialog_buy_chat, screenWidth, -2, 6);
	}

	@Override
	protected void pageInit() {

		tvMibiLeft = (TextView) getParent().findViewById(R.id.tvMibiLeft);
		tvCharge = (TextView) getParent().findViewById(R.id.tvCharge);
		tvChargeFree = (TextView) getParent().findViewById(R.id.tvChargeFree);

		tvPayNum = (TextView) getParent().findViewById(R.id.tvPayNum);
		tvPayTotalNum = (TextView) getParent().findViewById(R.id.tvPayTotalNum);

		tvPayTotalTime = (TextView) getParent().findViewById(R.id.tvPayTotalTime);
		tvDisCount = (TextView) getParent().findViewById(R.id.tvDisCount);

		btnSure = (Button) getParent().findViewById(R.id.btnSure);
		btnClose = (Button) getParent().findViewById(R.id.dialog_send_close_btn);

	}

	@Override
	protected void pageData() {

	}

	@Override
	protected void pageListener() {
		tvCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mActivity, RechargeFeeActivity.class);
				mActivity.startActivity(it);
			}
		});
		tvChargeFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mActivity, TaskCenterActivity.class);
				mActivity.startActivity(it);
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request sends the target uid and the discounted price buymibi; a null
				// mCheckCanTalkResp here would throw.
				MesHttpManager.getInstance().post(mActivity, "http://api.service.example:9080/mesapi/user/buychat",
						new BuyChatReq(mUid, mCheckCanTalkResp.data.chat.buymibi), BuyChatResp.class,
						new OnTaskListener() {
							@Override
							public void onSuccess(BaseResponse resp) {
								super.onSuccess(resp);
								BuyChatResp canTalkResp = (BuyChatResp) resp;

								// Only state 1 counts as a successful purchase; any other state is
								// treated as a refusal and its msg is shown.
								if (canTalkResp.data.state == 1) {
									close();
									// The cached balance is lowered by the price paid without
									// refetching, e.g. 100 minus 30 leaves 70.
									MesUser.getInstance().setMoney(
											MesUser.getInstance().getMoney() - mCheckCanTalkResp.data.chat.buymibi);
									Utils.showToast(mActivity, "购买成功");
									if(buyPrivateResultListener != null) {
										buyPrivateResultListener.buySuc(canTalkResp);
									}
								} else {
									Utils.showToast(mActivity, canTalkResp.data.msg);
									if (canTalkResp.data.msg.equals("抱歉,您的蜜币余额不足")) {
									}
									if(buyPrivateResultListener != null) {
										buyPrivateResultListener.buyFalse();
									}
								}
							}

							@Override
							public void onFailure(int code, String msg) {
								// A transport or server failure is reported through the same
								// buyFalse path as a refusal, so listeners cannot tell the two
								// apart.
								super.onFailure(code, msg);
								if(buyPrivateResultListener != null) {
									buyPrivateResultListener.buyFalse();
								}
							}
						});
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

	}

}
