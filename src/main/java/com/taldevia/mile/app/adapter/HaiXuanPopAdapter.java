/*
 * Shows a grid of round avatars for a list of users who voted. setDataSources swaps in the data
 * list from a response and redraws. Each getView call sizes the avatar square, loads the
 * thumbnail, and stores that row's id, name, role and head URL in fields. The four getters return
 * those values, so they reflect only the row bound most recently.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HaiXuanPopAdapter extends BaseAdapter {

	/**
	 * Replaced by reference in setDataSources, so it must not be null or getCount fails on size().
	 */
	public List<UserInfoListResp.UserInfo> zanPoplists;
	private Context context;
	private String userId;
	private String role;
	private String userName;
	private String head;
	private DisplayImageOptions circleOptions;



	public HaiXuanPopAdapter(Context context) {
		this.context = context;
		zanPoplists = new ArrayList<UserInfoListResp.UserInfo>();

		// A corner radius of 100 on images sized near that scale makes the avatars look circular.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_head_200_200) // 设置图片Uri为空或是错误的时候显示的图片
				.displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();// 构建完成

	}

	@Override
	public int getCount() {
		return zanPoplists.size();
	}

	@Override
	public Object getItem(int position) {
		return zanPoplists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.haixuan_zan_pop_item,null);
			holder = new ViewHolder();
			holder.iv_zaned_head = (ImageView) view.findViewById(R.id.iv_zaned_head);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Re-applied on every bind, since a recycled view might have been sized under another
		// screen width.
		setImageSize(holder.iv_zaned_head);

		// Overwritten per row, so after a full layout pass they hold the last row drawn, which
		// need not be the row the user tapped.
		userId = zanPoplists.get(position).userid;
		userName = zanPoplists.get(position).nickname;
		role = zanPoplists.get(position).role;
        head = ThumbUtils.midThumb(zanPoplists.get(position).avatar);
		ImageLoader.getInstance().displayImage(head,holder.iv_zaned_head, circleOptions);

		return view;
	}

	public String getUserID(){
		return userId;
	}

	public String getUserName(){
		return userName;
	}

	public String getRole(){
		return role;
	}

	public String getHead(){
		return head;
	}

	/**
	 * Takes the response's list object itself; its data must be non-null.
	 */
	public void setDataSources(UserInfoListResp userInfoListResp){
		zanPoplists = userInfoListResp.data;
		notifyDataSetChanged();
	}

	class ViewHolder{
		ImageView iv_zaned_head;//顶或踩头像
	}

	/**
	 * Six avatars share a row after the subtracted margin: on a 1080px screen, if convertDipOrPx
	 * returns 300, (1080-300)/6 = 130px square.
	 */
	private void setImageSize(ImageView image){
		int listViewWith = Utils.getScreenWidth(context)-Utils.convertDipOrPx(context,100);
		int minLength = listViewWith/6;
		android.view.ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = minLength;
		lp.height = minLength;
		image.setLayoutParams(lp);
	}
}
