/*
 * Shows XinXiuBean profiles, each with a square image half the screen wide, a name, a location and
 * an online-state icon. setFresh picks whether the next setData replaces the rows or appends to
 * them, and replacing is the default. getView reuses cached Holders, picks the first non-empty
 * image URL from three fields and passes it through ThumbUtils.midThumb before loading.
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

import com.taldevia.mile.app.entity.responsebean.M130Resp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TongchengAdapter extends BaseAdapter {

	private Context context;

	public List<M130Resp.XinXiuBean> xinxiuList;
	private LayoutInflater layoutInflater;

	private boolean isFresh;
	/**
	 * resetViewBeforeLoading clears a recycled cell's image while the new one loads, and the
	 * result fades in over 300 ms from the disk cache.
	 */
	private final DisplayImageOptions options;

	public TongchengAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.xinxiuList = new ArrayList<M130Resp.XinXiuBean>();
		this.isFresh = true; // 默认新数据替换之前的数据
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200).resetViewBeforeLoading()
				.displayer(new FadeInBitmapDisplayer(300))
				.cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
	}

	/**
	 * Affects only later setData calls, with true to replace and false to append.
	 */
	public void setFresh(boolean isFresh) {
		this.isFresh = isFresh;
	}

	/** 绑定数据 */
	public void setData(List<M130Resp.XinXiuBean> xinxiuList) {
		// Replace mode empties the held list and then keeps the caller's list itself. Append mode
		// adds to whichever list is held, which after a replace is that caller's list object.
		if (isFresh) {
			this.xinxiuList.clear();
			this.xinxiuList = xinxiuList;
		} else {
			this.xinxiuList.addAll(xinxiuList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return xinxiuList.size();
	}

	@Override
	public Object getItem(int position) {
		return xinxiuList.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Each row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (null == view) {
			view = layoutInflater.inflate(R.layout.item_xinxiu, null);
			holder = new Holder();
			holder.imgFace = (ImageView) view.findViewById(R.id.imgFace);
			holder.imgState = (ImageView) view.findViewById(R.id.imgState);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvInfo = (TextView) view.findViewById(R.id.tvInfo);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		M130Resp.XinXiuBean bean = xinxiuList.get(position);
		
		ViewGroup.LayoutParams lp = holder.imgFace.getLayoutParams();
		// The image is a square of half the screen width, so a 1080-pixel screen gives 540 by 540.
		lp.width = Utils.getScreenWidth(context) / 2;
		lp.height = Utils.getScreenWidth(context) /2;
		holder.imgFace.setLayoutParams(lp);

		// 依次取展示图、头像、视频封面
		String imgUrl = bean.show_pic;
		// Falls back from show_pic to head, then to show_video_pic, taking the first one
		// Utils.isEmpty does not reject.
		if(Utils.isEmpty(imgUrl)){
			imgUrl=bean.head;
		}
		if (Utils.isEmpty(imgUrl)) {
			imgUrl = bean.show_video_pic;
		}
        String realPic= ThumbUtils.midThumb(imgUrl);
        ImageLoader.getInstance().displayImage( realPic, holder.imgFace, options);
        //图片自适应
        holder.imgFace.setAdjustViewBounds(true);
        
		holder.tvName.setText(bean.girl_nname);
		holder.tvInfo.setText(bean.location);
		// Any status code other than 1 and 6, such as 3, shows the offline icon just as 2 does.
		switch (bean.online_status) {
		case 1:
			// 在线
			holder.imgState.setImageResource(R.drawable.online);
			break;
		case 2:
			// 离线
			holder.imgState.setImageResource(R.drawable.offline);
			break;
		case 6:
			// 接听中
			holder.imgState.setImageResource(R.drawable.talking);
			break;
		default:
			// 默认离线
			holder.imgState.setImageResource(R.drawable.offline);
			break;
		}

		return view;
	}

	/**
	 * Cache of one cell's four child views, kept in the view tag.
	 */
	static class Holder {
		public ImageView imgFace;
		public ImageView imgState;
		public TextView tvName;
		public TextView tvInfo;
	}

}
