/*
 * Builds the rows of a list of contestants and also lets a caller step through those rows one at a
 * time. A cursor (currentPos) picks the current row: getCurrentView and getCurrentItem read it,
 * and getNextView moves it forward. setDataSource either replaces the list and resets the cursor,
 * or appends to it, as chosen by setFresh. Each getView call binds one row: avatar, name,
 * location, counts and a progress bar whose maximum comes from setMaxPro. It also leaves that
 * row's uid and raw head URL in shared fields.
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
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HaiXuanHeadAdapter extends BaseAdapter {

	/**
	 * Public and swapped by reference in fresh mode, so outside holders of the old list stop
	 * seeing updates after a fresh setDataSource.
	 */
	public List<HaiXuanListData> hxLists;
	private LayoutInflater mInflater;
	private Context context;
	private DisplayImageOptions circleOptions;
	/**
	 * Overwritten by every getView call, so they describe whichever row was bound last, not the
	 * cursor row.
	 */
	private String heaUrl,id;
	private boolean isFresh;
	/**
	 * pkNums stays 0 until setMaxPro is called, and is used as the progress bar maximum.
	 */
	private int currentPos,pkNums;
	
	public HaiXuanHeadAdapter(Context context) {
		this.context = context;
		hxLists = new ArrayList<HaiXuanListData>();
		mInflater = LayoutInflater.from(context);
		isFresh = true;
		
		// Rounded corners of radius 10, disk cache only, RGB_565 and power-of-two subsampling; the
		// stub drawable covers both the loading and the empty-URI cases.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_200_200) // 设置图片Uri为空或是错误的时候显示的图片
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();// 构建完成
	}

	@Override
	public int getCount() {
		return hxLists.size();
	}

	@Override
	public HaiXuanListData getItem(int position) {
		return hxLists.get(position);
	}
	
	/**
	 * The cursor moves before the view is built, so right after a fresh setDataSource the first
	 * call returns position 1. Past the end it returns null, and the cursor keeps growing on each
	 * call.
	 */
	public View getNextView(){
		currentPos++;
		return getCurrentView();
	}
	
	/**
	 * Passes null as convertView and parent, so every call inflates a new view and nothing is
	 * recycled; an out-of-range cursor yields null.
	 */
	public View getCurrentView(){
		View item = null;
		if(currentPos >= 0 && currentPos < getCount()){
			item = getView(currentPos, null, null);
		}
		return item;
	}
	
	public HaiXuanListData getCurrentItem(){
		HaiXuanListData item = null;
		if(currentPos >= 0 && currentPos < getCount()){
			item = hxLists.get(currentPos);
		}
		return item;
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
				convertView = mInflater.inflate(R.layout.item_haixuan_above, null);
				hodler = new ViewHolder();
				hodler.headImg = (ImageView) convertView.findViewById(R.id.iv_haixuan_head);// 头像
				hodler.iv_index = (ImageView) convertView.findViewById(R.id.iv_index);
				hodler.playerName = (TextView) convertView.findViewById(R.id.tv_gvhx_name);// 作者名
				hodler.zan_nums = (TextView) convertView.findViewById(R.id.pk_nums);
				hodler.tv_start_pro = (TextView) convertView.findViewById(R.id.tv_start_pro);
				hodler.ivProgress = (ProgressBar) convertView.findViewById(R.id.iv_progress);
				hodler.tv_location = (TextView)convertView.findViewById(R.id.tv_location);
				hodler.iv_location = (ImageView)convertView.findViewById(R.id.iv_location);
				convertView.setTag(hodler);
			}
			
			// location must be non-null; an empty string hides both the icon and the text.
			if(!hxLists.get(position).location.isEmpty()){
				hodler.iv_location.setVisibility(View.VISIBLE);
				hodler.tv_location.setVisibility(View.VISIBLE);
				hodler.tv_location.setText(hxLists.get(position).location);
			}else{
				hodler.iv_location.setVisibility(View.GONE);
				hodler.tv_location.setVisibility(View.GONE);
			}

			heaUrl = ThumbUtils.midThumb(hxLists.get(position).head);
			id = hxLists.get(position).uid;

			// On a 1080px wide screen, width is 180, so the avatar is sized to a 900x900 square.
			int width = Utils.getScreenWidth(context) / 6;
            android.view.ViewGroup.LayoutParams lp = hodler.headImg.getLayoutParams();
            lp.width = Utils.getScreenWidth(context)-width;
            lp.height = Utils.getScreenWidth(context)-width;
            hodler.headImg.setLayoutParams(lp);

			ImageLoader.getInstance().displayImage(heaUrl, hodler.headImg, circleOptions);

			String starName = hxLists.get(position).nname;
			hodler.playerName.setText(starName);

			// Both counts are decimal strings; a non-numeric value throws NumberFormatException,
			// which the catch below absorbs, leaving this row only partly bound.
			int zanNums = Integer.parseInt(hxLists.get(position).zan_nums);
			int caiNums = Integer.parseInt(hxLists.get(position).cai_nums);
			int i = zanNums-caiNums;

			android.view.ViewGroup.LayoutParams llp = hodler.ivProgress.getLayoutParams();
			llp.width = Utils.getScreenWidth(context);
			// The max is set before the progress, and ProgressBar clamps progress to max. With
			// pkNums still 0, the bar shows empty whatever zanNums is.
			hodler.ivProgress.setMax(pkNums);
			hodler.ivProgress.setLayoutParams(llp);
			hodler.ivProgress.setProgress(zanNums);

			// Pads single digits to two characters: 7 shows as "07", 12 as "12".
			if(zanNums<10){
				hodler.zan_nums.setText("0"+zanNums);
			}else{
				hodler.zan_nums.setText(zanNums+"");
			}
			if(caiNums<10){
				hodler.tv_start_pro.setText("0"+caiNums);
			}else{
				hodler.tv_start_pro.setText(caiNums+"");
			}

			id = hxLists.get(position).uid;
			// After this line getHeadPicUrl returns the unthumbed head URL of this row, not the
			// midThumb one loaded above.
			heaUrl = hxLists.get(position).head;

			// Copied into a final local so that a recycled row opens the uid of the row it was
			// last bound to.
			final String rowUid = hxLists.get(position).uid;
			hodler.iv_index.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the user of the row this listener was bound for.
					UserUtils.openUser(context,rowUid);
				}
			});
		} catch (Exception e) {
			// Any failure is only printed; convertView is still returned and may be null if
			// inflation itself failed.
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Decides how the next setDataSource call treats its data, so it must be called before it.
	 */
	public void setFresh(boolean isFresh){
		this.isFresh = isFresh;
	}
	
	public String getHeadPicUrl(){
		return heaUrl;
	}
	static class ViewHolder {
		ImageView headImg;//头像
		TextView playerName;//玩家名称
		ProgressBar ivProgress;
		TextView zan_nums;
		ImageView iv_index;
		TextView tv_start_pro;

		ImageView iv_location;//位置图标
		TextView tv_location;

	}
	
	/**
	 * Read only inside getView, so rows already on screen keep the old maximum until they are
	 * rebound.
	 */
	public void setMaxPro(int pkNumss){
		pkNums=pkNumss;
		
	}
	/**
	 * Fresh mode clears the current list, resets the cursor and then keeps the caller's list
	 * object itself. Append mode adds into whatever list is held, which may be that caller's list.
	 */
	public void setDataSource(List<HaiXuanListData> data) {
		if(isFresh){
			currentPos = 0;
			hxLists.clear();
			hxLists = data;
		}else{
			hxLists.addAll(data);
		}
		notifyDataSetChanged();
	}
}
