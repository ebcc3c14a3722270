/*
 * Handles the last step of a password reset. It reads the phone number and verification code from
 * the fragment arguments and asks for a new password twice. It then checks the length of each
 * entry and that the two match, and calls UserUtils.reset. On success it sends the
 * "broadcast_tofirstpage" broadcast and finishes the host activity.
 */
package com.taldevia.mile.app.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

/**
 * 设置密码Fragment
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener{
	private EditText vNewPassword ;
	private EditText vEnterPassword ;
	private Button VSubmit;
	private String checkNum;
	private String phoneNum;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container ,Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_reset_password, null);
		// The caller must set an arguments bundle with "checkNum" and "phoneNum"; a missing bundle
		// throws a NullPointerException here.
		Bundle bundle = getArguments();
		checkNum = bundle.getString("checkNum");
		phoneNum = bundle.getString("phoneNum");
		initView(view);
		setListener();
		return view;
	}
	private void setListener(){
		VSubmit.setOnClickListener(this);

	}
	private void initView(View view){
		vNewPassword=(EditText)findView(view, R.id.reset_new_password_text);
		vEnterPassword=(EditText)findView(view, R.id.reset_new_password_again_text);
		VSubmit=(Button)findView(view, R.id.reset_login_button);
		ViewGroup.LayoutParams lp = VSubmit.getLayoutParams();
		lp.width = Utils.getScreenWidth(getActivity()) * 3 / 4;
		VSubmit.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_login_button:
			String enterPassword = vEnterPassword.getText().toString();
			String newPassword = vNewPassword.getText().toString();
			// Each entry must have a trimmed length of 6 to 16. For example, 5 or 17 characters
			// fail. After that, the two raw strings must match exactly, so trailing spaces count
			// in the comparison.
			if ("".equals(vNewPassword) || (vNewPassword == null || (newPassword.trim().length() > 16 || newPassword.trim().length() < 6) )) {

				Utils.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.new_password));
			} else if ("".equals(vEnterPassword) || (vEnterPassword == null || (enterPassword.trim().length() > 16 || enterPassword.trim().length() < 6))) {

				Utils.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.again_password));
			} else if (!newPassword.equals(enterPassword)) {

				Utils.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.not_same_password));
			} else {
				// The confirmation text is sent untrimmed; by this point it equals newPassword
				// exactly.
				modify(phoneNum,checkNum,enterPassword);
			}
			break;
		}
	}
	private void modify(String tel,String code,String password){
		UserUtils.reset(getActivity(), tel, code, password, new OnTaskListener() {
			@Override
			public void onSuccess(BaseResponse resp) {
				// The broadcast uses getActivity() as its context, so it is sent before finish()
				// while the fragment is still attached.
				Utils.sendBroadcast(getActivity(), "broadcast_tofirstpage");
				getActivity().finish();
			}
		});
	}
}
