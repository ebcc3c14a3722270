/*
 * Fills a list of permission rows from an M513Resp, each showing a name and description beside
 * silver and gold columns. Column widths are recomputed on every getView from the screen width.
 * Each row's type field picks how the silver (yinpai) and gold (jinpai) values appear: as loaded
 * images, as one of two fixed drawables, or as text. setData swaps the response and redraws, while
 * getCount and getView catch exceptions, so a null or malformed response shows no rows or a partly
 * filled row.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M513Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineServiceVipListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater layoutInflater;
	private M513Resp data;
	public MineServiceVipListAdapter(Context ctx) 
	{
		this.layoutInflater=LayoutInflater.from(ctx);
		this.context = ctx;
	}
	
	public void setData(M513Resp d)
	{
		data = d;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		try 
		{
			// A null data, data.data or list throws and is caught, giving 0, the same as an empty
			// list.
			if(data.data.list.size()>0)
				return data.data.list.size();
		} 
		catch (Exception e) 
		{
			
			e.printStackTrace();
		}
		return 0;
		
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers read rows from the response they passed to setData.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder=null;
		if(null==convertView)
		{
			convertView=layoutInflater.inflate(R.layout.item_mine_service,null);
			holder=new Holder();
			holder.conPermisLayout=(LinearLayout)convertView.findViewById(R.id.conPermisLayout);
			holder.conSilverLayout=(RelativeLayout)convertView.findViewById(R.id.conSilverLayout);
			holder.conGoldLayout=(RelativeLayout)convertView.findViewById(R.id.conGoldLayout);
			holder.permisTv = (TextView)convertView.findViewById(R.id.permisTv);
			holder.permisConTv=(TextView)convertView.findViewById(R.id.permisConTv);
			holder.silverTv=(TextView)convertView.findViewById(R.id.silverTv);
			holder.goldTv=(TextView)convertView.findViewById(R.id.goldTv);
			holder.imgGold=(ImageView)convertView.findViewById(R.id.imgGold);
			holder.imgSilver=(ImageView)convertView.findViewById(R.id.imgSilver);
			convertView.setTag(holder);
		}
		else
			holder=(Holder)convertView.getTag();
		
		//获取屏幕宽度，并根据2：1：1 的比例设定每列的宽度，兼容不同屏幕
		setViewLength(holder);
		
		try 
		{
			M513Resp.DownInfo item=data.data.list.get(position);
			holder.permisTv.setText(item.quanxianname);
			holder.permisConTv.setText(item.descript);
			// A non-numeric type throws NumberFormatException, caught below after the name and
			// description are already set, so the column views keep their recycled state.
			int type = Integer.parseInt(item.type);
			switch (type) {
			case 1:
				holder.imgGold.setVisibility(View.VISIBLE);
				holder.imgSilver.setVisibility(View.VISIBLE);
				holder.silverTv.setVisibility(View.GONE);
				holder.goldTv.setVisibility(View.GONE);
				String imgSilver = item.yinpai;
				if(imgSilver==null || imgSilver.equals(""))
					imgSilver="drawable://2130837693";
				ImageLoader.getInstance().displayImage(imgSilver, holder.imgSilver);
				String imgGold = item.jinpai;
				if(imgGold==null || imgGold.equals(""))
					imgGold = "drawable://2130837693";
				ImageLoader.getInstance().displayImage(imgGold, holder.imgGold);
				break;
			case 2:
				holder.imgGold.setVisibility(View.VISIBLE);
				holder.imgSilver.setVisibility(View.VISIBLE);
				holder.silverTv.setVisibility(View.GONE);
				holder.goldTv.setVisibility(View.GONE);
				
				// Here the values are flags: 1 picks one drawable and any other number picks the
				// other, while non-numeric text throws and is caught below.
				int i21 = Integer.parseInt(item.yinpai);
				int i22 = Integer.parseInt(item.jinpai);
				if(i21==1)
					ImageLoader.getInstance().displayImage("drawable://2130837532", holder.imgSilver);
				else
					ImageLoader.getInstance().displayImage("drawable://2130837611", holder.imgSilver);
				if(i22==1)
					ImageLoader.getInstance().displayImage("drawable://2130837532", holder.imgGold);
				else
					ImageLoader.getInstance().displayImage("drawable://2130837611", holder.imgGold);
				break;
			// The values are shown as plain text, and the image views are removed from the layout.
			case 3:
				holder.imgGold.setVisibility(View.GONE);
				holder.imgSilver.setVisibility(View.GONE);
				holder.silverTv.setVisibility(View.VISIBLE);
				holder.goldTv.setVisibility(View.VISIBLE);
				holder.silverTv.setText(item.yinpai);
				holder.goldTv.setText(item.jinpai);
				// Types other than 1, 2 and 3 change nothing in the columns, so a recycled row
				// keeps its previous visibility and content.
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	public class Holder
	{
		
		public LinearLayout conPermisLayout;
		public TextView permisTv;
		public TextView permisConTv;
		public RelativeLayout conSilverLayout;
		public TextView silverTv;
		public RelativeLayout conGoldLayout;
		public TextView goldTv;
		public ImageView imgGold;
		public ImageView imgSilver;
	}
	
	/**
	 * 
	 * 功能简述： 设置布局宽度
	 * @param holder
	 * 
	 */
	private void setViewLength(Holder holder)
	{
		// Removes 40dp of margins and splits the rest into quarters; at 1000 px the permission
		// column gets 500 and silver and gold 250 each. Integer division can leave up to 3 px
		// unused.
		int listViewWith = Utils.getScreenWidth(context)-Utils.convertDipOrPx(context,10+10+10+10);
		int window2 = listViewWith/4;
		int window3 = listViewWith/4;
		
		ViewGroup.LayoutParams conPermisLP = holder.conPermisLayout.getLayoutParams();
		conPermisLP.width = window2*2;
		holder.conPermisLayout.setLayoutParams(conPermisLP);
		
		ViewGroup.LayoutParams conSilverLP = holder.conSilverLayout.getLayoutParams();
		conSilverLP.width = window3;
		holder.conSilverLayout.setLayoutParams(conSilverLP);
		
		ViewGroup.LayoutParams conGoldLP = holder.conGoldLayout.getLayoutParams();
		conGoldLP.width = window3;
		holder.conGoldLayout.setLayoutParams(conGoldLP);
	}
}
