/*
 * Lets the user type a short suggestion or complaint and post it to the server. A text watcher
 * keeps a counter of characters left out of 60. The submit button checks the trimmed text for
 * emptiness and length before sending an M059Req through MesDataManager. A response with code
 * "200" closes the screen with a success toast. Any other response, or a failure, only removes the
 * progress HUD so the user can try again.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M059Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.FeedBackResponseBean;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * 意见反馈，投诉建议
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText vFeedbackContent;		//意见建议内容编辑框
	private Button vSubmit;					//提交按钮
	private TextView replaceNumTv ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  setContentView(R.layout.activity_feedback);
	  super.onCreate(savedInstanceState);
	  initView();
	  initData();
	  setListener();
	}
	
	@Override
	protected void onResume(){
	  super.onResume();
	  // The title is set on every resume, not just once at creation.
	  setTitles(R.string.warn_suggestion);
	}
	
	public void initView(){
		vFeedbackContent = (EditText) findView(R.id.replace_content);
		vSubmit = (Button) findView(R.id.feedback_make_sure);
		replaceNumTv = (TextView) findView(R.id.replace_page_num);
	}
	
	public void initData(){
		/**修改按钮的显示宽度*/
		ViewGroup.LayoutParams lp = vSubmit.getLayoutParams();
		// Multiplication runs before division in integer arithmetic; for example, a 1080 px screen
		// gives 1080*3/4 = 810 px.
		lp.width = Utils.getScreenWidth(this) * 3/4;
		vSubmit.setLayoutParams(lp);
		
	}
	
	public void setListener(){
		vSubmit.setOnClickListener(this);
		vFeedbackContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter uses the raw, untrimmed length and can go below zero. For example,
				// 75 typed characters show -15.
				replaceNumTv.setText(60-s.length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_make_sure: // 提交按钮点击事件
		getDataFromNetFeedback();
		break;
		default:
		break;
		}
	}
	
	/** 检查编辑框内容并提交反馈*/
	public void getDataFromNetFeedback() {
		// Length is checked on the trimmed text. So 62 characters that include 3 trailing spaces
		// show -2 in the counter but still pass, with a length of 59.
		String content = vFeedbackContent.getText().toString().trim();
		if(content.isEmpty()){
			Utils.showToast(getApplicationContext(), getResources().getString(R.string.addfeddback_content));
		}else if(content.length() >60){
			Utils.showToast(getApplicationContext(), getResources().getString(R.string.addfeddback_content_length));
		}else{
			this.showProgressHUD("");
			MesDataManager.getInstance().postData(this, new M059Req(content),
          FeedBackResponseBean.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
              FeedBackActivity.this.dissmisProgressHUD();
              FeedBackResponseBean feedBackBean = (FeedBackResponseBean) bean;
              // Only a non-null bean with code "200" closes the screen. Any other code just hides
              // the HUD and keeps the typed text for another try.
              if(feedBackBean!=null&&feedBackBean.code.equals("200")){
            	FeedBackActivity.this.finish();
              	Utils.showToast(FeedBackActivity.this.getApplicationContext(), FeedBackActivity.this.getResources().getString(R.string.addfeddback_success));
              }
            }
            @Override
            public void onFailure(JSONObject jsonObj) {
              FeedBackActivity.this.dissmisProgressHUD();
            }
          });
		}
	}
}
