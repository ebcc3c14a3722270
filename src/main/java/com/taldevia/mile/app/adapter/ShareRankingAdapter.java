/*
 * Feeds a ListView with ranking rows drawn from one of three lists, chosen by the type field: 1
 * reads detaiWeeklList, 2 reads detailTotalList, and any other value reads detailRichList. Callers
 * load data through setDataSource, which sets type and the matching list together. The list view
 * then calls getCount, getItem and getView, and each of them branches on that same type. setCurPos
 * highlights one row, while getStarId and getStarName let callers read a row's id and name without
 * knowing which list is active. Avatars are loaded asynchronously through the shared Universal
 * Image Loader instance.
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
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M070Resp;
import com.taldevia.mile.app.entity.responsebean.M071Resp;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ShareRankingAdapter extends BaseAdapter {

	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class Holder {

		public LinearLayout vContainer;
		public TextView vRankCount;
		public ImageView vStarIcon;
		public TextView vStarName;
		public TextView vAddCount;
		public ImageView vQueenIcon;
		public TextView vLevelCount;
	}

	private LayoutInflater layoutInflater;
	public List<M070Resp.RankWeekBean> detaiWeeklList;
	public List<M071Resp.RankTotalBean> detailTotalList;
	public List<M036Resp.RankRichBean> detailRichList;
	public Context context;
	private DisplayImageOptions circleOptions;
	/**
	 * Selects the active list. It starts at 1, so before setDataSource is called the adapter reads
	 * detaiWeeklList, which the constructor creates empty.
	 */
	private int type = 1;
	/**
	 * Position of the highlighted row. NOT_SELECT (-1) matches no position, so no row is
	 * highlighted.
	 */
	private int curPos = NOT_SELECT;
	public static final int NOT_SELECT = -1;
	private ArrayList<M039Resp.AttetionBean> attentionList;

	public ShareRankingAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detaiWeeklList = new ArrayList<M070Resp.RankWeekBean>();
		detailTotalList = new ArrayList<M071Resp.RankTotalBean>();
		detailRichList = new ArrayList<M036Resp.RankRichBean>();
		// Avatars get a rounded displayer with a 100-pixel corner radius and are cached on disk
		// but not in memory. They are decoded as RGB_565 and downsampled by powers of two, and the
		// loading drawable shows both while loading and when the URI is empty.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	/**
	 * Passing NOT_SELECT clears the highlight. notifyDataSetChanged redraws the visible rows, so
	 * the old and new highlighted rows update together.
	 */
	public void setCurPos(int pos) {
		this.curPos = pos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// When the active list is null this returns 0, so the list shows no rows.
		if (type == 1) {
			return detaiWeeklList == null ? 0 : detaiWeeklList.size();
		} else if (type == 2) {
			return detailTotalList == null ? 0 : detailTotalList.size();
		} else {
			return detailRichList == null ? 0 : detailRichList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (type == 1) {
			return detaiWeeklList.get(position);
		} else if (type == 2) {
			return detailTotalList.get(position);
		} else {
			return detailRichList.get(position);
		}
	}

	/**
	 * For any type other than 1 or 2 this returns user_id rather than girl_id, so in that mode the
	 * result is a user id.
	 */
	public String getStarId(int position){
		if (type == 1) {
			return detaiWeeklList.get(position).girl_id;
		} else if (type == 2) {
			return detailTotalList.get(position).girl_id;
		} else {
			return detailRichList.get(position).user_id;
		}
	}
	/**
	 * Uses the same type branching as getStarId; for any type other than 1 or 2 it returns
	 * user_nickname.
	 */
	public String getStarName(int position){
		if (type == 1) {
			return detaiWeeklList.get(position).girl_nname;
		} else if (type == 2) {
			return detailTotalList.get(position).girl_nname;
		} else {
			return detailRichList.get(position).user_nickname;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		int levelImg = R.drawable.user_qq;
		String img = null;
		String name = null;
		String mi = null;
		int level = 0;

		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.item_home_ranking,
					null);
			holder = new Holder();
			holder.vContainer = (LinearLayout) convertView
					.findViewById(R.id.rank_container);
			holder.vRankCount = (TextView) convertView
					.findViewById(R.id.home_ranking_count);
			holder.vStarIcon = (ImageView) convertView
					.findViewById(R.id.ranking_icon);
			holder.vStarName = (TextView) convertView
					.findViewById(R.id.ranking_people_name);
			holder.vAddCount = (TextView) convertView
					.findViewById(R.id.ranking_describle);
			holder.vQueenIcon = (ImageView) convertView
					.findViewById(R.id.ranking_show_icon);
			holder.vLevelCount = (TextView) convertView
					.findViewById(R.id.ranking_show_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		// Both branches set a color because a recycled row may still carry the highlight from the
		// position it showed before.
		if (curPos == position) {
			holder.vContainer.setBackgroundColor(context.getResources()
					.getColor(R.color.share_private_bg));
		} else {
			holder.vContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		// Rank text is the 1-based position, so position 0 shows "1".
		String str_rank = String.valueOf(position + 1);
		

		if (type == 1) {
			
			img = detaiWeeklList.get(position).user_head;
			name = detaiWeeklList.get(position).girl_nname;
			// week_mixing is parsed as an int and multiplied by 1f so the format string receives a
			// float; "12" becomes 12.0. A value that is not an integer string throws
			// NumberFormatException here.
			mi = String.format(
					context.getResources().getString(R.string.new_add_people),
					1f * Integer
							.parseInt(detaiWeeklList.get(position).week_mixing));
			level = detaiWeeklList.get(position).mi_level;
		} else if (type == 2) {
			img = detailTotalList.get(position).user_head;
			name = detailTotalList.get(position).girl_nname;
			mi = String.format(
					context.getResources().getString(R.string.total_add_people),
					1f * Integer.parseInt(detailTotalList.get(position).mixing));
			level = detailTotalList.get(position).mi_level;
			
		} else {
			
			img = detailRichList.get(position).user_head;
			name = detailRichList.get(position).user_nickname;
			// total is turned into a float by multiplying by 1f, with no string parsing.
			mi = String.format(
					context.getResources().getString(R.string.total_mibi),
					1f * detailRichList.get(position).total);
			level = detailRichList.get(position).level;
			// only the rich list shows a level badge
			switch (level) {
			case 0:
				levelImg = R.drawable.level_u_0;
				break;
			case 1:
				levelImg = R.drawable.level_u_01;
				break;
			case 2:
				levelImg = R.drawable.level_u_02;
				break;
			case 3:
				levelImg = R.drawable.level_u_03;
				break;
			case 4:
				levelImg = R.drawable.level_u_04;
				break;
			case 5:
				levelImg = R.drawable.level_u_05;
				break;
			case 6:
				levelImg = R.drawable.level_u_06;
				break;
			case 7:
				levelImg = R.drawable.level_u_07;
				break;
			case 8:
				levelImg = R.drawable.level_u_08;
				break;
			case 9:
				levelImg = R.drawable.level_u_09;
				break;
			case 10:
				levelImg = R.drawable.level_u_10;
				break;
			case 11:
				levelImg = R.drawable.level_u_11;
				break;
			case 12:
				levelImg = R.drawable.level_u_12;
				break;
			case 13:
				levelImg = R.drawable.level_u_13;
				break;
			case 14:
				levelImg = R.drawable.level_u_14;
				break;
			case 15:
				levelImg = R.drawable.level_u_15;
				break;
			case 16:
				levelImg = R.drawable.level_u_16;
				break;
			case 17:
				levelImg = R.drawable.level_u_17;
				break;
			case 18:
				levelImg = R.drawable.level_u_18;
				break;
			case 19:
				levelImg = R.drawable.level_u_19;
				break;
			case 20:
				levelImg = R.drawable.level_u_20;
				break;
			case 21:
				levelImg = R.drawable.level_u_21;
				break;
			case 22:
				levelImg = R.drawable.level_u_22;
				break;
			case 23:
				levelImg = R.drawable.level_u_23;
				break;
			default:
				break;
			}
		}

		holder.vRankCount.setText(str_rank);
		ImageLoader.getInstance().displayImage(img, holder.vStarIcon,
				circleOptions);
		holder.vStarName.setText(name);
		holder.vAddCount.setText(mi);
		// For types 1 and 2 levelImg stays user_qq, and the level text shows mi_level from the
		// bean.
		holder.vQueenIcon.setImageResource(levelImg);
		holder.vLevelCount.setText("" + level);

		return convertView;
	}

	
	/**
	 * type must match the element type of detailList. The casts are unchecked, so a mismatch is
	 * not caught here and only shows up as a ClassCastException when getView reads a bean. The
	 * list is kept by reference, and the other two lists keep their previous contents.
	 */
	public void setDataSource(ArrayList<?> detailList,int type) {
		this.type = type;
		if(type==1){
			detaiWeeklList = (List<M070Resp.RankWeekBean>) detailList;
		}else if(type==2){
			detailTotalList = (List<M071Resp.RankTotalBean>) detailList;
		}else{
			detailRichList = (List<M036Resp.RankRichBean>) detailList;
		}
		notifyDataSetChanged();
	}
	public void setAttentionSource(ArrayList<M039Resp.AttetionBean> detailList) {
		attentionList = detailList;
	}
}
