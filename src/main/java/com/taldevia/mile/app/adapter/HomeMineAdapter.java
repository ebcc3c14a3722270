/*
 * Binds menu rows into an icon-and-title list, each row being a map with "image", "text" and
 * "group" keys. Rows are visually grouped: getView compares a row's group with the group stored
 * from the row bound just before it and adds a top gap when the group changes. Because that
 * comparison uses state kept between calls, the result depends on the order in which the list
 * binds its rows.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeMineAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, Object>> listData;
	private Context context;
	/**
	 * Group of the most recently bound row, starting as "0"; getView overwrites it on every call.
	 */
	private String group="0";
	public HomeMineAdapter(Context context, ArrayList<HashMap<String, Object>> listData) {
		this.layoutInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.context=context;
	}

	public void setData(ArrayList<HashMap<String, Object>> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty instead of throwing.
		return listData != null ? listData.size() : 0;
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_home_mine, null);
			holder = new Holder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.icoIv= (ImageView) convertView.findViewById(R.id.icoIv);
			holder.lineViewDown= convertView.findViewById(R.id.lineViewDown);
			holder.lineViewUp= convertView.findViewById(R.id.lineViewUp);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The "image" value goes through toString and parseInt, so it must be an integer drawable
		// id, stored either as a number or as text.
		holder.icoIv.setImageResource(Integer.parseInt(listData.get(position).get("image").toString()));
		holder.titleTv.setText(listData.get(position).get("text").toString());
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
		// The first row is skipped here, so its margins are left as the layout defines them, but
		// its group is still recorded below.
		if(position!=0){
			if(!listData.get(position).get("group").toString().equals(group)){
				// A 15dp gap opens where the group changes, e.g. groups "0", "0", "1" put the gap
				// above the third row.
				lp.setMargins(0, Utils.convertDipOrPx(context, 15),0,0);
				holder.layout.setLayoutParams(lp);
			}else{
				// Inside the same group the gap is removed and the upper divider hidden, so
				// adjacent rows read as one block.
				lp.setMargins(0, 0,0,0);
				holder.lineViewUp.setVisibility(View.GONE);
			}
		}
		group=listData.get(position).get("group").toString();
		return convertView;
	}

	public class Holder {
		public ImageView icoIv;
		public TextView titleTv;
		public View lineViewUp;
		public View lineViewDown;
		public RelativeLayout layout;
	}
}
