/*
 * Displays one system message from the "content" and "time" extras under a fixed title. The time
 * is parsed as a long and formatted by TimeUtils.getDateByType with both type arguments set to 1.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyMessageDetailActivity extends BaseActivity{
	private TextView vTime,vContent;
	
	private ImageView vStarIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_detail);
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
	}
	public void initView(){
		vTime=(TextView)findView(R.id.dateTv);
		vContent=(TextView)findView(R.id.contentTv);
	}
	private String time,content;
	public void initData(){
		// The loading placeholder serves as both stub and empty-URI image; the displayer rounds
		// corners with radius 100.
		circleOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_200_200)
			.showImageForEmptyUri(R.drawable.loading_200_200)
			.displayer(new RoundedBitmapDisplayer(100))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	
		this.setTitles(R.string.system_message);
		content=getIntent().getStringExtra("content");
		time=getIntent().getStringExtra("time");
		
		// An absent or empty time falls back to 0L instead of reaching parseLong.
		if(AndroidUtils.isStringEmpty(time)){
			vTime.setText(TimeUtils.getDateByType(1,1, 0L));
		}else{
			// A non-empty time must be a decimal long, or parseLong throws NumberFormatException.
			vTime.setText(TimeUtils.getDateByType(1,1, Long.parseLong(time)));
		}
		vContent.setText(content);
	}
	
	public void setListener(){
	}
	
	private DisplayImageOptions circleOptions;
}
