/*
 * Feeds a ListView with fan ranking rows from detailTotalList, styling each row by its position
 * and by whether its uid is the current user's. getView layers the row background in a fixed
 * order, and each later step overrides the earlier one. It sets a position-based color, then the
 * current-user color, then the selection color from setSelection, but that last step runs only
 * when whichSf is not -1. Only the first constructor sets whichSf; the second leaves it at -1 and
 * stores a star id instead. Each row also shows an avatar loaded asynchronously, a contribution
 * text built by Utils.fillerNumber, and a level badge picked from the level string.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.responsebean.M077Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class StarFansAdapter extends BaseAdapter {

	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class Holder {

		public LinearLayout vContainer;
		public TextView vRankCount;
		public ImageView vStarIcon;
		public ImageView vRankIcon;
		public TextView vStarName;
		public TextView vAddCount;
		public ImageView vQueenIcon;
		public TextView vLevelCount;
	}

	private LayoutInflater layoutInflater;
	public List<M077Resp.StarFansData> detailTotalList;
	public Context context;
	private DisplayImageOptions circleOptions;
	private int type = 1;
	/**
	 * At -1 the top three rows get position colors and selectPosition is ignored. Any other value
	 * turns on selection highlighting instead.
	 */
	private int whichSf = -1;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelection is called.
	 */
	private int selectPosition = -1;
	private String mStartId;

	public StarFansAdapter(Context context, int whichSf) {
		this.whichSf = whichSf;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailTotalList = new ArrayList<M077Resp.StarFansData>();
		// Same avatar settings as the ranking list, but with the head placeholder as stub and
		// empty-URI image.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.showImageForEmptyUri(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	/**
	 * This constructor leaves whichSf at -1, so rows use position colors and setSelection has no
	 * visible effect. startId is kept in mStartId.
	 */
	public StarFansAdapter(Context context, String startId) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailTotalList = new ArrayList<M077Resp.StarFansData>();
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.showImageForEmptyUri(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		mStartId=startId;
	}

	@Override
	public int getCount() {
		// There is no null check here, so detailTotalList must never be null.
		return detailTotalList.size();
	}

	@Override
	public M077Resp.StarFansData getItem(int position) {
		return detailTotalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		int levelImg = R.drawable.user_qq;
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.item_star_fans, null);
			holder = new Holder();
			holder.vContainer = (LinearLayout) convertView
					.findViewById(R.id.fans_container);
			holder.vRankCount = (TextView) convertView
					.findViewById(R.id.fans_ranking_count);
			holder.vStarIcon = (ImageView) convertView
					.findViewById(R.id.fans_ranking_icon);
			holder.vRankIcon = (ImageView) convertView
					.findViewById(R.id.fans_ranking_image);
			holder.vStarName = (TextView) convertView
					.findViewById(R.id.fans_name);
			holder.vAddCount = (TextView) convertView
					.findViewById(R.id.fans_ranking_describle);
			holder.vQueenIcon = (ImageView) convertView
					.findViewById(R.id.fans_ranking_show_icon);
			holder.vLevelCount = (TextView) convertView
					.findViewById(R.id.fans_ranking_show_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Positions 0 to 2 replace the number with a medal icon. Their container color is set only
		// when whichSf is -1; in selection mode their background comes from the selection block
		// further down.
		switch (position) {
		case 0:
			holder.vRankIcon.setVisibility(View.VISIBLE);
			holder.vRankCount.setVisibility(View.GONE);
			holder.vRankIcon.setBackgroundResource(R.drawable.ranking_icon_1);
			if (whichSf == -1) {
				holder.vContainer.setBackgroundResource(R.color.rank_one);
			}
			break;
		case 1:
			holder.vRankIcon.setVisibility(View.VISIBLE);
			holder.vRankCount.setVisibility(View.GONE);
			// second-place badge icon
			holder.vRankIcon.setBackgroundResource(R.drawable.star_rank_2);
			if (whichSf == -1) {
				holder.vContainer.setBackgroundResource(R.color.rank_two);
			}
			break;
		case 2:
			holder.vRankIcon.setVisibility(View.VISIBLE);
			holder.vRankCount.setVisibility(View.GONE);
			holder.vRankIcon.setBackgroundResource(R.drawable.star_rank_3);
			if (whichSf == -1) {
				holder.vContainer.setBackgroundResource(R.color.rank_three);
			}
			break;
		case 50:
			// row 50 carries the entry's own rank index, capped at "50+"
			holder.vRankIcon.setVisibility(View.GONE);
			holder.vRankCount.setVisibility(View.VISIBLE);
			String index = detailTotalList.get(position).index;
			if (!TextUtils.isEmpty(index)) {
				// For index "51" this shows "50+", and for "7" it shows "7". An index that is not
				// numeric throws NumberFormatException.
				if (Integer.parseInt(index) > 50) {
					holder.vRankCount.setText("50+");
				} else {
					holder.vRankCount.setText(index);
				}
			}
			holder.vContainer.setBackgroundResource(R.color.rank_mine_back);
			break;
		// All other rows show their 1-based position, so position 3 shows "4".
		default:
			holder.vRankIcon.setVisibility(View.GONE);
			holder.vRankCount.setVisibility(View.VISIBLE);
			holder.vRankCount.setText("" + (position + 1));
			holder.vContainer.setBackgroundResource(R.color.rank_mine_default);
			break;
		}
		
		// Runs after the switch so the current user's row gets rank_mine_back at any position. The
		// selection block below can still override it.
		if (this.detailTotalList.get(position).uid
				.equals(MesUser.getInstance().getUid())) {
			holder.vContainer.setBackgroundResource(R.color.rank_mine_back);
		}


		// In selection mode every row's color is reset here, so the position and current-user
		// colors set above do not show.
		if (whichSf != -1) {

			if (selectPosition == position) {
				holder.vContainer.setBackgroundColor(context.getResources()
						.getColor(R.color.share_private_bg));
			} else {
				holder.vContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}
		}

		String img = null;
		String name = null;
		String mi = null;
		int level = 0;
		
		img = detailTotalList.get(position).facePath;
		name = detailTotalList.get(position).username;
		// gongxian is parsed as a float before formatting, so a non-numeric string throws
		// NumberFormatException.
		mi = Utils.fillerNumber(Float
				.parseFloat(detailTotalList.get(position).gongxian),
				R.string.add_fans_count,context);
		// An empty level counts as 0; otherwise the level string is parsed as an int.
		if(TextUtils.isEmpty(detailTotalList.get(position).level)){
			level=0;
		}else{
			level = Integer.parseInt(detailTotalList.get(position).level);
		}
		// Levels 0 to 23 map to badges. For level 30, levelImg stays user_qq while the text still
		// shows 30.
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

		ImageLoader.getInstance().displayImage(img, holder.vStarIcon,
				circleOptions);
		holder.vStarName.setText(name);
		holder.vAddCount.setText(mi);
		holder.vQueenIcon.setImageResource(levelImg);
		holder.vLevelCount.setText("" + level);
		return convertView;
	}

	/**
	 * Has a visible effect only when whichSf is not -1. notifyDataSetChanged redraws the rows, so
	 * the old and new selections update together.
	 */
	public void setSelection(int position) {
		this.selectPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * The list is kept by reference and must not be null, because getCount calls size on it.
	 */
	public void setDataSource(ArrayList<M077Resp.StarFansData> detailList) {
		detailTotalList = detailList;
		notifyDataSetChanged();
	}
}
