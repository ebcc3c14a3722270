/*
 * Binds a list of message entries to rows showing the sender's round avatar, name, content and a
 * formatted creation time. The adapter holds one list that setDataSource replaces and
 * addDataSource appends to, each followed by a refresh; getView reads that list by position and
 * reuses row views through a Holder.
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

import com.taldevia.mile.app.entity.responsebean.BarIntractionBean;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class IntractionBarAdapter extends BaseAdapter{
	
	private LayoutInflater layoutInflater;
	
    public List<BarIntractionBean.DataIntraction> detailList;
	
	public Context context;
	private DisplayImageOptions circleOptions;
	
	public IntractionBarAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailList = new ArrayList<BarIntractionBean.DataIntraction>();
		// Round avatars with radius 100, cached on disk only, decoded as RGB_565 (two bytes per
		// pixel) with power-of-two downsampling.
		circleOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_200_200)
		.showImageForEmptyUri(R.drawable.loading_200_200)
		.displayer(new RoundedBitmapDisplayer(100))
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
	}
	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public BarIntractionBean.DataIntraction getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up only when a row is inflated; a recycled row brings its Holder
		// back through the tag.
		if (convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_iteraction_bar, null);
			holder = new Holder();
			
			holder.vStarIcon = (ImageView) convertView.findViewById(R.id.interaction_bar_icon);
			holder.vPushName = (TextView) convertView.findViewById(R.id.interaction_bar_send_name);
			holder.vContent = (TextView) convertView.findViewById(R.id.interaction_bar_send_content);
			holder.vCreateTime = (TextView) convertView.findViewById(R.id.interaction_bar_send_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		String starIconUrl = detailList.get(position).user_head;
		ImageLoader.getInstance().displayImage(starIconUrl, holder.vStarIcon, circleOptions);
		holder.vPushName.setText(detailList.get(position).user_nname);
		holder.vContent.setText(detailList.get(position).content);
		
		// create_time must be a numeric string, as Long.parseLong throws NumberFormatException
		// otherwise; the number is handed to TimeUtils.getDateByType to build the displayed text.
		String month = TimeUtils.getDateByType(1,1,Long.parseLong(detailList.get(position).create_time));
		holder.vCreateTime.setText(month);
		return convertView;
	}

	static class Holder{
		public ImageView vStarIcon;
		public TextView vPushName;
		public TextView vContent;
		public TextView vCreateTime;
	}
	
	public void setDataSource(List<BarIntractionBean.DataIntraction> detailList) {
		// The caller's list itself is kept, not a copy, so later addDataSource calls append to
		// that same list.
		this.detailList = detailList;
        notifyDataSetChanged();
    }
	
	public void addDataSource(BarIntractionBean.DataIntraction detail){
		// Appends after the current last entry and refreshes, so the new message shows as the last
		// row.
		this.detailList.add(detail);
		notifyDataSetChanged();
	}

}
