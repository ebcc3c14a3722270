/*
 * Binds fan-star ranking rows for a ListView. Each row is sized from the screen width and shows
 * the star's name, place and constellation, a rank badge for the first ten positions, and a head
 * photo loaded asynchronously through Universal Image Loader. Data lives in detailList:
 * setDataSource replaces it and addDataSource appends to it, both refreshing the list, while
 * clearDataSource empties it without notifying.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M035Resp.FansStarBean;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HomeFansStarsAdapter extends BaseAdapter {

	public List<FansStarBean> detailList;
	private LayoutInflater layoutInflater;
	/**
	 * Options for the head photos: a stub image is shown while loading, images are cached on disk
	 * but not in memory, and RGB_565 uses half the memory per pixel of ARGB_8888.
	 */
	private DisplayImageOptions circleOptions;
	public Context context;
	private int width;
	private int height;

	static class Holder {
		public RelativeLayout backgroundLayout;
		public ImageView photoIv;
		public ImageView rankIv;
		public TextView meStarNameTv;
		public TextView constellationTv;
		public TextView areaTv;
	}

	public HomeFansStarsAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailList = new ArrayList<FansStarBean>();
		// 图片缓存参数
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(false).showStubImage(R.drawable.loading_200_200)
				.cacheOnDisk(true).resetViewBeforeLoading(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		width = Utils.getScreenWidth(context);
		// Row height keeps a 640:220 ratio to the screen width; multiplying before dividing keeps
		// integer precision, e.g. width 1080 gives 237600 / 640 = 371.
		height = ((width) * 220) / 640;
	}

	/**
	 * This constructor sets up sizes and image options like the single-argument one and uses the
	 * given list as the data source.
	 */
	public HomeFansStarsAdapter(Context ctx, List<FansStarBean> starFansList) {
		// Delegating to this(ctx) sets the image options and sizes; the given list is then stored
		// by reference, so later changes the caller makes to it show up in the rows.
		this(ctx);
		this.context = ctx;
		layoutInflater = LayoutInflater.from(ctx);
		detailList = starFansList;
	}

	public int getCount() {
		return detailList.size();
	}

	public FansStarBean getItem(int position) {
		return detailList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 缓存UI控件
		Holder holder = null;
		if (convertView == null) {
			try {
				convertView = layoutInflater.inflate(R.layout.item_stars, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder = new Holder();
			holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.backgroundLayout);
			holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
			holder.meStarNameTv = (TextView) convertView.findViewById(R.id.meStarNameTv);
			holder.constellationTv = (TextView) convertView.findViewById(R.id.constellationTv);
			holder.areaTv = (TextView) convertView.findViewById(R.id.areaTv);
			holder.rankIv = (ImageView) convertView.findViewById(R.id.rankIv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Sizes are applied on every bind, so new and recycled rows both match the current screen
		// width.
		ViewGroup.LayoutParams lp = holder.backgroundLayout.getLayoutParams();
		lp.width = width;
		lp.height = height;
		holder.backgroundLayout.setLayoutParams(lp);
		lp = holder.photoIv.getLayoutParams();
		// The photo is a square 10dp smaller than the row height, e.g. with height 371 and 10dp
		// equal to 30px it is 341 by 341.
		lp.width = (height - Utils.convertDipOrPx(context, 10));
		lp.height = lp.width;
		holder.photoIv.setLayoutParams(lp);
		FansStarBean bean = detailList.get(position);
		String meStarName = bean.girl_nname;
		// Two-character names are spread apart, so "AB" becomes "A   B"; names of any other length
		// show unchanged.
		if (meStarName.length() == 2) {
			meStarName = meStarName.substring(0, 1) + "   " + meStarName.substring(1, 2);
		}
		holder.meStarNameTv.setText(meStarName);
		holder.areaTv.setText(bean.location);
		holder.constellationTv.setText(bean.constellation);

		// Positions 0 to 9 map to badges rank_1 to rank_10, and every later position keeps
		// resource id 0.
		int rankUrl = 0;
		if (position == 0) {
			rankUrl = R.drawable.star_rank_1;
		} else if (position == 1) {
			rankUrl = R.drawable.star_rank_2;
		} else if (position == 2) {
			rankUrl = R.drawable.star_rank_3;
		} else if (position == 3) {
			rankUrl = R.drawable.star_rank_4;
		} else if (position == 4) {
			rankUrl = R.drawable.star_rank_5;
		} else if (position == 5) {
			rankUrl = R.drawable.star_rank_6;
		} else if (position == 6) {
			rankUrl = R.drawable.star_rank_7;
		} else if (position == 7) {
			rankUrl = R.drawable.star_rank_8;
		} else if (position == 8) {
			rankUrl = R.drawable.star_rank_9;
		} else if (position == 9) {
			rankUrl = R.drawable.star_rank_10;
		}
		holder.rankIv.setImageResource(rankUrl);

		// OutOfMemoryError is caught as well as exceptions, so a failed photo load still lets the
		// row be returned.
		try {
			String photo = ThumbUtils.bigHead(bean.head);
			ImageLoader.getInstance().displayImage(photo, holder.photoIv, circleOptions);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void setDataSource(List<FansStarBean> starFansList) {
		detailList = starFansList;
		notifyDataSetChanged();
	}

	public void addDataSource(List<FansStarBean> displayListData) {
		detailList.addAll(displayListData);
		notifyDataSetChanged();
	}

	/**
	 * Unlike the two setters above, this does not call notifyDataSetChanged, so the list refreshes
	 * only on its next update.
	 */
	public void clearDataSource() {
		detailList.clear();
	}
}
