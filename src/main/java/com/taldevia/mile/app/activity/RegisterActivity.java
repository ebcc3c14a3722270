/*
 * Registration screen that signs up a phone number and password. The number typed is written to a
 * cache on every change and read back on open, so it survives leaving the screen. Asking for a
 * code validates the fields, then checks whether the number is already registered, and only a "0"
 * state leads to an SMS request and the countdown on the get-code button. Registering checks the
 * same fields plus a non-empty code, then calls UserUtils.register. On success it opens
 * HomeTabActivity in a fresh task, clears the cached number and stops the countdown.
 */
package com.taldevia.mile.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.request.CheckCodeReq;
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

public class RegisterActivity extends BaseActivity {

    private OFActionBar actionBar;
    private EditText phoneNumEt;
    private EditText passwordEt;
    private EditText checkCodeEt;
    private Button getCodeBtn;
    private Button registerBtn;
    private LinearLayout loginBtn;
    /**
     * Drives the get-code button. Its send listener is where every code request starts, and
     * finishTimer is called on the back, login-link and successful-register paths before leaving.
     */
    private CountdownUtil countdownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // init must run before listener, because each listener reads the views and the countdown
        // that init assigns.
        init();
        data();
        listener();
    }

    /**
     * 初始化
     */
    private void init() {
        actionBar = (OFActionBar) findView(R.id.actionBar);
        phoneNumEt = (EditText) findView(R.id.phoneNumEt);
        passwordEt = (EditText) findView(R.id.passwordEt);
        checkCodeEt = (EditText) findView(R.id.checkCodeEt);
        getCodeBtn = (Button) findView(R.id.getCodeBtn);
        registerBtn = (Button) findView(R.id.registerBtn);
        loginBtn = (LinearLayout) findView(R.id.loginBtn);
        // The countdown is tied to this activity, a "register" tag and the button it updates.
        countdownUtil = new CountdownUtil(this, "register", getCodeBtn);

        // The restore runs before listener adds the TextWatcher, so setting this text does not
        // write the same value straight back to the cache.
        phoneNumEt.setText(CacheUtils.getInstance(mActivity).getRegPhone());
    }

    /**
     * 数据
     */
    private void data() {
        actionBar.setTitles("手机号注册");
    }

    /**
     * 监听
     */
    private void listener() {
        actionBar.setLeftBtnLitener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before leaving, and the "broadcast_login" broadcast is sent
                // before LoginActivity opens.
                countdownUtil.finishTimer();
                Utils.sendBroadcast(mActivity, "broadcast_login");
                Utils.openActivity(mActivity, LoginActivity.class);
            }
        });

        countdownUtil.setOnSendListener(new CountdownUtil.OnSendListener() {
            @Override
            public void sendListener() {
                // Only the phone number and password are checked before a code request; the code
                // field is ignored here.
                String phoneNum = phoneNumEt.getText().toString();
                String password = passwordEt.getText().toString();

                // Checks run in order and only the first failure is shown. The phone rule is a
                // lower bound only, so 12 digits pass. The password must be 6 to 16 characters
                // with no space, so "abc 12345" fails on the space and "12345" fails as too short.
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
                    // The SMS request is reached only through checkPhone, so a code is never sent
                    // without the registration lookup.
                    checkPhone(phoneNum);
                }
            }
        });

        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke saves the full current text, so the cache always holds what is in
                // the field, including an empty string.
                CacheUtils.getInstance(mActivity).saveRegPhone(phoneNumEt.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneNumEt.getText().toString();
                String password = passwordEt.getText().toString();
                // The code is only required to be non-empty here; nothing compares it with the
                // sent code before the server call.
                String enterCheckCode = checkCodeEt.getText().toString();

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
                } else if (Utils.isEmpty(enterCheckCode)) {
                    Utils.showToast(mActivity, "请输入验证码");
                } else {
                    // Only the success callback is handled here, so a failed registration leaves
                    // the user on this screen with the fields unchanged.
                    UserUtils.register(mActivity, phoneNum, checkCodeEt.getText().toString(), password, new OnTaskListener() {
                        @Override
                        public void onSuccess(BaseResponse resp) {
                            Intent intent = new Intent(RegisterActivity.this, HomeTabActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                            // FLAG_ACTIVITY_NEW_TASK. Because setFlags replaces the flags, this
                            // intent sets both.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            // After the home screen is launched, the saved number is cleared so
                            // the next visit starts with an empty field, and the timer is stopped.
                            Utils.sendBroadcast(mActivity, "broadcast_resume");
                            CacheUtils.getInstance(mActivity).saveRegPhone("");
                            countdownUtil.finishTimer();
                        }
                    });
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownUtil.finishTimer();
                // Stops the timer before switching, the same as the back button.
                Utils.openActivity(mActivity, LoginPhoneActivity.class);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode(final Context context, String mobilePhone) {
        CheckCodeReq ms = new CheckCodeReq(mobilePhone);
        // The countdown starts only in onSuccess, so if sending fails the button does not enter
        // its countdown.
        MesHttpManager.getInstance().get(context, "http://api.host.example:9080/mesapi/sms/getsmscode", ms, BaseResponse.class, new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse resp) {
                //验证码发送成功
                Utils.showToast(context, context.getString(R.string.check_num_send));
                countdownUtil.startCountDownTimer();
            }
        });
    }

    /**
     * 检测手机号
     */
    private void checkPhone(final String tel) {
        // The dialog opens before the lookup. Every branch of onFinish except state "0", and
        // onFailure, closes it.
        Utils.startProgressDialog(mActivity);
        MesDataManager.getInstance().getData(mActivity, new M098Req(tel), M098Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
                if (bean != null) {
                    // The cast relies on the manager building the response from M098Resp.class,
                    // which is passed above.
                    M098Resp resp = (M098Resp) bean;
                    if (resp.code == 200) {
                        // State "1" means already registered and stops the dialog here; state "0"
                        // moves on to sending the code. Any other state, a non-200 code or a null
                        // bean also closes the progress dialog.
                        if (resp.data.state.equals("1")) {
                            //已注册
                            Utils.showToast(mActivity.getApplicationContext(), "该手机号已注册");
                            Utils.stopProgressDialog();
                        } else if (resp.data.state.equals("0")) {
                            //未注册
                            getCheckCode(mActivity, tel);
                        } else {
                            Utils.stopProgressDialog();
                        }
                    } else {
                        Utils.stopProgressDialog();
                    }
                } else {
                    Utils.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                // A failed lookup only closes the dialog; no message is shown from this method.
                Utils.stopProgressDialog();
            }
        });
    }

}
