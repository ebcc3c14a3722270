/*
 * Shows the pictures of one feed entry from a list of image URLs, one cell per URL. getView picks
 * the thumbnail size from the total number of pictures, so a single picture gets a larger version
 * than pictures in a crowded grid. setDataSource copies the given URLs into the adapter's own list
 * and redraws.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FeedPicAdapter extends BaseAdapter {
	public Context context;
	public List<String> detailList;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	public FeedPicAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailList = new ArrayList<String>();
		// resetViewBeforeLoading clears a recycled cell before its new image arrives, and the stub
		// image covers the cell while it loads.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_200_200)
		.showImageForEmptyUri(R.drawable.loading_200_200)
		.resetViewBeforeLoading(true)
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new FadeInBitmapDisplayer(300))
		.build()//构建完成
		;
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_fans_stars_icons, null);
			holder = new Holder();
			holder.vStarIcon = (ImageView) convertView.findViewById(R.id.fans_stars_info_icon);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		String stariIconUrl= detailList.get(position);

		// 按图片数量选择缩略图尺寸
		int defaultThumb = detailList.size();
		// 0 or 1 pictures use the default thumb, 2 to 4 the mid thumb, 5 to 9 the small thumb, and
		// 10 or more keep the raw URL. Example: with 6 URLs the first two tests fail and 6 <= 9
		// holds, so each cell asks for ThumbUtils.smallThumb.
		if (defaultThumb <= 1) {
			stariIconUrl = ThumbUtils.defaultThumb(stariIconUrl);
		} else if (defaultThumb <= 4) {
			stariIconUrl = ThumbUtils.midThumb(stariIconUrl);
		} else if (defaultThumb <= 9) {
			stariIconUrl = ThumbUtils.smallThumb(stariIconUrl);
		}

		ImageLoader.getInstance().displayImage(stariIconUrl, holder.vStarIcon, options);
		return convertView;
	}

	public void setDataSource(List<String> detailList) {
		// The entries are copied, so later changes to the caller's list don't reach the adapter; a
		// null argument makes addAll throw.
		this.detailList.clear();
		this.detailList.addAll(detailList);
		notifyDataSetChanged();
	}
	static class Holder {
		public ImageView vStarIcon;

	}
}
