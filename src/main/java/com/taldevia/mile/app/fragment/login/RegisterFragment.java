/*
 * Runs the registration screen, where the user enters a phone number, asks for a verification
 * code, picks a password and submits. The get-code button first sends an M098Req. A response state
 * of "1" shows an already-registered toast, and "0" goes on to UserUtils.getCheckCode. Submit
 * checks phone, code and password in that order, then calls UserUtils.register and finishes the
 * host activity on success. onAttach casts the host to LoginAndRegisterActivity, and initView
 * relies on that activity's action bar and fragment switching, so the fragment must be attached to
 * that activity type.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.activity.LoginAndRegisterActivity;
import com.taldevia.mile.app.activity.WebShowActivity;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.requestbean.M098Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M098Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注冊Fragment
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Set by the cast in onAttach; initView uses its vBarLayout and jumpToFragment, so any other
	 * host type fails with a ClassCastException when attached.
	 */
	private LoginAndRegisterActivity activity;
	private EditText vTelePhoneNum;
	private EditText vCheckCode;
	private EditText vPhonePasswd;
	private Button vCheck;
	private Button vPutUp;
	private CheckBox vAgreeRule;
	private OFActionBar vBarLayout;
	private TextView tvService;
	@Override
	public void onAttach(Activity activity) {
		this.activity = (LoginAndRegisterActivity)activity;
		super.onAttach(activity);
	}
	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container ,Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_register, null);
		initView(view);
		setListener();
		return view;
	}
	private void setListener(){
		vCheck.setOnClickListener(this);
		vPutUp.setOnClickListener(this);
		vAgreeRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//未做
			}
		});
		tvService.setOnClickListener(this);
	}
	private void initView(View view){
		//设置标题栏
		activity.vBarLayout.setVisibility(View.VISIBLE);
		// The back button on the shared action bar replaces this screen with a new
		// LoginShowFragment and hides the soft keyboard.
		activity.vBarLayout.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginShowFragment loginShowFragment=new LoginShowFragment();
				activity.jumpToFragment(loginShowFragment, true);
				Utils.softInput(false, null, getActivity());
			}
		});
		 vTelePhoneNum=(EditText)findView(view, R.id.register_phone_num_text);
		 vCheckCode=(EditText)findView(view, R.id.register_check_code_text);
		 vPhonePasswd=(EditText)findView(view, R.id.register_passwd_text);
		 vCheck=(Button)findView(view, R.id.register_check_text);
		 vPutUp=(Button)findView(view, R.id.register_button);
		 vAgreeRule=(CheckBox)findView(view, R.id.register_checkbox);
		 tvService =(TextView) findView(view, R.id.tvService);
		// The submit button is three quarters of the screen width. The multiply comes before the
		// integer divide, so 1080 px gives 810 px.
		ViewGroup.LayoutParams lp = vPutUp.getLayoutParams();
		lp.width = Utils.getScreenWidth(getActivity()) * 3 / 4;
		vPutUp.setLayoutParams(lp);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvService:
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebShowActivity.class);
			startActivity(intent);
			break;
		case R.id.register_check_text:
			// Unlike the submit path, this number is not trimmed; it is checked only against the
			// empty string and sent as typed.
			String tel = vTelePhoneNum.getText().toString();
			if("".equals(tel)||vTelePhoneNum==null){
				Utils.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.phone_null));
			}else{

				checkPhone(tel);
			}
			break;

		case R.id.register_button:
			Map<String, Object> extra = new HashMap<String, Object>();
			// The checks run in order, and the first failing field shows its toast and stops the
			// submit; nothing is sent until all pass.
			if(vTelePhoneNum==null || "".equals(vTelePhoneNum.getText().toString().trim())){
				Utils.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.phone_null));
			}else if(vCheckCode==null || "".equals(vCheckCode.getText().toString().trim())){
				Utils.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.check_num_null));
			}else if(!"".equals(vPhonePasswd)&&vPhonePasswd!=null && (vPhonePasswd.getText().toString().trim().length()>32||vPhonePasswd.getText().toString().length()<6)){
				Utils.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.regist_password));
			}
			else{
				// On success the whole host activity finishes rather than returning to the login
				// fragment.
				UserUtils.register(getActivity(), vTelePhoneNum.getText().toString().trim(), vCheckCode.getText().toString().trim(), vPhonePasswd.getText().toString().trim(), new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse resp) {
						getActivity().finish();
					}
				});
			}
			break;
		}
	}

	/**
	 * Shows a progress HUD and requests an M098Resp for the number; the HUD is dismissed on both
	 * finish and failure. Feedback comes only for code 200 with state "1" or "0". Any other code
	 * or state, or a null bean, ends with no message.
	 */
	private void checkPhone(final String tel){
		showProgressHUD("");
		MesDataManager.getInstance().getData(getActivity(), new M098Req(tel),M098Resp.class, new IBeanTaskListener() {

			@Override
			public void onFinish(BaseResponseBean bean) {
				dissmisProgressHUD();
				if(bean != null){
					M098Resp resp = (M098Resp)bean;
					if(resp.code == 200){
						if(resp.data.state.equals("1")){
							Utils.showToast(getActivity().getApplicationContext(), "该手机号已注册");
						}else if(resp.data.state.equals("0")){
							// The verification code is requested only after the server reports the
							// number as unregistered.
							UserUtils.getCheckCode(getActivity(),tel);
						}
					}
				}
			}
			@Override
			public void onFailure(JSONObject jsonObj) {
				dissmisProgressHUD();
			}
		});
	}
}
