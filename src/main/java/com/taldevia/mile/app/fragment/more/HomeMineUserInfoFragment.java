/*
 * Shows a user's profile card built from the profile cached for the "userId" argument: ID,
 * birthday with star sign, wealth level image, certification state, VIP state with days left, and
 * description. Several rows (height, measurements, profession, emotional state, second level icon)
 * are always hidden. ViewUtils.inject fills the annotated fields in initView, and initData reads
 * them later from onActivityCreated. Finally it broadcasts a fixed height in pixels for page 1 and
 * stores the same value in the cache under this user.
 */
package com.taldevia.mile.app.fragment.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.entity.request.UserInfo;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeMineUserInfoFragment extends BaseFragment {

	@ViewInject(R.id.starIdTv)
	private TextView starIdTv;
	@ViewInject(R.id.userLevelIv)
	private ImageView userLevelIv;
	@ViewInject(R.id.miLevelIv)
	private ImageView miLevelIv;
	@ViewInject(R.id.imagePhotoView)
	private ImageView imagePhotoView;
	@ViewInject(R.id.birthdayTv)
	private TextView birthdayTv;
	@ViewInject(R.id.introTv)
	private TextView introTv;
	@ViewInject(R.id.heightLayout)
	private LinearLayout heightLayout;
	@ViewInject(R.id.heightTv)
	private TextView heightTv;
	@ViewInject(R.id.heightLineView)
	private View heightLineView;
	@ViewInject(R.id.measureLayout)
	private LinearLayout measureLayout;
	@ViewInject(R.id.measureTv)
	private TextView measureTv;
	@ViewInject(R.id.measureLineView)
	private View measureLineView;
	@ViewInject(R.id.textLayout)
	private LinearLayout textLayout;
	@ViewInject(R.id.certificationLayout)
	private LinearLayout certificationLayout;
	@ViewInject(R.id.certificationIv)
	private ImageView certificationIv;
	@ViewInject(R.id.certificationTv)
	private TextView certificationTv;
	@ViewInject(R.id.certificationLineView)
	private View certificationLineView;
	@ViewInject(R.id.professionalLayout)
	private LinearLayout professionalLayout;
	@ViewInject(R.id.professionalTv)
	private TextView professionalTv;
	@ViewInject(R.id.professionalLineView)
	private View professionalLineView;
	@ViewInject(R.id.emotionalTv)
	private TextView emotionalTv;
	@ViewInject(R.id.emotionalLayout)
	private LinearLayout emotionalLayout;
	@ViewInject(R.id.emotionalLineView)
	private View emotionalLineView;
	@ViewInject(R.id.vipIv)
	private ImageView vipIv;
	@ViewInject(R.id.vipTimeTv)
	private TextView vipTimeTv;

	@ViewInject(R.id.vipLayout)
	private LinearLayout vipLayout;
	@ViewInject(R.id.vipLineView)
	private View vipLineView;


	/**
	 * Image options using one placeholder for loading, failure and an empty URI, with a 200 ms
	 * fade-in and IN_SAMPLE_INT scaling.
	 */
	private DisplayImageOptions options;
	/**
	 * Key for both the profile cache lookup and the stored view height.
	 */
	private String mUserId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_mes_star_info, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();

	}

	private void initView(View view) {
		// This fills every @ViewInject field from the inflated view. It has to run before initData
		// touches any of them.
		ViewUtils.inject(this, view);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_320) // 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.loading_640_320) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.loading_640_320) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.loading_640_320) // 设置图片Uri为空的时候显示的图片
				.displayer(new FadeInBitmapDisplayer(200)).imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 动画时长200毫秒
				.build(); // 创建配置过得DisplayImageOption对象
	}

	private void initData() {
		miLevelIv.setVisibility(View.GONE);
		heightLayout.setVisibility(View.GONE);
		heightLineView.setVisibility(View.GONE);
		measureLayout.setVisibility(View.GONE);
		measureLineView.setVisibility(View.GONE);
		professionalLayout.setVisibility(View.GONE);
		professionalLineView.setVisibility(View.GONE);
		emotionalLineView.setVisibility(View.GONE);
		emotionalLayout.setVisibility(View.GONE);

		int width = Utils.getScreenWidth(getActivity());
		int height = width * 918 / 640;
		// The arguments must contain "userId", and a profile for that ID must already be cached,
		// because the code below reads data.info and data.wealth with no checks.
		mUserId = getArguments().getString("userId");
		UserProfileResp userProfileResp = CacheUtils
				.getInstance(getActivity()).getUserProfileRespData(mUserId);
		UserInfo userInfo = userProfileResp.data.info;
		starIdTv.setText(userInfo.mid + "");
		try {
			/** 格式化时间 **/
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatDate.parse(userInfo.birthday);
			SimpleDateFormat format = new SimpleDateFormat("MM");
			int month = Integer.parseInt(format.format(date));
			SimpleDateFormat formatDay = new SimpleDateFormat("dd");
			int day = Integer.parseInt(formatDay.format(date));
			String constellation = Utils.getConstellation(month, day);
			SimpleDateFormat formatMonthDay = new SimpleDateFormat("MM月dd日");
			birthdayTv.setText(formatMonthDay.format(date) + " (" + constellation + ")");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		/** 用户等级 **/
		Utils.createUserNumPic(userLevelIv,
				Integer.parseInt(userProfileResp.data.wealth.wealthLevel));
		// An empty or null auth_text hides the icon and shows the 未认证 text instead.
		if (TextUtils.isEmpty(userInfo.auth_text)) {
			certificationIv.setVisibility(View.GONE);
			certificationTv.setText("未认证");
		} else {
			certificationIv.setVisibility(View.VISIBLE);
			certificationTv.setText(userInfo.auth_text);
		}

		/*VIP*/
		if(TextUtils.equals(userProfileResp.data.info.vip, "0")){
			vipIv.setBackgroundResource(R.drawable.icon_vip_gold_off);
		}else{
			//VIP到期时间
			vipIv.setBackgroundResource(R.drawable.icon_vip_gold);
			if(!TextUtils.isEmpty(userProfileResp.data.info.vipendtime)){
				// vipendtime is compared in seconds with the current time in seconds, and the
				// integer division truncates. For example, 200000 s left gives 2 days (172800 s
				// each). A past end time gives 0 or a negative count.
				long vipendtime = Long.parseLong(userProfileResp.data.info.vipendtime);
				Date date = new Date();
				long nowTiem = date.getTime()/1000;
				long timeLong = vipendtime-nowTiem;
				long day = timeLong/(24*60*60);
				vipTimeTv.setText("VIP资格剩余"+day+"天");
			}
		}


		introTv.setText(userInfo.description);

		// 278 dp is converted to pixels. The same height is both broadcast, with activePage 1, and
		// cached under mUserId for page 1.
		height = Utils.convertDipOrPx(getActivity(), 278);
		Intent intent = new Intent();
		intent.setAction("broadcast_modify_size");
		intent.putExtra("height", height);
		intent.putExtra("activePage", 1);
		getActivity().sendBroadcast(intent);
		CacheUtils.getInstance(getActivity()).cacheViewPageHeight(mUserId, 1, height);
	}

}
