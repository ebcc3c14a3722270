/*
 * Runs a sign-in screen for a phone number and password. After inflating the layout, onCreate
 * binds the views, sets the action bar title and attaches the click handlers. The login handler
 * reads both fields and calls UserUtils.loginByMobile only when Utils.isEmpty rejects neither. A
 * successful login triggers UserUtils.loadAttention.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

public class LoginPhoneActivity extends BaseActivity {

	private OFActionBar actionBar;
	private EditText phoneNumEt;
	private EditText passwordEt;
	private TextView forgetBtn;
	private Button loginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_phone);
		// init must run before data and listener, because both use the view fields it assigns and
		// would otherwise hit null.
		init();
		data();
		listener();
	}

	private void init() {
		actionBar = (OFActionBar) findView(R.id.actionBar);
		phoneNumEt = (EditText) findView(R.id.phoneNumEt);
		passwordEt = (EditText) findView(R.id.passwordEt);
		forgetBtn = (TextView) findView(R.id.forgetBtn);
		loginBtn = (Button) findView(R.id.loginBtn);
	}

	private void data() {
		actionBar.setTitles("手机号登录");
	}

	private void listener() {
		actionBar.setLeftBtnLitener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		forgetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openActivity(mActivity, FindPwdActivity.class);
			}
		});

		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming turns input of only spaces into an empty string, so the checks below
				// catch it.
				String username = phoneNumEt.getText().toString().trim();
				String password = passwordEt.getText().toString().trim();
				// The phone number is checked first, so with both fields blank only the phone
				// prompt is shown.
				if (Utils.isEmpty(username)) {
					Utils.showToast(mActivity, "请输入手机号码");
				} else {
					if (Utils.isEmpty(password)) {
						Utils.showToast(mActivity, "请输入密码");
					} else {
						UserUtils.loginByMobile(mActivity, username, password, new OnTaskListener() {
							
							@Override
							public void onSuccess(BaseResponse resp) {
								// Runs only in the success callback; nothing is done here when
								// login fails.
								UserUtils.loadAttention(mActivity);
							}
						});
					}
				}
			}
		});
	}
}
