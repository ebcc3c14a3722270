/*
 * Shows a star's basic profile, read from the CacheUtils profile cache under the "starId"
 * argument, either as one downloaded picture or as a set of text and level fields. The view is
 * inflated and its fields injected in initView, and onActivityCreated then fills them, so initView
 * must run before initData. Whichever branch runs, initData ends by broadcasting the page height
 * it chose with activePage 1 and caching the same height for this star and page.
 */
package com.taldevia.mile.app.fragment.action;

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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.download.ZDownloadManager;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MesStarProInfoFragment extends BaseFragment {

	@ViewInject(R.id.textLayout)
	private LinearLayout textLayout;

	@ViewInject(R.id.imagePhotoView)
	private ImageView imagePhotoView;

	@ViewInject(R.id.miLevelIv)
	private ImageView miLevelIv;

	@ViewInject(R.id.userLevelIv)
	private ImageView userLevelIv;

	@ViewInject(R.id.starIdTv)
	private TextView starIdTv;

	@ViewInject(R.id.vipIv)
	private ImageView vipIv;

	@ViewInject(R.id.vipTimeTv)
	private TextView vipTimeTv;

	@ViewInject(R.id.birthdayTv)
	private TextView birthdayTv;

	@ViewInject(R.id.certificationIv)
	private ImageView certificationIv;

	@ViewInject(R.id.certificationTv)
	private TextView certificationTv;

	@ViewInject(R.id.heightTv)
	private TextView heightTv;

	@ViewInject(R.id.measureTv)
	private TextView measureTv;

	@ViewInject(R.id.professionalTv)
	private TextView professionalTv;

	@ViewInject(R.id.introTv)
	private TextView introTv;
	
	@ViewInject(R.id.emotionalLayout)
	private LinearLayout emotionalLayout;
	
	@ViewInject(R.id.emotionalLineView)
	private View emotionalLineView;
	
	@ViewInject(R.id.emotionalTv)
	private TextView emotionalTv;

	@ViewInject(R.id.vipLayout)
	private LinearLayout vipLayout;

	@ViewInject(R.id.vipLineView)
	private View vipLineView;

	/**
	 * Star id from the fragment arguments; it is the key for both the profile cache read and the
	 * page height cache write.
	 */
	private String mStarId;

	/**
	 * Built in initView and used only when the downloaded picture is displayed; the same
	 * placeholder is set for loading, failure and an empty URI.
	 */
	private DisplayImageOptions options;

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
		// Injection must happen before initData, which writes to every annotated field.
		ViewUtils.inject(this, view);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_320)
				.showImageOnLoading(R.drawable.loading_640_320)
				.showImageOnFail(R.drawable.loading_640_320)
				.showImageForEmptyUri(R.drawable.loading_640_320)
				.displayer(new FadeInBitmapDisplayer(200))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private void initData() {

		int width = Utils.getScreenWidth(getActivity());
		// The picture height keeps a 640:918 ratio to the screen width, e.g. width 1080 gives
		// 1080*918/640 = 1549 after integer division; the text branch replaces this value later.
		int height = width * 918 / 640;
		mStarId = getArguments().getString("starId");
		UserProfileResp userProfileResp = CacheUtils.getInstance(getActivity())
				.getUserProfileRespData(mStarId);
		UserProfileResp.StarBasicInfor starBasicInfor = userProfileResp.data.starBasicInfor;
		// A non-empty picture URL hides the whole text block, and the picture fills the screen
		// width at the computed height.
		if (!TextUtils.isEmpty(starBasicInfor.base_info_pic)) {
			textLayout.setVisibility(View.GONE);
			imagePhotoView.setVisibility(View.VISIBLE);
			downloadPic(starBasicInfor.base_info_pic);
			ViewGroup.LayoutParams lp = imagePhotoView.getLayoutParams();
			lp.width = Utils.getScreenWidth(getActivity());
			lp.height = height;
			imagePhotoView.setLayoutParams(lp);
		} else {
			starIdTv.setText("" + userProfileResp.data.info.mid);
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// The birthday is expected as yyyy-MM-dd and shown as month and day with the
				// constellation in parentheses; if it does not parse, the stack trace is printed
				// and the birthday text stays as it was.
				Date date = format.parse(starBasicInfor.birthday);
				birthdayTv.setText(new SimpleDateFormat("MM月dd日")
						.format(date)
						+ " ("
						+ starBasicInfor.constellation
						+ ")");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// With no auth text the icon is hidden and a fixed label is shown in its place.
			if (TextUtils.isEmpty(starBasicInfor.auth_text)) {
				certificationIv.setVisibility(View.GONE);
				certificationTv.setText("未认证");
			} else {
				certificationIv.setVisibility(View.VISIBLE);
				certificationTv.setText(starBasicInfor.auth_text);
			}
			// Both levels arrive as strings and are parsed to int before the level images are
			// drawn.
			Utils.createVipNumPic(miLevelIv,
					Integer.parseInt(userProfileResp.data.starcharts.mi_level));
			Utils.createUserNumPic(userLevelIv,
					Integer.parseInt(userProfileResp.data.wealth.wealthLevel));
			heightTv.setText(starBasicInfor.height + "");
			measureTv.setText(starBasicInfor.sanwei);
			professionalTv.setText(starBasicInfor.profession);
			introTv.setText(starBasicInfor.show_sketch);
			// Only a vip value of exactly "0" shows the off icon; any other value, empty included,
			// shows the gold icon and, when an end time is present, the days left.
			if (TextUtils.equals(userProfileResp.data.info.vip, "0")) {
				vipIv.setBackgroundResource(R.drawable.icon_vip_gold_off);

			} else {
				vipIv.setBackgroundResource(R.drawable.icon_vip_gold);
				if (!TextUtils.isEmpty(userProfileResp.data.info.vipendtime)) {

					long vipTime = Long
							.parseLong(userProfileResp.data.info.vipendtime);
					long nowTime = (new Date().getTime()) / 1000;
					// End time and now are both in seconds, and the difference is truncated to
					// whole days, e.g. 100000 seconds left gives 1 day.
					long lastDay = (vipTime - nowTime) / (24 * 60 * 60);
					vipTimeTv.setText("VIP资格剩余" + lastDay + "天");
				}
			}

			String emotional = userProfileResp.data.starBasicInfor.affectivestate;
			if (TextUtils.isEmpty(emotional)) {
				emotionalLineView.setVisibility(View.GONE);
				emotionalLayout.setVisibility(View.GONE);
			} else {
				// Codes "1" to "5" each map to a fixed label; any other non-empty code keeps the
				// row visible and leaves its text unchanged.
				if (TextUtils.equals(emotional, "1")) {
					emotionalTv.setText("保密");
				} else if (TextUtils.equals(emotional, "2")) {
					emotionalTv.setText("单身");
				} else if (TextUtils.equals(emotional, "3")) {
					emotionalTv.setText("热恋");
				} else if (TextUtils.equals(emotional, "4")) {
					emotionalTv.setText("已婚");
				} else if (TextUtils.equals(emotional, "5")) {
					emotionalTv.setText("同性");
				}
			}
			// The text branch uses a fixed height in dip converted to pixels, 48 dip taller when
			// the emotional row is shown.
			if (TextUtils.isEmpty(emotional)) {
				height = Utils.convertDipOrPx(getActivity(), 440);
			}else{
				height = Utils.convertDipOrPx(getActivity(), 488);
			}
		}

		
		// Reports this page's height as page index 1 to any receiver of broadcast_modify_size, and
		// stores the same value per star and page.
		Intent intent = new Intent();
		intent.setAction("broadcast_modify_size");
		intent.putExtra("height", height);
		intent.putExtra("activePage", 1);
		getActivity().sendBroadcast(intent);
		CacheUtils.getInstance(getActivity()).cacheViewPageHeight(mStarId, 1,
				height);

	}

	private void downloadPic(String url) {
		// Downloads the picture to a local file and, on success, shows it from that file path
		// through the image loader; the other callbacks are empty, so a failed download displays
		// nothing.
		ZDownloadManager.getInstance(getActivity()).download(url,
				new ZDownloadManager.OnDownloadCallBackListener() {

					@Override
					public void onSuccess(String result) {
						ImageLoader.getInstance().displayImage("file://"
								+ result, imagePhotoView, options);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException e, String msg) {
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void needDownload(boolean need) {
					}
				});
	}
}
