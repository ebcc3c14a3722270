/*
 * Screen for resetting a password with a phone number and a verification code. On creation it
 * binds the views and refills the phone field from the cache, which the text watcher keeps up to
 * date as the user types. The countdown helper's send callback checks the phone and password, then
 * checkPhone asks the server whether the number is registered before a code is requested and the
 * countdown starts. The enter button runs the same checks, also requires a code, and calls modify.
 * Each of the three places that call finish also stops the countdown timer.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.requestbean.M098Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M098Resp;
import com.taldevia.mile.app.utils.CountdownUtil;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * 重设密码
 */
public class FindPwdActivity extends BaseActivity {

	private OFActionBar actionBar;
	private EditText phoneNumEt;
	private EditText passwordEt;
	private EditText checkCodeEt;
	private Button getCodeBtn;
	private CountdownUtil countdownUtil;
	private Button enterBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		init();
		data();
		listener();
	}

	private void init() {
		actionBar = (OFActionBar) findView(R.id.actionBar);

		phoneNumEt = (EditText) findView(R.id.phoneNumEt);
		passwordEt = (EditText) findView(R.id.passwordEt);
		checkCodeEt = (EditText) findView(R.id.checkCodeEt);
		getCodeBtn = (Button) findView(R.id.getCodeBtn);
		enterBtn = (Button) findView(R.id.enterBtn);
		// The helper is given the code button and the key "resetPwd"; its send callback is
		// registered in listener().
		countdownUtil = new CountdownUtil(this, "resetPwd", getCodeBtn);
		// Restores the number typed on an earlier visit; modify clears this cached value after a
		// successful reset.
		phoneNumEt.setText(CacheUtils.getInstance(mActivity).getResetPhone());
	}

	private void data() {
		actionBar.setTitles("重设密码");
	}

	private void listener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
				countdownUtil.finishTimer();
			}

		});

		countdownUtil.setOnSendListener(new CountdownUtil.OnSendListener() {
			@Override
			public void sendListener() {
				String phoneNum = phoneNumEt.getText().toString();
				String password = passwordEt.getText().toString();
				// Checks run in order and only the first failure is shown; for example "1380013"
				// (7 characters) stops at the length check.
				if (Utils.isEmpty(phoneNum)) {
					Utils.showToast(mActivity, "请输入手机号码");
				} else if (phoneNum.length() < 11) {
					Utils.showToast(mActivity, "手机号码长度不正确");
				} else if (Utils.isEmpty(password)) {
					Utils.showToast(mActivity, "请输入密码");
				} else if (password.contains(" ")) {
					Utils.showToast(mActivity, "密码不能包含空格");
				} else if (password.length() < 6) {
					Utils.showToast(mActivity, "密码长度不能小于6位");
				} else if (password.length() > 16) {
					Utils.showToast(mActivity, "密码长度不能大于16位");
				} else {
					// Reached only when every check above passes; the code request itself happens
					// inside checkPhone.
					checkPhone(phoneNum);
				}
			}
		});
		phoneNumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Saves on every edit, so leaving and reopening the screen keeps the number that
				// was typed.
				CacheUtils.getInstance(mActivity).saveResetPhone(
						phoneNumEt.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = phoneNumEt.getText().toString();
				String password = passwordEt.getText().toString();
				String enterCheckCode = checkCodeEt.getText().toString();
				// Password bounds are 6 to 16 characters inclusive: a 5-character password is
				// rejected and a 16-character one passes.
				if (Utils.isEmpty(phoneNum)) {
					Utils.showToast(mActivity, "请输入手机号码");
				} else if (phoneNum.length() < 11) {
					Utils.showToast(mActivity, "手机号码长度不正确");
				} else if (Utils.isEmpty(password)) {
					Utils.showToast(mActivity, "请输入密码");
				} else if (password.length() < 6) {
					Utils.showToast(mActivity, "密码长度不能小于6位");
				} else if (password.length() > 16) {
					Utils.showToast(mActivity, "密码长度不能大于16位");
				} else if (Utils.isEmpty(enterCheckCode)) {
					Utils.showToast(mActivity, "请输入验证码");
				} else {
					// Order of arguments matters here: modify takes phone, code, then password.
					modify(phoneNum, enterCheckCode, password);
				}
			}
		});
	}

	/**
	 * Asks the server whether the number is registered. State "1" requests a code and starts the
	 * countdown; "0" shows a notice. For any other code or state the dialog is closed.
	 */
	private void checkPhone(final String tel) {
		Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().getData(mActivity, new M098Req(tel),
				M098Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean beanResp) {
						if (beanResp != null) {
							M098Resp resp = (M098Resp) beanResp;
							if (resp.code == 200) {
								if (resp.data.state.equals("1")) {
									UserUtils.getCheckCode(mActivity, tel);
									countdownUtil.startCountDownTimer();
									// Returning here skips the stopProgressDialog call below, so
									// the dialog stays open on this path.
									return;
								} else if (resp.data.state.equals("0")) {
									Utils.showToast(mActivity
											.getApplicationContext(), "该手机号未注册");
								}
							}
						}
						Utils.stopProgressDialog();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.stopProgressDialog();
					}

				});
	}

	private void modify(String tel, String code, String password) {
		// Only onSuccess is overridden, so nothing in this screen reacts to a failed reset.
		UserUtils.reset(this, tel, code, password, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				// Sends the "broadcast_tofirstpage" action before this screen closes.
				Utils.sendBroadcast(mActivity, "broadcast_tofirstpage");
				CacheUtils.getInstance(mActivity).saveResetPhone("");
				countdownUtil.finishTimer();
				finish();
			}

		});
	}

	/**
	 * Back finishes the screen and stops the timer, and still passes the key to the base class for
	 * its default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			countdownUtil.finishTimer();
		}
		return super.onKeyDown(keyCode, event);
	}

}
