/*
 * Edits either the nickname or the signature, chosen by the "isNickName" extra, with the "name"
 * extra pre-filling the field. onResume sets the title, the length hint and a LengthFilter cap. It
 * then installs a check button that validates the trimmed text before posting it with type 3 or 2.
 * A successful post sets isOk and closes the screen. The overridden finish() returns RESULT_OK
 * with "nickname" or "signature" only in that case, so backing out sets no result.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NickNameOrSignActivity extends BaseActivity implements
		OnClickListener,ITaskListener {

	private EditText vSignContent;

	private TextView textLength;

	private Intent intent;

	/**
	 * isOk starts false and only onFinish sets it; finish() reads it to decide whether to return a
	 * result.
	 */
	private boolean isNick, isOk = false;

	private String content;

	private OFActionBar mBar;

	private File sdcardTempFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nickname_sign);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		isNick = intent.getBooleanExtra("isNickName", false);
		content = intent.getStringExtra("name");
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String title;
		if (isNick) {
			title = "修改昵称";
			textLength.setText("2~6");
			// The filter caps typing at 6 characters; the lower bound of 2 is checked only on
			// submit.
			vSignContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		} else {
			title = "修改签名";
			textLength.setText("20");
			vSignContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}
		setTitles(title);
		setRightBtn(R.drawable.bt_check, new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Trimming happens before the checks, so "  ab  " passes as length 2, and the same
				// trimmed text is what gets sent and returned.
				String content = vSignContent.getText().toString().trim();
				if(isNick){
					// For example "a" is rejected and "abc" accepted.
					if(content.length()<2||content.length()>6){
						Utils.showToast(getApplicationContext(),"昵称为2~6位数");
						return;
					}
				}else{
					if(content.length()==0){
						Utils.showToast(getApplicationContext(),"签名不能为空");
						return;
					}else if(content.length()>20){
						Utils.showToast(getApplicationContext(),"签名在20个字数内");
						return;
					}
				}
				getDataFromNetFeedback();
			}
		});
	}

	public void initView() {
		vSignContent = (EditText) findView(R.id.replace_content);
		textLength = (TextView) findView(R.id.replace_page_num);
		mBar = (OFActionBar) findView(R.id.actionbar);
	}

	public void initData() {
		
		mUserInfo = (M032Resp.UserInfo) getIntent().getSerializableExtra("userinfo");
		vSignContent.setText(content);

	}

	public void setListener() {
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 提交修改后的昵称（type 3）或签名（type 2）
	 */
	public void getDataFromNetFeedback() {
		Map<String,String> map=new HashMap<String, String>();
		if(isNick){
			map.put("type","3");
		}else{
			map.put("type","2");
		}
		// The value is read from the field again at send time, not taken from the validated local.
		map.put("value",vSignContent.getText().toString().trim());
		map.put("uid",MesUser.getInstance().getUid());
		// Passing this as the listener routes the reply to onFinish or onFailure below.
		MesDataManager.getInstance().postData(this,"61",map,this);
	}

	private M032Resp.UserInfo mUserInfo;
	
    @Override
    public void onFinish(JSONObject jsonObj) {
		// isOk must be set before finish(), because the overridden finish() reads it to attach the
		// result.
		isOk = true;
    	finish();
		// The application context stays valid after finish(), so the toast can still show.
		Utils.showToast(this.getApplicationContext(), "签名成功");
    }
    @Override
    public void onFailure(JSONObject jsonObj) {
    }
	
	@Override
	public void finish() {
		// Without isOk no result is set, so the caller sees the default RESULT_CANCELED.
		if(isOk){
			Intent intent = new Intent();
			if (isNick) {
				// The returned text is read from the field once more and matches what was sent
				// unless it was edited while the request was pending.
				intent.putExtra("nickname",vSignContent.getText().toString().trim());
			} else {
				intent.putExtra("signature",vSignContent.getText().toString().trim());
			}
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

}
