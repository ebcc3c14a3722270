/*
 * Shows one full-width image per game entry, with the image view's height scaled so it keeps the
 * entry's own width-to-height ratio. setDataSource swaps the list and refreshes; getView recycles
 * rows through a Holder, sizes the view from the entry's width, its height and the screen width,
 * then loads the image with a 300 ms fade-in.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MesStarProGameAdapter extends BaseAdapter{
	private DisplayImageOptions options;
	private List<UserProfileResp.MesGirlGameInfor> dataList;
	private Activity mActivity;
	private LayoutInflater layoutInflater;
	
	private int length = 0;
	/**
	 * Replaces the list with the caller's own and refreshes; the list must not be null, since
	 * getCount reads its size directly.
	 */
	public void setDataSource(List<UserProfileResp.MesGirlGameInfor> dataList){
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	public MesStarProGameAdapter(Activity activity) {
		this.mActivity = activity;
		this.dataList = new ArrayList<UserProfileResp.MesGirlGameInfor>();
		layoutInflater = LayoutInflater.from(activity);
		// Images fade in over 300 ms, are cached on disk only and decoded as RGB_565 with
		// power-of-two downsampling.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_200_200)
		.showImageForEmptyUri(R.drawable.loading_200_200)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public UserProfileResp.MesGirlGameInfor getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_fans_stars_icons, null);
			holder = new Holder();
			holder.vStarIcon = (ImageView) convertView.findViewById(R.id.fans_stars_info_icon);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		int height = dataList.get(position).height;
		int width = dataList.get(position).width;
		// A width of 0 falls back to 640 so the height division below cannot divide by zero; if
		// the height is also 0 the view gets zero height.
		if(width == 0){
			width = 640;
		}
		// 按屏幕宽度等比缩放图片高度
		ViewGroup.LayoutParams lp = holder.vStarIcon.getLayoutParams();
		lp.width = Utils.getScreenWidth(mActivity);
		// Integer arithmetic truncates: on a 1080-pixel-wide screen a 640x320 entry gets
		// 1080*320/640 = 540 pixels of height.
		lp.height = (lp.width * height) / width;
		
		holder.vStarIcon.setLayoutParams(lp);
		
		String tmp = dataList.get(position).gameicon;
		// The gameicon URL loads asynchronously into the resized view; until it arrives the square
		// loading placeholder is shown.
		ImageLoader.getInstance().displayImage(tmp, holder.vStarIcon, options);
		return convertView;
	}
	
	private static class Holder{
		public ImageView vStarIcon;
	}
	
}
