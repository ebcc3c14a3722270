/*
 * Shows a list of talk invitations, each row pairing the invite's text with the sender's name,
 * badge, location, age and round avatar. setData fills or extends talkList and refreshes. getView
 * binds each row, taking the sender profile from CacheUtils when it is cached and otherwise
 * fetching it with UserUtils and binding it when the callback returns. The Holder's boundData
 * field is shared between getView and that callback so a late response only lands in a view still
 * showing the same invite. setProfile does the profile half of the binding for both paths.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.TalkInviteListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orm.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TalkInviteAdpter extends BaseAdapter {

	Context mContext;
	public List<TalkInviteListResp.Data> talkList = new ArrayList<TalkInviteListResp.Data>();

	/**
	 * Palette cycled by row position to color the invite text; getColorByIndex wraps with modulo
	 * so any non-negative position maps to one of these seven.
	 */
	int[] colorList = { R.color.talkinvite_color_1,
			R.color.talkinvite_color_2, R.color.talkinvite_color_3,
			R.color.talkinvite_color_4, R.color.talkinvite_color_5,
			R.color.talkinvite_color_6, R.color.talkinvite_color_7 };
	/**
	 * Built once and reused for every avatar: a placeholder while loading or for an empty URI,
	 * rounding with radius 100, disk caching only, and RGB_565 with power-of-two subsampling to
	 * keep decoded bitmaps small.
	 */
	private final DisplayImageOptions circleOptions;

	public TalkInviteAdpter(Context context) {

		mContext = context;
		// 圆形头像
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.showImageForEmptyUri(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	/**
	 * A time of "0" clears talkList before adding the response's data; any other value appends, so
	 * calls with "0" and then "123" leave both pages in order. time must be non-null, since equals
	 * is called on it.
	 */
	public void setData(TalkInviteListResp data, String time) {
		if (time.equals("0")) {
			talkList.clear();
			talkList.addAll(data.data);
		} else {
			talkList.addAll(data.data);
		}
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return talkList.size();
	}

	/**
	 * Example: with seven colors, position 9 gives index 2, which is talkinvite_color_3. A
	 * negative position would give a negative index and throw.
	 */
	public int getColorByIndex(int pos) {
		return colorList[pos % colorList.length];
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final TalkInviteListResp.Data data;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_talk_invite,
					null);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.imgVip = (ImageView) convertView.findViewById(R.id.imgVip);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPlace = (TextView) convertView.findViewById(R.id.tvPlace);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Any exception while binding, such as a bad index or an unparsable creatTime on the
		// cached path, is printed and the view is returned as far as it got bound.
		try {
			data = talkList.get(position);
			Log.d("userId-----" + data.userid);
			UserProfileResp userProfileRespData = CacheUtils.getInstance(
					mContext).getUserProfileRespData(data.userid);
			// The callback binds into this holder when the fetch returns, unless the view has since
			// been recycled for another row.
			final Holder itemHolder = holder;
			// Set before any fetch starts, so the check in the callback compares against the
			// invite most recently bound to this recycled view.
			itemHolder.boundData = data;
			// Cache miss: the profile fields are bound later from the callback, while the invite
			// text and color below are still set now.
			if (userProfileRespData == null) {
				UserUtils.getUserProfileWithoutLoading(mContext, data.userid,
						new OnTaskListener() {
							@Override
							public void onSuccess(BaseResponse resp) {
								super.onSuccess(resp);
								UserProfileResp userProfileResp = (UserProfileResp) resp;
								Log.d("position   "
										+ position
										+ "userid   "
										+ data.userid
										+ "   头像"
										+ userProfileResp.data.starBasicInfor.head
										+ "  名字"
										+ userProfileResp.data.starBasicInfor.girl_nname);
								// Compared by reference, so only the very same Data object counts;
								// a view rebound to another row has a different boundData and the
								// response is dropped.
								if (itemHolder.boundData == data) {
									setProfile(userProfileResp, itemHolder, data);
								}
							}

							@Override
							public void onFailure(int errorCode, String message) {
								super.onFailure(errorCode, message);
							}

						});
			} else {
				Log.d("position   " + position + "   头像"
						+ userProfileRespData.data.starBasicInfor.head
						+ "  名字"
						+ userProfileRespData.data.starBasicInfor.girl_nname);
				setProfile(userProfileRespData, holder, data);
			}

			if (data!=null && data.text != null) {
				holder.tvContent.setText(data.text);
			}

			// Color depends on position rather than on the invite, so an invite takes a new color
			// if its position changes after setData.
			holder.tvContent.setTextColor(mContext.getResources().getColor(
					getColorByIndex(position)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Kept in each row view's tag by getView, so findViewById runs only when a row view is first
	 * inflated.
	 */
	static class Holder {
		public ImageView imgHead;
		public ImageView imgVip;
		public TextView tvName;
		public TextView tvPlace;
		public TextView tvContent;
		public TalkInviteListResp.Data boundData;
	}

	private void setProfile(UserProfileResp userProfileRespData, Holder holder,
			TalkInviteListResp.Data invitData) {

		// The VIP badge shows only when auth_text is non-empty.
		if (AndroidUtils.isStringEmpty(userProfileRespData.data.starBasicInfor.auth_text)) {
			holder.imgVip.setVisibility(View.GONE);

		} else {
			holder.imgVip.setVisibility(View.VISIBLE);
		}

		holder.tvName.setText(userProfileRespData.data.starBasicInfor.girl_nname);
		long now = System.currentTimeMillis();
		// creatTime must be in the same epoch milliseconds as System.currentTimeMillis. For
		// example, an invite created 150000 ms ago is not under 60000, so len is 2 and the place
		// reads "2分钟前  " plus the location. Anything under a minute reads "刚刚" plus the location,
		// and ages only count minutes, so two hours shows 120.
		long diff = now - Long.parseLong(invitData.creatTime);
		if (diff < 60 * 1000) {
			holder.tvPlace.setText("刚刚"
					+ userProfileRespData.data.starBasicInfor.location);
		} else {
			int len = (int) (diff / (60 * 1000));
			holder.tvPlace.setText(len + "分钟前  "
					+ userProfileRespData.data.starBasicInfor.location);
		}
		if (userProfileRespData != null && userProfileRespData.data != null
				&& userProfileRespData.data.starBasicInfor != null
				&& userProfileRespData.data.starBasicInfor.head != null) {
			// Loads the small-head thumbnail URL through the shared circle options; with a null
			// head the avatar view is not touched.
			ImageLoader.getInstance().displayImage(
					ThumbUtils
							.smallHead(userProfileRespData.data.starBasicInfor.head),
					holder.imgHead, circleOptions);
		}
	}
}
