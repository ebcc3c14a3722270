/*
 * Lets the user pick one of two sex options and submit the choice. The current value arrives as
 * the "sex" extra and decides which check image shows. Each row tap overwrites the sex field and
 * flips the images. The right action-bar button, installed in onResume, posts the field's value
 * with type "4". On success the value is returned as the "sex" result and the screen closes, while
 * a failure leaves it open.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mldz.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModiftySexActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * sex holds the resource string of the current choice; it is compared with R.string.boy and is
	 * the value sent on submit.
	 */
	private String sex,content;

	private Intent intent;

	private RelativeLayout vBoyLayout, vGirlLayout;

	private ImageView vBoyImage, vGirlImage;

	private M032Resp.UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modifty_sex);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// initData calls sex.equals, so the launching Intent must supply a "sex" extra.
		sex = intent.getStringExtra("sex");
		initView();
		initData();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		String title="";
		setTitles(title);
		// The button is registered again on each onResume, and it reads sex only when tapped, so
		// it sends the latest row selection.
		mActionBar.setRightBtnStr("完成", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDataFromNetFeedback(sex);
			}
		});
	}

	public void initView() {
		vBoyLayout = (RelativeLayout) findView(R.id.sex_body_layout);
		vGirlLayout = (RelativeLayout) findView(R.id.sex_girl_layout);
		vBoyImage = (ImageView) findView(R.id.sex_boy_image);
		vGirlImage = (ImageView) findView(R.id.sex_girl_image);
	}

	public void initData() {
		mUserInfo = (M032Resp.UserInfo) getIntent().getSerializableExtra("userinfo");
		// Any value other than the boy string, including one matching neither resource, shows the
		// girl check.
		if (sex.equals(getResources().getString(R.string.boy))) {
			vBoyImage.setVisibility(View.VISIBLE);
			vGirlImage.setVisibility(View.GONE);
		} else {
			vBoyImage.setVisibility(View.GONE);
			vGirlImage.setVisibility(View.VISIBLE);
		}
	}

	public void setListener() {
		vBoyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = getResources().getString(R.string.boy);
				vBoyImage.setVisibility(View.VISIBLE);
				vGirlImage.setVisibility(View.GONE);
			}
		});
		vGirlLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = getResources().getString(R.string.girl);
				vBoyImage.setVisibility(View.GONE);
				vGirlImage.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 提交修改后的性别，成功后返回结果并关闭页面
	 */
	public void getDataFromNetFeedback(final String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "4");
		map.put("value", value);
		// The request is tied to the uid held by the MesUser singleton.
		map.put("uid", MesUser.getInstance().getUid());
		MesDataManager.getInstance().postData(this, "61", map,
				new ITaskListener() {
					@Override
					public void onFinish(JSONObject jsonObj) {
						Intent intent = new Intent();
						// The result carries the field rather than value; they match unless a row
						// was tapped while the request was pending.
						intent.putExtra("sex", sex);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {

					}
				});
	}

}
