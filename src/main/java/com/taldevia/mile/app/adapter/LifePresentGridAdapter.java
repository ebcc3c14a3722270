/*
 * Fills a grid with one cell per item, each showing the item's image and its mibi value formatted
 * into a string resource. setDataSource swaps in a new list and refreshes, and getView recycles
 * cells through a Holder.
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

import com.taldevia.mile.app.entity.responsebean.M041Resp;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class LifePresentGridAdapter extends BaseAdapter{
	
	private LayoutInflater layoutInflater;
	
    public List<M041Resp.LifePresentData> detailList;
	
	public Context context;
	private DisplayImageOptions circleOptions;
	
	public LifePresentGridAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailList = new ArrayList<M041Resp.LifePresentData>();
		// RoundedBitmapDisplayer with radius 0 keeps square corners; images are cached on disk
		// only and decoded as RGB_565 with power-of-two downsampling, with the wide placeholder
		// while loading.
		circleOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_640_320)
		.showImageForEmptyUri(R.drawable.loading_640_320)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}
	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public M041Resp.LifePresentData getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, whatever its position.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up only when a cell is inflated; recycled cells bring their
		// Holder back through the tag.
		if (convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_life_present_grid, null);
			holder = new Holder();
			
			holder.vStarIcon = (ImageView) convertView.findViewById(R.id.item_life_present_icon);
			holder.vName = (TextView) convertView.findViewById(R.id.item_life_present_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		String starIconUrl = detailList.get(position).prop_img;
		ImageLoader.getInstance().displayImage(starIconUrl, holder.vStarIcon, circleOptions);
		// The label is the add_fan_menoy resource with the item's mibi filled in by String.format.
		holder.vName.setText(String.format(context.getResources().getString(R.string.add_fan_menoy)
                , detailList.get(position).mibi));
		return convertView;
	}
	
	static class Holder{
		public ImageView vStarIcon;
		public TextView vName;
	}
	
	public void setDataSource(List<M041Resp.LifePresentData> detailList) {
		// The caller's list is kept as is, not copied, and the grid redraws from it.
		this.detailList = detailList;
        notifyDataSetChanged();
    }

}
