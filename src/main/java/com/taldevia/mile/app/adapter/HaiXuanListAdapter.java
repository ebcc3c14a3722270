/*
 * Binds a full-width grid row for each entry: a banner image from head1, a name, an optional
 * location and a progress bar of up-votes against a maximum set with setMaxPro. setFresh chooses
 * whether setDataSource replaces the list or appends to it. Every bind re-reads the screen width,
 * so sizes follow the current display.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.HaiXuanListData;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HaiXuanListAdapter extends BaseAdapter {

	public List<HaiXuanListData> hxLists;
	private LayoutInflater mInflater;
	public Context context;
	private DisplayImageOptions circleOptions;
	private boolean isFresh;

	/**
	 * pkNums stays 0 until setMaxPro is called and serves as the progress bar maximum.
	 */
	private int maxPro,pkNums;
	public HaiXuanListAdapter(Context context) {
		this.context = context;
		hxLists = new ArrayList<HaiXuanListData>();
		mInflater = LayoutInflater.from(context);
		isFresh = true;
		
		// Corner radius 0 gives square corners; images are cached on disk only and decoded as
		// RGB_565.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_200_200) // 设置图片Uri为空或是错误的时候显示的图片
				.displayer(new RoundedBitmapDisplayer(0))
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();// 构建完成
	}

	@Override
	public int getCount() {
		return hxLists.size();
	}

	@Override
	public Object getItem(int position) {
		return hxLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder hodler;
			if (convertView != null) {
				hodler = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_gvhx_bottom, null);
				hodler = new ViewHolder();
				hodler.headImg = (ImageView) convertView.findViewById(R.id.iv_GVhaixuan_img);// 头像
				hodler.playerName = (TextView) convertView.findViewById(R.id.tv_gvhx_name);// 作者名
				hodler.tv_ding_nums = (TextView) convertView.findViewById(R.id.tv_ding_nums);
				hodler.tv_cai_nums = (TextView) convertView.findViewById(R.id.tv_cai_nums);
				hodler.ivProgress = (ProgressBar) convertView.findViewById(R.id.iv_progress);
				hodler.tv_location = (TextView)convertView.findViewById(R.id.tv_location);
				hodler.iv_location = (ImageView)convertView.findViewById(R.id.iv_location);
				convertView.setTag(hodler);
			}
			
			// location must be non-null; when it is empty, the icon and text are hidden so that
			// recycled rows do not keep an old location.
			if(!hxLists.get(position).location.isEmpty()){
				hodler.iv_location.setVisibility(View.VISIBLE);
				hodler.tv_location.setVisibility(View.VISIBLE);
				hodler.tv_location.setText(hxLists.get(position).location);
			}else{
				hodler.iv_location.setVisibility(View.GONE);
				hodler.tv_location.setVisibility(View.GONE);
			}

			// The banner is full width and half as tall: on a 1080px screen it is 1080x540.
			ViewGroup.LayoutParams lp = hodler.headImg.getLayoutParams();
			lp.width = Utils.getScreenWidth(context);
			lp.height = Utils.getScreenWidth(context) / 2;

			hodler.headImg.setLayoutParams(lp);

			ViewGroup.LayoutParams lpro = hodler.ivProgress.getLayoutParams();
			lpro.width = Utils.getScreenWidth(context);
			hodler.ivProgress.setLayoutParams(lpro);

			// Uses head1 (not head) passed through midThumb; an empty URI shows the stub drawable.
			String head = ThumbUtils.midThumb(hxLists.get(position).head1);
			ImageLoader.getInstance().displayImage(head, hodler.headImg, circleOptions);

			hodler.playerName.setText(hxLists.get(position).nname);

			// zan_nums must parse as an int; otherwise the exception is caught below and the row
			// keeps its earlier binding for the bar.
			int zanNums = Integer.parseInt(hxLists.get(position).zan_nums);

			// The max is set before the progress because ProgressBar clamps progress to max; with
			// pkNums at 0 the bar stays empty.
			hodler.ivProgress.setMax(pkNums);
			hodler.ivProgress.setProgress(zanNums);

		} catch (Exception e) {
			// Errors are only printed and the view is still returned, possibly half bound.
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Takes effect only when rows are next bound in getView.
	 */
	public void setMaxPro(int pkNumss){
		pkNums=pkNumss;
		
	}
	public int getMaxPro(){
		return pkNums;
	}
	
	static class ViewHolder {
		ImageView headImg;//大头像
		TextView playerName;//玩家名称
		TextView pk_Nums;
		ProgressBar ivProgress;
		TextView tv_ding_nums;
		TextView tv_cai_nums;

		ImageView iv_location;//位置图标
		TextView tv_location;
	}

	public void setFresh(boolean isFresh){
		this.isFresh = isFresh;
	}
	
	/**
	 * Fresh mode clears the old list and then holds the caller's list itself; append mode adds
	 * into the list already held.
	 */
	public void setDataSource(List<HaiXuanListData> data) {
		if(isFresh){
			hxLists.clear();
			hxLists = data;
		}else{
			hxLists.addAll(data);
		}
		notifyDataSetChanged();
	}
}
