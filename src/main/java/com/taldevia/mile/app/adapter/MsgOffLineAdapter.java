/*
 * Shows one message row built from a name, body and time string given to the constructor. It uses
 * the same item_message_list layout and Holder caching as the full message list. getCount is fixed
 * at 1, and getView binds the same three values whatever the position. No setter changes them, so
 * showing another message needs a new adapter.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息列表；
 * 
 */
public class MsgOffLineAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	public Context context;
	private String msgTime;
	private String msgBody;
	private String name;
	/** 右侧滑出区域宽度 */
	private int mRightWidth = 0;
	/**
	 * Avatar options: rounded radius 100, disk cache only, RGB_565 and power-of-two downsampling.
	 */
	private DisplayImageOptions  circleOptions;

	/**
	 * msgTime is expected as a decimal count of seconds, and rightWidth is the pixel width of the
	 * right pane.
	 */
	public MsgOffLineAdapter(Context context, String name,String msgBody,String msgTime, int rightWidth) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.name = name;
		this.msgBody = msgBody;
		this.msgTime = msgTime;
		mRightWidth = rightWidth;
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200).displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
	}

	@Override
	public int getCount() {
		// The list always has exactly one row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// The item returned is the position number itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			// Child views are looked up once per inflated row and cached through the view tag.
			convertView = layoutInflater.inflate(R.layout.item_message_list, null);
			holder = new Holder();
			holder.lineUpView = convertView.findViewById(R.id.lineUpView);
			holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
			holder.typeContentTv = (TextView) convertView.findViewById(R.id.typeContentTv);
			holder.lineDownView = convertView.findViewById(R.id.lineViewDown);
			holder.itemLeftLayout = (RelativeLayout) convertView.findViewById(R.id.itemLeftLayout);
			holder.itemRightLayout = (RelativeLayout) convertView.findViewById(R.id.itemRightLayout);
			holder.itemRightTv = (TextView) convertView.findViewById(R.id.itemRightTv);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// 第一项显示顶部分割线
		if (0 == position) {
			holder.lineUpView.setVisibility(View.VISIBLE);
		}
		
		// Name and body come from the constructor and are the same for every bind.
		holder.nameTv.setText(name);
		holder.contentTv.setText(msgBody);

		// 默认头像
		String imageUrl = "drawable://2130838003";

		// Always loads the default avatar URI, since this adapter has no per-message face URL.
		ImageLoader.getInstance().displayImage(imageUrl,
				holder.photoIv,circleOptions);
		// 时间
		Date date = new Date();
		try {
			// Converts seconds to milliseconds. A null or non-numeric msgTime makes Long.parseLong
			// throw NumberFormatException, which is caught, and dateTv then stays unset.
			date.setTime(Long.parseLong(msgTime) * 1000);
			holder.dateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The left pane fills the row and the right pane is fixed at mRightWidth pixels.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemLeftLayout.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemRightLayout.setLayoutParams(lp2);
		return convertView;
	}

	class Holder {
		public View lineUpView;
		public ImageView photoIv;
		public TextView nameTv;
		public TextView dateTv;
		public TextView contentTv; //详情内容
		public TextView typeContentTv; // system：

		public View lineDownView;

		public RelativeLayout itemLeftLayout;
		public RelativeLayout itemRightLayout;
		public TextView itemRightTv;//删除
	}
}
