/*
 * Screen for the forgot-password flow: the user types a phone number, asks for a verification
 * code, then types the code and moves on to password reset. Tapping the code link sends an M098Req
 * through MesDataManager to check whether the number is registered. State "1" makes
 * UserUtils.getCheckCode send the code, and state "0" shows a not-registered toast. The submit
 * button needs the agreement checkbox ticked and a non-empty code, then passes the code and the
 * phone number saved from the last code request as arguments to ResetPasswordFragment.
 */
package com.taldevia.mile.app.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.activity.LoginAndRegisterActivity;
import com.taldevia.mile.app.activity.WebShowActivity;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M098Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M098Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.lib.net.NetMessageInfo;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * @Description 获取验证码
 */
public class GetCheckCodeFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText vPhoneNum;
	private EditText vCheckCode;
	private TextView vCheck;
	private Button vPutUp;
	/**
	 * Host activity, cast in onAttach, so attaching to any other activity type throws
	 * ClassCastException. initView reads its vBarLayout, so it must be set before the view is
	 * built.
	 */
	private LoginAndRegisterActivity activity;
	private CheckBox checkBox;
	private TextView tvService;
	/**
	 * Number read on the code-request tap, not on submit. If the user never tapped the request
	 * link it stays null, and that null is what goes into the reset bundle.
	 */
	private String phoneNum;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (LoginAndRegisterActivity) activity;
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_get_check_code, null);
		initView(view);
		setListener();
		return view;
	}

	private void setListener() {
		vCheck.setOnClickListener(this);
		vPutUp.setOnClickListener(this);
		tvService.setOnClickListener(this);
	}

	private void initView(View view) {
		activity.vBarLayout.setVisibility(View.VISIBLE);
		// The shared title bar's back button returns to the phone login screen and hides the soft
		// keyboard.
		activity.vBarLayout.setLeftBtnLitener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginPhoneFragment loginPhoneFragment = new LoginPhoneFragment();
				activity.jumpToFragment(loginPhoneFragment, true);
				Utils.softInput(false, null, activity);
			}
		});
		vPhoneNum = findView(view, R.id.check_phone_num_text);
		vCheckCode = findView(view, R.id.check_reset_passwd_text);
		vCheck = findView(view, R.id.get_check_check_text);
		vPutUp = findView(view, R.id.check_put_button);
		checkBox = findView(view, R.id.register_checkbox);
		tvService = findView(view, R.id.tvService);

		ViewGroup.LayoutParams lp = vPutUp.getLayoutParams();
		// The button gets three quarters of the screen width, e.g. a 1080 px screen gives 3240 / 4
		// = 810 px. Multiplying before dividing keeps integer division from losing more.
		lp.width = (Utils.getScreenWidth(getActivity()) * 3) / 4;
		vPutUp.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check_check_text:// 点击获取验证码
			// Kept in the field so a later submit tap can forward it with the code.
			phoneNum = vPhoneNum.getText().toString();
			if (("").equals(phoneNum) || (vPhoneNum == null)) {
				Utils.showToast(
						activity.getApplicationContext(),
						activity.getResources().getString(R.string.phone_null));
			} else {
				checkPhone(phoneNum);
			}
			break;
		case R.id.check_put_button:
			// 判断用户协议是否选中
			if (!checkBox.isChecked()) {
				Utils.showToast(
						activity.getApplicationContext(),
						activity.getResources().getString(
								R.string.please_choose_rule));
				return;
			}
			String checkNum = vCheckCode.getText().toString();
			if (("").equals(checkNum) || (checkNum == null)) {
				Utils.showToast(
						activity.getApplicationContext(),
						activity.getResources().getString(R.string.check_num_null));
			} else {
				// 带着验证码和手机号跳转到重置密码页
				Bundle bundle = new Bundle();
				bundle.putString("checkNum", checkNum);
				bundle.putString("phoneNum", phoneNum);
				ResetPasswordFragment vResetPswdFragment = new ResetPasswordFragment();
				vResetPswdFragment.setArguments(bundle);
				activity.jumpToFragment(vResetPswdFragment, true);
			}
			break;
		case R.id.tvService:
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebShowActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The three network callbacks only defer to BaseFragment; checkPhone reports through its own
	 * IBeanTaskListener instead.
	 */
	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		super.uiFailure(msg);
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
	}
	
	private void checkPhone(final String tel){
		MesDataManager.getInstance().getData(getActivity(),
				new M098Req(tel), M098Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						// A null result ends the check silently, with no toast.
						if (bean == null) {
							return;
						}
						M098Resp resp = (M098Resp) bean;
						// Only code 200 is acted on. Any other code, or a state other than "1" or
						// "0", leaves the screen unchanged.
						if(resp.code == 200){
								if(resp.data.state.equals("1")){//已注册，发送手机验证码
									UserUtils.getCheckCode(getActivity(),tel);
								}else if(resp.data.state.equals("0")){
									Utils.showToast(getActivity().getApplicationContext(), "该手机号未注册");
								}
						}
					}
					
					// Request failures are ignored here, so the user gets no feedback from this
					// callback.
					@Override
					public void onFailure(JSONObject jsonObj) {
						
					}
				});
	}
}
