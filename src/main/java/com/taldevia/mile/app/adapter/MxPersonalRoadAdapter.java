/*
 * Renders a vertical timeline of level milestones from RoadInfo items. Each row compares the
 * milestone's mixing threshold with the current value starMx. setDataSource(list, starMx) supplies
 * both values, while the one-argument overload swaps only the list and keeps the last starMx.
 * getView shows the year and hides the upper connector only on the first row. It sizes the picture
 * to a reduced screen width with the image's aspect ratio, then styles the row white and yellow
 * when reached or grey with the shortfall when not.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M075Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MxPersonalRoadAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until data is set.
	 */
	private List<M075Resp.RoadInfo> detailList = new ArrayList<M075Resp.RoadInfo>();
	private Activity mActivity;
	/**
	 * Current value compared with each milestone. It is 0 until the two-argument setDataSource
	 * sets it.
	 */
	private int starMx;
	/**
	 * Picture options: 300 ms fade-in, disk cache only, RGB_565 and power-of-two downsampling.
	 */
	private DisplayImageOptions options;

	public MxPersonalRoadAdapter(Activity activity) {
		this.mActivity = activity;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_320)
				.showImageForEmptyUri(R.drawable.loading_640_320)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_road_listview, null);
			holder = new Holder();
			holder.dateYearTv = (TextView) convertView
					.findViewById(R.id.dateYearTv);
			holder.dateMonthTv = (TextView) convertView
					.findViewById(R.id.dateMonthTv);
			holder.dateDayTv = (TextView) convertView
					.findViewById(R.id.dateDayTv);
			holder.levelIv = (ImageView) convertView
					.findViewById(R.id.levelIv);
			holder.starLevelTv = (TextView) convertView
					.findViewById(R.id.starLevelTv);
			holder.isSuccessTv = (TextView) convertView
					.findViewById(R.id.isSuccessTv);
			holder.bonusIv = (ImageView) convertView.findViewById(R.id.bonusIv);

			holder.upLineIv = (ImageView) convertView.findViewById(R.id.upLineIv);
			holder.dianIv = (ImageView) convertView.findViewById(R.id.dianIv);
			holder.downLine1Iv = (ImageView) convertView.findViewById(R.id.downLine1Iv);
			holder.downLine2Iv = (ImageView) convertView.findViewById(R.id.downLine2Iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		M075Resp.RoadInfo starRoadBean = detailList.get(position);
		// The first row is the top of the timeline, so its upper connector is hidden and stays out
		// of layout use as INVISIBLE.
		if (position == 0) {
			holder.upLineIv.setVisibility(View.INVISIBLE);
		} else {
			holder.upLineIv.setVisibility(View.VISIBLE);
		}
		Date date = new Date();
		// create_time is in seconds, and the long literal makes the product a long before setTime.
		date.setTime(starRoadBean.create_time * 1000L);// 秒
		String year = new SimpleDateFormat("yyyy").format(date);
		// Month text carries the 月 suffix, so May gives "05月".
		String month = new SimpleDateFormat("MM月").format(date);
		String day = new SimpleDateFormat("dd").format(date);
		// The year label shows only on the first row. Other rows keep its space as INVISIBLE so
		// the columns stay aligned.
		if (position == 0) {
			holder.dateYearTv.setText(year);
			holder.dateYearTv.setVisibility(View.VISIBLE);
		} else {
			holder.dateYearTv.setVisibility(View.INVISIBLE);
		}
		holder.dateMonthTv.setText(month);
		holder.dateDayTv.setText(day);
		// Picture width is the screen width minus Utils.convertDipOrPx(mActivity, 75). If that
		// margin is 225 on a 1080 screen, the width is 855.
		int width = Utils.getScreenWidth(mActivity) - Utils.convertDipOrPx(mActivity, 75);
		// Multiplying before dividing keeps integer precision: a 400x200 image at width 855 gives
		// 200*855/400 = 427.
		int height = (starRoadBean.img_height) * width / (starRoadBean.img_width);
		ViewGroup.LayoutParams lp = holder.bonusIv.getLayoutParams();
		lp.width = width;
		lp.height = height;
		holder.bonusIv.setLayoutParams(lp);
		
		ImageLoader.getInstance().displayImage(starRoadBean.img,
				holder.bonusIv, options);

		int level = starRoadBean.level;
		Utils.createNumPic(holder.levelIv, level);
		holder.starLevelTv.setText("蜜星" + level + "级");
		// A milestone counts as reached when its threshold is at most starMx, so equal values
		// count as reached.
		if (starRoadBean.mixing <= starMx) {
			holder.isSuccessTv.setText("已达成");
			holder.isSuccessTv.setTextColor(mActivity
					.getResources()
					.getColor(R.color.white));
			holder.starLevelTv.setTextColor(mActivity
					.getResources().getColor(R.color.white));
			holder.dianIv.setImageResource(R.drawable.starroad_dian);
			holder.downLine1Iv.setBackgroundResource(R.drawable.color_yellow);
			holder.downLine2Iv.setBackgroundResource(R.drawable.color_yellow);
			holder.upLineIv
					.setBackgroundResource(R.drawable.color_yellow);
			holder.dateMonthTv.setVisibility(View.VISIBLE);
			holder.dateDayTv.setVisibility(View.VISIBLE);
		} else {
			// Shows the shortfall: a threshold of 500 with starMx 320 gives "还差180人气".
			holder.isSuccessTv.setText("还差"
					+ (starRoadBean.mixing - starMx)
					+ "人气");
			holder.isSuccessTv.setTextColor(mActivity
					.getResources()
					.getColor(R.color.login_text_word));
			holder.starLevelTv
					.setTextColor(mActivity
							.getResources()
							.getColor(R.color.login_text_word));
			holder.dianIv.setImageResource(R.drawable.starroad_dian_on);
			holder.downLine1Iv.setBackgroundResource(R.drawable.color_gary);
			holder.downLine2Iv.setBackgroundResource(R.drawable.color_gary);
			holder.upLineIv.setBackgroundResource(R.drawable.color_gary);
			// Month and day are hidden on unreached rows but keep their space.
			holder.dateMonthTv.setVisibility(View.INVISIBLE);
			holder.dateDayTv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the caller's list by reference, stores the new current value and redraws the rows.
	 */
	public void setDataSource(List<M075Resp.RoadInfo> detailList, int starMx) {
		this.detailList = detailList;
		this.starMx = starMx;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the previous starMx, so reached or unreached states are worked out against the last
	 * value given.
	 */
	public void setDataSource(List<M075Resp.RoadInfo> detailList) {
		this.detailList = detailList;
		notifyDataSetChanged();
	}

	/**
	 * Cache of one timeline row's child views, kept in the row's tag.
	 */
	public static class Holder {
		public ImageView bonusIv;
		public TextView dateYearTv;
		public TextView dateMonthTv;
		public TextView dateDayTv;
		public ImageView levelIv;
		public TextView starLevelTv;
		public TextView isSuccessTv;
		public ImageView upLineIv;
		public ImageView dianIv;
		public ImageView downLine1Iv;
		public ImageView downLine2Iv;
	}
}
