/*
 * Builds the header view shown above the action list and fills it with a star's profile: photo,
 * level, popularity, rank and fan count. The constructor inflates the layout, looks up the child
 * views, starts one network request and attaches the click handlers, in that order. Tapping the
 * fan area or the photo opens the fans or profile screen with the id and nickname taken from the
 * response. Until that response arrives, both values are null.
 */
package com.taldevia.mile.app.fragment.action;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.StarFansActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M002Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

public class MyActionListViewHead {
	
	private View listViewHeadView;
	private Activity mActivity;

	// 明星信息
	private ImageView starPhotoIv;
	private TextView popularityTv;
	private TextView rankTv;
	private TextView fansTv;
	private TextView starLevelTv;
	/**
	 * Tapping this area opens the fans screen.
	 */
	private LinearLayout life_fans_layout;
	// 明星id
	private String mStarId;
	// 明星昵称
	private String mStarName;                                              

	/**
	 * Views are looked up in init before listener attaches handlers to them; the request started
	 * in data fills them only when its response arrives.
	 */
	public MyActionListViewHead(Activity activity){
		mActivity = activity;
		listViewHeadView =LayoutInflater.from(activity).inflate(R.layout.head_home_action, null);
		init();
		data();
		listener();
	}
	
	public View getListHeadView(){
		return listViewHeadView;
	}
	
	private void init(){
		// Built before getGirlInfo runs, so the image call finds it set. The placeholder shows
		// while loading and for an empty URI, with corners rounded at radius 100.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200).showImageForEmptyUri(R.drawable.loading_200_200)
				.displayer(new RoundedBitmapDisplayer(100)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		starPhotoIv = (ImageView) listViewHeadView.findViewById(R.id.starPhotoIv);
		
		starLevelTv = (TextView) listViewHeadView.findViewById(R.id.starLevelTv);
		
		popularityTv = (TextView) listViewHeadView.findViewById(R.id.popularityTv);
		fansTv = (TextView) listViewHeadView.findViewById(R.id.fansTv);
		rankTv = (TextView) listViewHeadView.findViewById(R.id.rankTv);
		life_fans_layout = (LinearLayout) listViewHeadView.findViewById(R.id.life_fans_layout);
	}
	
	private void data(){
		getGirlInfo();
	}
	
	private void listener(){
		
		life_fans_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, StarFansActivity.class);
				intent.putExtra("starId", mStarId);
				intent.putExtra("starName", mStarName);
				mActivity.startActivity(intent);
			}
		});
		
		starPhotoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mActivity, MesStarProActivity.class);
				it.putExtra("starId", mStarId);
				it.putExtra("starName", mStarName);
				
				mActivity.startActivity(it);
			}
		});
	}

	private DisplayImageOptions circleOptions;

	/**
	 * 获取明星数据
	 */
	private void getGirlInfo() {
		M002Req req = new M002Req();
		MesDataManager.getInstance().getData(mActivity, req, M002Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				// A null response is ignored and the header keeps its layout defaults.
				if (bean == null) {
					return;
				}
				final M002Resp resp = (M002Resp) bean;
				// The header is filled only for code "200" with non-null data.
				if(resp.code.equals("200") && resp.data != null ){

					ImageLoader.getInstance().displayImage(resp.data.head, starPhotoIv, circleOptions);
					if (resp.data.fans_num != null) {
						fansTv.setText(resp.data.fans_num);
					}
					// Level, star id, name and popularity are set only inside this block, so a
					// null ranking leaves them, and the ids passed on taps, unset.
					if (resp.data.ranking != null) {	
						// Ranking is turned into a string first; when that string is empty the
						// rank shows "0".
						if (AndroidUtils.isStringEmpty("" + resp.data.ranking)) {
							rankTv.setText("0");
						}else {
							rankTv.setText("" + resp.data.ranking);
						}
						starLevelTv.setText("" + resp.data.mi_level);
						mStarId = resp.data.user_info.user_id;
						mStarName = resp.data.girl_nname;
						
						// mixing is parsed as a float, so a value that is not a number throws
						// NumberFormatException here and popularity is not set.
						String temp = com.taldevia.mile.app.utils.Utils.fillerNumber(Float.parseFloat(resp.data.mixing),R.string.total_renqi, mActivity.getApplicationContext());
						popularityTv.setText(temp);
					}
				}
			}
			
			// On failure the header is left unchanged.
			@Override
			public void onFailure(JSONObject jsonObj) {
				
			}
		});

	}

}
