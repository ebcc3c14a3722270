/*
 * Shows a user's profile pictures as a grid of at most nine square cells sized from the screen
 * width. setDataSource copies the given list into picList and refreshes. getView sizes each cell
 * and loads either the thumbnail of the picture URL or, for entries with action 1, a packaged
 * drawable.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserProfilePicAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * The same list object is kept for the adapter's lifetime; setDataSource clears and refills
	 * it, so references held to picList stay valid.
	 */
	public List<UserProfileResp.PicInfo> picList;

	class Holder {

		public ImageView pic;
	}

	public Context context;
	private DisplayImageOptions picOptions;

	public UserProfilePicAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		picList = new ArrayList<UserProfileResp.PicInfo>();

		picOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200)
				.displayer(new FadeInBitmapDisplayer(300)).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	@Override
	public int getCount() {
		int size = picList.size();
		// Caps the grid at nine cells: entries past the ninth stay in picList but are never shown,
		// so twelve pictures show nine.
		if (size > 9) {
			size = 9;
		}
		return size;
	}

	@Override
	public UserProfileResp.PicInfo getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_fans_stars_icons, null);
			holder = new Holder();
			holder.pic = (ImageView) convertView.findViewById(R.id.fans_stars_info_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ViewGroup.LayoutParams lp = holder.pic.getLayoutParams();
		// Each cell is a square one third of the screen width less the Utils.convertDipOrPx result
		// for 12. For example, a screen 1080 wide with that result 36 gives (1080 - 36) / 3 = 348
		// px per side.
		int width = Utils.getScreenWidth(this.context) - Utils.convertDipOrPx(this.context, 12);
		lp.width = width / 3;
		lp.height = lp.width;
		holder.pic.setLayoutParams(lp);

		final UserProfileResp.PicInfo item = picList.get(position);

		if (item != null) {
			
			String starIconUrl;
			// Entries with action 1 show a packaged drawable by resource id instead of a
			// thumbnail; res/values/public.xml keeps that id (pic_add) in every build.
			if (item.action == 1) {
				starIconUrl = "drawable://2130838015";
			} else {
				starIconUrl = ThumbUtils.smallThumb(item.url);
			}

		
			ImageLoader.getInstance().displayImage(starIconUrl, holder.pic, picOptions);
		}

		return convertView;
	}

	/**
	 * list must be non-null. Clearing first means the new contents fully replace the old ones
	 * rather than adding to them.
	 */
	public void setDataSource(List<UserProfileResp.PicInfo> list) {
		picList.clear();
		picList.addAll(list);
		notifyDataSetChanged();
	}

}
