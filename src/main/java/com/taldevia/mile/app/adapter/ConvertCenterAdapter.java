/*
 * Lists prizes that can be exchanged for 星币: each row shows the prize image, price, stock, level
 * range, time left and per-person limit, and its button is coloured and wired by checks on the
 * user's balance, level and past exchanges read from ConvertCache. The balance comes in through
 * the constructor and the level through setLevel, which also refreshes the rows. The button's
 * listener opens the shared ConvertWindow only when every check passed and otherwise shows the
 * reason as a toast. Numeric fields arrive as strings and are parsed on every bind, so non-numeric
 * values throw.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.data.ConvertCache;
import com.taldevia.mile.app.dialog.ConvertWindow;
import com.taldevia.mile.app.entity.responsebean.M211Resp.MList;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConvertCenterAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<MList> listData;
	/**
	 * Balance set at construction; no method here changes it afterwards.
	 */
	private float xingbiNum;
	/**
	 * Stays 0 until setLevel is called, so until then only items whose level range includes 0 pass
	 * the level check.
	 */
	private int level;
	/**
	 * One popup reused for all rows; each click fills in the chosen item's price and id before
	 * showing it.
	 */
	private ConvertWindow convertWindow;
	private ConvertCache cache;

	public ConvertCenterAdapter(Activity activity, List<MList> listData,float xbNum,View mainView) {
		this.activity=activity;
		layoutInflater=LayoutInflater.from(activity);
		this.listData=listData;
		this.xingbiNum=xbNum;
		convertWindow=new ConvertWindow(activity,mainView);
		cache=new ConvertCache(activity);
	}
	
	public void setListData(List<MList> listData){
		this.listData=listData;
		notifyDataSetChanged();
	}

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
		// Requires the id to be a numeric string.
		return Long.parseLong(listData.get(i).id);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_convert_center,null);
			holder = new Holder();
			holder.bountyIv = (ImageView) view.findViewById(R.id.bountyIv);
			holder.getXbBtn = (Button) view.findViewById(R.id.getXbBtn);
			holder.lineLayout_1 = (LinearLayout) view.findViewById(R.id.lineLayout_1);
			holder.remainTimeTv = (TextView) view.findViewById(R.id.remainTimeTv);
			holder.limitLevelTv = (TextView) view.findViewById(R.id.limitLevelTv);
			holder.lineLayout_2 = (LinearLayout) view.findViewById(R.id.lineLayout_2);
			holder.remainNumTv = (TextView) view.findViewById(R.id.remainNumTv);
			holder.everyConvertTv = (TextView) view.findViewById(R.id.everyConvertTv);
			holder.topLayout = view.findViewById(R.id.topLayout);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final MList data=listData.get(position);
		ImageLoader.getInstance().displayImage(data.prize_img, holder.bountyIv);
		holder.getXbBtn.setText(data.price+"星币");
		holder.remainNumTv.setText("剩余数量："+data.nums);
		holder.limitLevelTv.setText("限兑等级：蜜星"+data.min_auth+"-"+data.max_auth+"级");
		
		String outTimes="不限";
		// An out_time of "0" means no deadline and keeps the "不限" text.
		if(!data.out_time.equals("0")){
			outTimes=getDayStr(data.out_time);
		}
		holder.remainTimeTv.setText("剩余时间："+ outTimes);
		if (Integer.parseInt(data.quota)!=0) {
			// quota_rate is in seconds; only exact day, week and 30-day periods get a unit word.
			// Example: "604800" gives 604,800,000 ms, the week case, so quota "2" shows 每人限兑：每周2次;
			// any other period leaves just 每. The 30-day constant uses 30L because 2,592,000,000
			// exceeds int range.
			long intervalTime=Long.parseLong(listData.get(position).quota_rate)*1000; 
			String everyConvertStr="每";
			if(intervalTime==24*60*60*1000){
				everyConvertStr=everyConvertStr+"天";
			}else if(intervalTime==7*24*60*60*1000){
				everyConvertStr=everyConvertStr+"周";
			}else if(intervalTime==30L*24*60*60*1000){
				everyConvertStr=everyConvertStr+"月";
			}
			holder.everyConvertTv.setText("每人限兑："+everyConvertStr + data.quota + "次");
		}else{
			holder.everyConvertTv.setText("每人限兑：不限");
		}
		this.setSize(holder, position);
		
		/*************** 判断按钮是否合法 ***************/
		String gid=data.id;
		// Cached count for this item id; a value of -1 skips the per-person check below and leads
		// to the enabled style.
		int quota=cache.getQuota(gid);
		String errorStr="";
		boolean isCouldClick=true;
		int backGroundRes=R.drawable.shape_round_gary_4;
		// The checks run in order and stop at the first failure, so a user both short of 星币 and
		// outside the level range sees only the balance message. Example: a balance of 50 and
		// price "80" fail the first check.
		int price=Integer.parseInt(listData.get(position).price);
		if(xingbiNum < price){
			isCouldClick=false;
			errorStr="您的星币余额不足";
		}else if(Integer.parseInt(data.nums)==0){
			isCouldClick=false;
			errorStr="物品数量不足";
		}else if(!(level>=Integer.parseInt(data.min_auth) && level<=Integer.parseInt(data.max_auth))){
			isCouldClick=false;
			errorStr="您的蜜星等级不符合要求";
		}else if(Integer.parseInt(data.quota)!=0 && quota != -1){
			// A cached count from 0 up to and including the item's quota keeps the button enabled;
			// with quota "3", a cached 3 still passes and 4 fails.
			if(quota >= 0 && quota <= Integer.parseInt(data.quota)){
				backGroundRes=R.drawable.shape_round_blue_4;
			}else{
				backGroundRes=R.drawable.shape_round_gary_4;
				errorStr="您兑换次数过多";
				isCouldClick=false;
			}
		}else{
			backGroundRes=R.drawable.shape_round_blue_4;
		}
		holder.getXbBtn.setBackgroundResource(backGroundRes);
		
		// A new listener per bind captures this row's result, so a recycled button never acts on a
		// previous row's checks.
		holder.getXbBtn.setOnClickListener(new BtnClickListener(holder, position, isCouldClick, errorStr));
		return view;
	}

	/**
	 * 将unix时间戳转为例如：00天
	 */
	private String getDayStr(String times){
		// out_time is a Unix time in seconds; the remaining milliseconds are divided by one day
		// and truncated, so 2.5 days left gives "2天", under a day gives "0天" and a past deadline
		// gives a negative count.
		long left=Long.parseLong(times)*1000L-System.currentTimeMillis();
		String days=String.valueOf(left/(24*60*60*1000L));
		return days+"天";
	}
	
	public class Holder {
		public ImageView bountyIv;
		public Button getXbBtn;
		public LinearLayout lineLayout_1;
		public TextView remainTimeTv;
		public TextView limitLevelTv;
		public LinearLayout lineLayout_2;
		public TextView remainNumTv;
		public TextView everyConvertTv;
		public View topLayout;
	}
	
	public class BtnClickListener implements View.OnClickListener{

		private Holder holder;
		private int position;
		private boolean isCouldClick;
		private String errorStr;
		
		public BtnClickListener(Holder holder,int position,boolean isCouldClick,String errorStr){
			this.position=position;
			this.holder=holder;
			this.isCouldClick=isCouldClick;
			this.errorStr=errorStr;
		}
		
		@Override
		public void onClick(View v) {
				// Guards on the button id; the listener is attached only to getXbBtn.
				if(v.getId()==holder.getXbBtn.getId()){
				// The toast and the popup are independent: a failed check has a message and skips
				// the popup, a passing one has an empty message and opens it.
				if (!TextUtils.isEmpty(errorStr)) {
					Utils.showToast(activity.getApplicationContext(), errorStr);
				}
				if(isCouldClick){
					convertWindow.setPrice(listData.get(position).price,listData.get(position).id);
					convertWindow.show();
				}
			}
		}
	}

	/**
	 * 根据屏幕大小来控制布局的长度及宽度
	 * 第一个的高度为0，其余的都为15dp
	 */
	private void setSize(Holder holder,int position){
		// Recomputed on every bind. Example: on a 1080 px screen where 80 dp is 240 px, 840 px
		// remain, so each of the four text views gets 420 px.
		int maxLength=Utils.getScreenWidth(activity)-Utils.convertDipOrPx(activity, 80);
	    ViewGroup.LayoutParams lp=holder.remainTimeTv.getLayoutParams();
		lp.width=maxLength/2;
		holder.remainTimeTv.setLayoutParams(lp);
	    
		lp=holder.limitLevelTv.getLayoutParams();
		lp.width=maxLength/2;
		holder.limitLevelTv.setLayoutParams(lp);
		
		lp=holder.remainNumTv.getLayoutParams();
		lp.width=maxLength/2;
		holder.remainNumTv.setLayoutParams(lp);
		
		lp=holder.everyConvertTv.getLayoutParams();
		lp.width=maxLength/2;
		holder.everyConvertTv.setLayoutParams(lp);
		
		// The spacer height is set in both branches because a recycled view may arrive with either
		// height.
		if(position==0){
			lp=holder.topLayout.getLayoutParams();
			lp.height=0;
			holder.topLayout.setLayoutParams(lp);
		}else{
			lp=holder.topLayout.getLayoutParams();
			lp.height=Utils.convertDipOrPx(activity, 15);
			holder.topLayout.setLayoutParams(lp);
		}
	}
	
	/**
	 * Rebinds all rows so the button states follow the new level.
	 */
	public void setLevel(int level) {
		this.level = level;
        notifyDataSetChanged();	
	}
}
