/*
 * Feeds a list view with fan-bar posts, one row per FansBarBean in detailList. getView inflates
 * the row layout only when there is no view to recycle, keeps its five child views in a Holder
 * stored as the view tag, and fills them from the bean at that position: a rounded avatar, the
 * nickname, the title, the formatted creation time and the reply count. setDataSource swaps in a
 * new list and asks the list view to redraw.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.FansBarListBean;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FansBarAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Replaced outright by setDataSource, so getCount and getView always read the list object the
	 * caller passed last.
	 */
	public List<FansBarListBean.FansBarBean> detailList;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions circleOptions;
	public FansBarAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailList = new ArrayList<FansBarListBean.FansBarBean>();
		// One options object serves every row: avatars get a 100 px corner radius, are cached on
		// disk but not in memory, and are decoded as RGB_565 with power-of-two downsampling to
		// keep bitmaps small.
		circleOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_200_200)// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.loading_200_200)// 设置图片Uri为空或是错误的时候显示的图片
		.displayer(new RoundedBitmapDisplayer(100))// 圆角显示
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build()//构建完成
		;
	}
	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public FansBarListBean.FansBarBean getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is nothing to recycle, so the children are looked up
		// once; a recycled view hands back its Holder, which spares repeated findViewById calls
		// while scrolling.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_nurturance_fansbar, null);
			holder = new Holder();
			holder.vStarIcon = (ImageView) convertView.findViewById(R.id.fans_bar__icon);
			holder.vPushName = (TextView) convertView.findViewById(R.id.fans_bar_name);
			holder.vContent = (TextView) convertView.findViewById(R.id.fans_bar_content);
			holder.vCreateTime = (TextView) convertView.findViewById(R.id.fans_bar_date);
			holder.vGoodCount= (TextView) convertView.findViewById(R.id.fans_bar_good_count);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
			String stariIconUrl= detailList.get(position).user_head;
			ImageLoader.getInstance().displayImage(stariIconUrl, holder.vStarIcon, circleOptions);
			holder.vPushName.setText(detailList.get(position).nickname);
			holder.vContent.setText(detailList.get(position).title);
			// create_time arrives as a string and must hold a whole number, because Long.parseLong
			// throws NumberFormatException otherwise.
			String date=TimeUtils.getDateByType(1, 1, Long.parseLong(detailList.get(position).create_time));
			holder.vCreateTime.setText(date);
			holder.vGoodCount.setText(detailList.get(position).reply_num);

		return convertView;
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to it appear on the next
	 * redraw; a null list makes getCount throw.
	 */
	public void setDataSource(List<FansBarListBean.FansBarBean> detailList) {
		this.detailList = detailList;
		notifyDataSetChanged();
	}
	static class Holder {
		public ImageView vStarIcon;
		public TextView vPushName;
		public TextView vContent;
		public TextView vCreateTime;
		public TextView vGoodCount;
	}
}
