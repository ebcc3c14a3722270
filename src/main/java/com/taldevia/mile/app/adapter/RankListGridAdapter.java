/*
 * Feeds a grid of ranked users in one of two modes. In id mode, a list of user ids, a parallel
 * list of score values and a map from id to user record are set together; in rich mode, a list of
 * ranking beans carries everything itself. Whichever setDataSource overload was called, getCount,
 * getItem and getView check the id list first and use the rich list only when the id list is
 * empty. The whichType string, set by either overload, picks the badge icon shown on each cell.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListGridAdapter extends BaseAdapter {
	private List<String> idsList;
	private List<String> rqsList;
	private Map<String, UserInfoListResp.UserInfo> dataMap;
	private ArrayList<M036Resp.RankRichBean> richList;
	private Activity mActivity;
	private DisplayImageOptions options;
	private String whichType;
	/**
	 * Icon drawn to the left of the total in rich mode. setCompoundDrawables draws nothing for a
	 * drawable without bounds, so the constructor sets them to its minimum size.
	 */
	private Drawable richLeftDrawable;

	public RankListGridAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		dataMap = new HashMap<String, UserInfoListResp.UserInfo>();
		idsList = new ArrayList<String>();
		rqsList = new ArrayList<String>();
		richList = new ArrayList<M036Resp.RankRichBean>();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_320)
				.showImageForEmptyUri(R.drawable.loading_640_320)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		richLeftDrawable = mActivity.getResources().getDrawable(R.drawable.rank_mb);
		richLeftDrawable.setBounds(0, 0, richLeftDrawable.getMinimumWidth(), richLeftDrawable.getMinimumHeight());
	}

	/**
	 * Id mode. idsList and rqsList are read at the same index, so rqsList must be at least as long
	 * as idsList. The rich list is left as it was, but id mode takes priority while idsList is
	 * non-empty.
	 */
	public void setDataSource(List<String> idsList,List<String> rqsList, Map<String, UserInfoListResp.UserInfo> map,String whichType) {
		this.idsList = idsList;
		this.rqsList = rqsList;
		dataMap = map;
		this.whichType = whichType;
		notifyDataSetChanged();
	}
	
	/**
	 * Rich mode. The id lists are left as they were, so these rows show only while idsList is
	 * empty.
	 */
	public void setDataSource(ArrayList<M036Resp.RankRichBean> richList,String whichType) {
		this.richList = richList;
		this.whichType = whichType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		// For example, 6 ids and 10 beans give 6 cells, while 0 ids and 10 beans give 10.
		return idsList.size()>0?idsList.size():richList.size()>0?richList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// In id mode this returns the user record for the id, which is null if the map has no
		// entry for it.
		return idsList.size()>0?dataMap.get(idsList.get(position)):richList.size()>0?richList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_rank_grid, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.rankIv = (ImageView) convertView.findViewById(R.id.rankIv);
			holder.rankTv = (TextView) convertView.findViewById(R.id.rankTv);
			holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottomLayout);
			holder.girlNameTv = (TextView) convertView.findViewById(R.id.girlNameTv);
			holder.certificationIv = (ImageView) convertView.findViewById(R.id.certificationIv);
			holder.addressBottomTv = (TextView) convertView.findViewById(R.id.addressBottomTv);
			holder.rqTv = (TextView) convertView.findViewById(R.id.rqTv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each cell's image is a square one third of the screen width, set on every call.
		ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.height = Utils.getScreenWidth(mActivity) / 3;
    	lp.width = Utils.getScreenWidth(mActivity) / 3;
    	holder.imageView.setLayoutParams(lp);
		if (idsList.size() > 0) {
			String uid = idsList.get(position);
			// With no record for the id, the cell keeps whatever a recycled view showed before.
			if (dataMap.get(uid) != null) {
				ImageLoader.getInstance().displayImage(dataMap.get(uid).avatar, holder.imageView, options);
				holder.girlNameTv.setText(dataMap.get(uid).nickname);
				if (TextUtils.isEmpty(dataMap.get(uid).authstr)) {
					holder.certificationIv.setVisibility(View.GONE);
				} else {
					holder.certificationIv.setVisibility(View.VISIBLE);
				}
				holder.addressBottomTv.setText(dataMap.get(uid).city);
				// The score at the same index is turned into text, parsed as a float, and
				// formatted by Utils.fillerNumber with the total_renqi string.
				String rq = Utils.fillerNumber(Float.parseFloat(String.valueOf(rqsList.get(position))),R.string.total_renqi,mActivity);
				holder.rqTv.setText(rq);
				// Id-mode rank numbers start at 4: position 0 shows 4 and position 5 shows 9.
				holder.rankTv.setText((position + 4) + "");
			}
		} else if(richList.size() > 0){
			ImageLoader.getInstance().displayImage(richList.get(position).user_head, holder.imageView, options);
			holder.girlNameTv.setText(richList.get(position).user_nickname);
			holder.certificationIv.setVisibility(View.GONE);
			holder.rqTv.setVisibility(View.GONE);
			int  money = richList.get(position).total;
			String value = Utils.fillerNumber(Float.parseFloat(String.valueOf(money)),R.string.total_renqi,mActivity);
			holder.addressBottomTv.setText(value);
			// The total goes in the address field with the icon at its left. The rank comes from
			// the bean's ranking field, not from the position.
			holder.addressBottomTv.setCompoundDrawables(richLeftDrawable, null, null, null);
			holder.rankTv.setText((richList.get(position).ranking) + "");
		}
		
		// Types "1", "2" and "3" pick the badge; any other value, including null, leaves the icon
		// the cell already had.
		if (TextUtils.equals(whichType, "1")) {
			holder.rankIv.setImageResource(R.drawable.list_class_woman_no_bg);
		} else if (TextUtils.equals(whichType, "2")) {
			holder.rankIv.setImageResource(R.drawable.list_class_man_no_bg);
		} else if (TextUtils.equals(whichType, "3")) {
			holder.rankIv.setImageResource(R.drawable.list_class_regal_no_bg);
		}
		return convertView;
	}

	public static class Holder {
		public ImageView imageView;
		public ImageView rankIv;
		public TextView rankTv;
		public RelativeLayout bottomLayout;
		public TextView girlNameTv;
		public ImageView certificationIv;
		public TextView addressBottomTv;
		public TextView rqTv;
	}
}
