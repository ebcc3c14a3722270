/*
 * Shows a mixed list of point or coin records, binding each row by its element's runtime type:
 * M105Resp.BList entries are spending records with the status view hidden, and M022Resp.BList
 * entries carry a coloured status text. Elements of any other type leave the row as it was
 * inflated or recycled. getItemId is just the position.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M022Resp;
import com.taldevia.mile.app.entity.responsebean.M105Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import java.util.List;

/**
 * 积分记录adapter
 */
public class CostDetailAdapter extends BaseAdapter {

	private LayoutInflater                   layoutInflater;
	/**
	 * May hold both record types side by side and is kept by reference.
	 */
	private List<Object> listData;

	public CostDetailAdapter(Context context,List<Object> listData){
		layoutInflater=LayoutInflater.from(context);
		this.listData=listData;
	}
	
	/***************************************************** Override Method ******************************************************/
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int i) {
		return listData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=layoutInflater.inflate(R.layout.cost_detail_list_item, null);
			holder.costDateTv=(TextView) convertView.findViewById(R.id.costDateTv);
			holder.costTitleTv=(TextView) convertView.findViewById(R.id.costTitleTv);
			holder.costMoneyTv=(TextView) convertView.findViewById(R.id.costMoneyTv);
			holder.statusTv=(TextView) convertView.findViewById(R.id.statusTv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		if(listData.get(position) instanceof M105Resp.BList){
			/************************* 蜜币消费列表的相关信息(通过条目布局中的statusTv的可见性来控制) *****************************/
			M105Resp.BList bList=(M105Resp.BList)listData.get(position);
			holder.costTitleTv.setText( bList.msg );
			// An empty create_time leaves the timestamp at 0 rather than parsing; otherwise
			// seconds become milliseconds, e.g. "1500" becomes 1,500,000.
			long times=0;
			if(!bList.create_time.equals("")){
				times=Long.parseLong(bList.create_time)*1000;
			}
			holder.costDateTv.setText( Utils.getFormatTime(times,"yyyy-MM-dd HH:mm") );
			// The type text is placed directly before the amount, e.g. a type of "-" and amount
			// "20" give "-20".
			holder.costMoneyTv.setText( bList.consumption_type+bList.mibi );
			holder.statusTv.setVisibility(View.GONE);
		}
		if(listData.get(position) instanceof M022Resp.BList){
			/************************* 二级身份认证积分记录相关信息 *****************************/
			M022Resp.BList bList=(M022Resp.BList)listData.get(position);
			holder.costTitleTv.setText( bList.title );
			holder.statusTv.setText( bList.state_text );
			// state_color holds hex digits without the '#', e.g. "ff6600" becomes "#ff6600";
			// Color.parseColor throws on anything it cannot read.
			holder.statusTv.setTextColor(Color.parseColor( "#"+bList.state_color  ) );
			
			if(!bList.create_time.equals("")){
				// Unlike the spending branch, a non-numeric create_time here is caught and shown
				// as it arrived.
				try {
					long times=Long.parseLong(bList.create_time)*1000;
					holder.costDateTv.setText( Utils.getFormatTime(times,"yyyy-MM-dd HH:mm") );
				}catch (NumberFormatException e) {
					e.printStackTrace();
					holder.costDateTv.setText( bList.create_time );
				}
			}

			// Same prefix-plus-amount pattern as the spending branch, using do_type and nums.
			holder.costMoneyTv.setText( bList.do_type+bList.nums );
		}
		return convertView;
	}

	/***************************************************** Inner Class ******************************************************/
	
	/**
	 * 视图缓存类
	 */
	public class Holder{
		public TextView costDateTv;
		public TextView costTitleTv;
		public TextView costMoneyTv;
		public TextView statusTv;
	}
}
