/*
 * Binds a phone number to the account in three steps. CountdownUtil's send button validates the
 * phone and password and asks the server whether the number is already bound. An unbound number
 * gets a verification code sent and the countdown started, and submit sends the phone, code and
 * password to bind it. The countdown is stopped on success and on both exits, the action bar's
 * back button and the back key, and the phone field is cached as it changes.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.ZRequest;
import com.taldevia.mile.app.entity.requestbean.M098Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CheckCodeBean;
import com.taldevia.mile.app.entity.responsebean.M098Resp;
import com.taldevia.mile.app.entity.responsebean.M403Resp;
import com.taldevia.mile.app.utils.CountdownUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.ZInputFilter;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity{

	private OFActionBar actionBar;

	private EditText phoneNumEt;

	private Button checkBtn;

	private EditText checkNumEt;

	private EditText passwordEt;

	private Button submitBtn;
	// 验证码
	private CountdownUtil countdownUtil;

	private CheckBox checkBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_modify_phone);
		super.onCreate(savedInstanceState);
		init();
		data();
		listener();
	}

	private void init() {
		actionBar = (OFActionBar) findView(R.id.actionBar);

		phoneNumEt = (EditText) findView(R.id.phoneNumEt);
		checkBtn = (Button) findView(R.id.checkBtn);
		checkNumEt = (EditText) findView(R.id.checkNumEt);
		passwordEt = (EditText) findView(R.id.passwordEt);
		submitBtn = (Button) findView(R.id.submitBtn);
		checkBox = (CheckBox) findView(R.id.checkBox);
		// The countdown drives checkBtn and is keyed with "bindPhone"; its send listener, set in
		// listener(), holds the validation.
		countdownUtil = new CountdownUtil(this, "bindPhone",checkBtn);
	}

	private void data() {
		actionBar.setTitles("绑定手机号");
		
		// Built with 11, the same length submit requires. When the filter reports the field full,
		// the cursor is moved to the end.
		ZInputFilter filter = new ZInputFilter(11);
		filter.setOnFullListener(new ZInputFilter.onFullListener() {
			
			@Override
			public void surplusLength(int charLength) {
				
			}
			
			@Override
			public void isFull(CharSequence source) {
				Utils.setSelectionPosEnd(source);
			}
		});
		// setFilters replaces any filters the layout set on this field.
		phoneNumEt.setFilters(new ZInputFilter[] { filter });
	}

	private void listener() {
		
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				countdownUtil.finishTimer();
				finish();
			}
		});
		
		countdownUtil.setOnSendListener(new CountdownUtil.OnSendListener() {

			@Override
			public void sendListener() {
				// Both fields are trimmed, so "  123456  " counts as six characters.
				String phoneNum = phoneNumEt.getText().toString().trim();
				String pwd = passwordEt.getText().toString().trim();
				if(Utils.isEmpty(phoneNum)){
					Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if(phoneNum.length() < 11){
					Toast.makeText(mActivity, "手机号码长度不正确", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(pwd)){
					Toast.makeText(mActivity, "请输入密码" , Toast.LENGTH_SHORT).show();
				}else if(pwd.length() < 6){
					Toast.makeText(mActivity, "请输大于6位的密码" , Toast.LENGTH_SHORT).show();
				}else if(pwd.length() > 16){
					Toast.makeText(mActivity, "请输小于16位的密码" , Toast.LENGTH_SHORT).show();
				}else{
					check(phoneNum);
				}
			}
		});

		phoneNumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke writes the whole current field text to the cache.
				CacheUtils.getInstance(mActivity).saveRegPhone(
						phoneNumEt.getText().toString());
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String telNum = phoneNumEt.getText().toString().trim();
				// Submit needs exactly 11 by ZInputFilter's length count and does not require the
				// code request to have run. bindPhone then checks only that a code was typed.
				if (ZInputFilter.getLength(telNum) != 11) {
					Toast.makeText(mActivity, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				} else {
					bindPhone();
				}
			}
		});
	}

	private void check(final String tel) {
		showProgressHUD("");
		MesDataManager.getInstance()
			.getData(mContext, new M098Req(tel), M098Resp.class,
					new IBeanTaskListener() {

						@Override
						public void onFinish(BaseResponseBean bean) {
							dissmisProgressHUD();
							// A null bean, a code other than 200, or a state other than "1" or "0"
							// ends here with no message.
							if(bean != null){
								M098Resp resp = (M098Resp) bean;
								if(resp.code == 200){
									if(resp.data.state.equals("1")){
										Toast.makeText(mActivity, "该手机号已绑定", Toast.LENGTH_SHORT).show();
									}else if(resp.data.state.equals("0")){
										// The progress dialog started here is stopped when
										// the code request returns.
										Utils.startProgressDialog(mContext);
										getCheckCode(tel);
									}
								}
							}
						}

						@Override
						public void onFailure(JSONObject jsonObj) {
							dissmisProgressHUD();
							Toast.makeText(mActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
	}

	/**
	 * @description　验证码获取
	 * @param tel
	 */
	private void getCheckCode(String tel) {
		ZRequest.getInstance(mContext).getCheckCode(tel,
				new ZRequest.Result() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						CheckCodeBean codeBean = (CheckCodeBean) bean;
						String code = codeBean.code;
						String message = codeBean.msg;

						// Both branches stop the dialog that check started. Only a "200" code
						// starts the countdown; otherwise the server's msg is shown.
						if ("200".equals(code)) {
							Utils.stopProgressDialog();
							Toast.makeText(
									mActivity,
									mActivity
											.getResources()
											.getString(R.string.check_num_send),
									Toast.LENGTH_SHORT).show();
							countdownUtil.startCountDownTimer();
						} else {
							Utils.stopProgressDialog();
							Utils.showToast(mActivity.getApplicationContext(), message);
						}
					}
				});
	}

	/**
	 * @description　绑定手机
	 */
	private void bindPhone() {
		String phone = phoneNumEt.getText().toString().trim();
		String pwd = passwordEt.getText().toString().trim();
		String checkCode = checkNumEt.getText().toString().trim();
		
		if (Utils.isEmpty(checkCode)){
			Toast.makeText(mActivity,"请输入验证码" , Toast.LENGTH_SHORT).show();
		} else {
			// The password sent here is the field's current text. Its 6 to 16 length was checked
			// when the code was requested, not at submit.
			ZRequest.getInstance(mContext).toBindPhone(phone, checkCode, pwd, new ZRequest.Result() {

						@Override
						public void onFinish(BaseResponseBean bean) {
							if(bean != null){
								M403Resp resp = (M403Resp) bean;
								// On success the countdown is stopped before finish, as on the
								// other exits. Any other code shows the failure toast and keeps
								// the screen open.
								if(resp.code == 200){
									countdownUtil.finishTimer();
									Toast.makeText(mActivity, "手机号码绑定成功", Toast.LENGTH_SHORT).show();
									finish();
								}else{
									Toast.makeText(mActivity, "手机号码绑定失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key stops the timer and finishes here, then still passes the event to the
			// superclass.
			countdownUtil.finishTimer();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
