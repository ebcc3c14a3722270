/*
 * Phone-number and password login screen. Tapping login checks that both fields are non-empty,
 * showing a toast for the first empty one, then hands them to UserUtils.loginByMobile. On success
 * it broadcasts "broadcast_tofirstpage" and finishes the host activity. The title bar's back
 * button returns to LoginShowFragment, and the forgot-password link opens GetCheckCodeFragment.
 */
package com.taldevia.mile.app.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.activity.LoginAndRegisterActivity;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class LoginPhoneFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText vTelePhoneNum;
	private EditText vPhonePasswd;
	private TextView vForgetPasswd;
	private Button vLogin;
	/**
	 * Host activity, cast in onAttach. initView uses its title bar and the click handlers use it
	 * for navigation.
	 */
	private LoginAndRegisterActivity activity;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (LoginAndRegisterActivity) activity;
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_login_phone, null);
		initView(view);
		setListener();
		return view;
	}

	private void setListener() {
		vForgetPasswd.setOnClickListener(this);
		vLogin.setOnClickListener(this);
	}

	private void initView(View view) {
		activity.vBarLayout.setVisibility(View.VISIBLE);
		activity.vBarLayout.setLeftBtnLitener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginShowFragment loginShowFragment = new LoginShowFragment();
				activity.jumpToFragment(loginShowFragment, true);
				Utils.softInput(false, null, activity);
			}
		});
		vTelePhoneNum = findView(view, R.id.phoneNumEt);
		vPhonePasswd = findView(view, R.id.passwordEt);
		vForgetPasswd = findView(view, R.id.forgetBtn);
		vLogin = findView(view, R.id.loginBtn);

		ViewGroup.LayoutParams lp = vLogin.getLayoutParams();
		// Three quarters of the screen width, e.g. 720 px gives 2160 / 4 = 540 px.
		lp.width = (Utils.getScreenWidth(getActivity()) * 3) / 4;
		vLogin.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			String username = vTelePhoneNum.getText().toString();
			String password = vPhonePasswd.getText().toString();
			// The phone number is checked before the password, so one tap shows at most one toast.
			if (("").equals(username) || (null == username)) {
				Utils.showToast(
						activity.getApplicationContext(),
						activity.getResources().getString(R.string.phone_null));
			} else if (("").equals(password) || (null == password)) {
				Utils.showToast(
						activity.getApplicationContext(),
						activity.getResources().getString(
								R.string.password_null));
			} else {
				// Only success is handled here; on any other outcome the screen stays as it is.
				UserUtils.loginByMobile(activity, username, password, new OnTaskListener() {
					
					@Override
					public void onSuccess(BaseResponse resp) {
						//只转到这个页面，不展示登录页面
						Utils.sendBroadcast(activity, "broadcast_tofirstpage");
						// Finishes the whole host activity rather than going back one fragment, so
						// the login screens close together.
						getActivity().finish();
					}
				});
			}
			break;
		case R.id.forgetBtn:
			GetCheckCodeFragment getCheckFragment = new GetCheckCodeFragment();
			activity.jumpToFragment(getCheckFragment, true);
			break;
		}
	}
}
