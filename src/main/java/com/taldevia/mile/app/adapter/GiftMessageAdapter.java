/*
 * Lists gift messages from MsgList entries, each row showing who gave which gift, when, and the
 * amount gained. Rows are inflated once, and their three text views are kept in a Holder tag for
 * reuse.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.bean.MsgList;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

public class GiftMessageAdapter extends BaseAdapter {

	List<MsgList> list = new ArrayList<>();


	private Context context;

	public GiftMessageAdapter(Context context){
		this.context = context;
	}

	public void setData(List<MsgList> list){
		// Keeps the caller's list rather than a copy; a null list makes getCount throw.
		this.list = list;
		notifyDataSetChanged();
	}


	@Override
	public int getCount(){return list.size();}

	/**
	 * Always returns null, so callers must read entries from the list they passed to setData.
	 */
	@Override
	public Object getItem(int i)
	{return null;}

	@Override
	public long getItemId(int i)
	{return 0;}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		MsgList dataContent = list.get(i);
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_gift_message, null);
			holder.tvContent = (TextView) view.findViewById(R.id.contentTv);
			holder.tvTime = (TextView) view.findViewById(R.id.dateTv);
			holder.tvTitle = (TextView) view.findViewById(R.id.titleTv);
			view.setTag(holder);
		}else {
			holder = (Holder) view.getTag();
		}

		// Built as HTML so that Html.fromHtml can colour the sender's nickname and the gift text
		// differently within one TextView.
		String titleStr = "<font color='#e52659'>" + dataContent.user_nickname + "</font>" +
				"<font color= 'white'> 赠送：" + dataContent.prop_name + "</font>";
		holder.tvTitle.setText(Html.fromHtml(titleStr));

		holder.tvTime.setText(dataContent.create_time);


		// mixing is shown with a leading plus; for example, 20 becomes "+20".
		holder.tvContent.setText("+"+dataContent.mixing);

		return view;
	}


	private class Holder{
		public TextView tvTitle,tvTime,tvContent;
	}



}
