/*
 * Binds a list of MsgDataContent messages to rows of item_message_list. Each getView call reuses
 * or builds a row Holder. It then picks a label prefix and avatar source from pushType, summarises
 * the body from type or alert, and turns the seconds timestamp into a yyyy-MM-dd date. Last, it
 * sizes a full-width left pane beside a right pane of fixed width mRightWidth. The list is held by
 * reference, and setDataSource swaps it and redraws the rows.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.bean.MsgDataContent;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息列表；
 * 
 */
public class MessageListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Avatar options shared by every row: rounded corners of radius 100, disk cache only, RGB_565
	 * bitmaps and power-of-two downsampling.
	 */
	private DisplayImageOptions circleOptions;
	public Context context;
	/**
	 * Assigned directly from the caller, so this is the caller's list object and the caller's
	 * later edits show after notifyDataSetChanged.
	 */
	private ArrayList<MsgDataContent> listData;
	/** 右侧滑出区域宽度 */
	private int mRightWidth = 0;
	private Button msgNum;
	/** 是否刷新 */
	private boolean isFresh;
	private int firstPostion = 0;

	/**
	 * rightWidth is kept as the pixel width given to every row's right pane in getView.
	 */
	public MessageListAdapter(Context context,
			ArrayList<MsgDataContent> listData, int rightWidth) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		mRightWidth = rightWidth;
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200).displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
		this.listData = listData;
	}
 
	public int getFirstPostion(){
		return firstPostion;
	}

	/**
	 * Replaces the held list reference and redraws all rows from the new data.
	 */
	public void setDataSource(ArrayList<MsgDataContent> data) {
		this.listData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public MsgDataContent getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated with a null parent, and its child views are looked up once and
		// cached in a Holder stored as the view's tag.
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.item_message_list, null);
			holder = new Holder();
			holder.lineUpView = convertView.findViewById(R.id.lineUpView);
			holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
			holder.btnMsgNums=(Button) convertView.findViewById(R.id.btnMsgNum);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
			holder.typeContentTv = (TextView) convertView.findViewById(R.id.typeContentTv);
			holder.lineDownView = convertView.findViewById(R.id.lineViewDown);
			holder.itemLeftLayout = (RelativeLayout) convertView.findViewById(R.id.itemLeftLayout);
			holder.itemRightLayout = (RelativeLayout) convertView.findViewById(R.id.itemRightLayout);
			holder.itemRightTv = (TextView) convertView.findViewById(R.id.itemRightTv);
			convertView.setTag(holder);
			
		} else {
			// A recycled row brings back the Holder cached for it, which skips the findViewById
			// lookups.
			holder = (Holder) convertView.getTag();
		}

		// 第一项显示顶部分割线
		if (0 == position) {
			holder.lineUpView.setVisibility(View.VISIBLE);
		}

		String appendName = "";
		MsgDataContent msgContent = listData.get(position);//消息对象
		String pushType = listData.get(position).pushType;//消息类型
		String title =listData.get(position).title;//标题--昵称
		// 默认头像
		String imageUrl = "drawable://2130838003";
		// This fallback name stays only for an empty or "4" pushType, because the branch for other
		// types later sets the raw title again.
		if(title !=null && !title.equals("")){
			holder.nameTv.setText(title);
		}else{
			holder.nameTv.setText("蜜星助手");
		}
		// The badge is cleared and hidden first so a recycled row never keeps another message's
		// count.
		holder.btnMsgNums.setText("");
		holder.btnMsgNums.setVisibility(View.GONE);
		//选择 头像，连接名，显示内容
		if (AndroidUtils.isStringEmpty(pushType)) {
			appendName = "系统通知";
		} else if (pushType.equals("4")) {
			// 系统通知
			appendName = "系统通知";
		} else {
			// Codes "5", "6", "10" and "12" use faceUrl as the avatar and the rest keep the
			// default one. A code not listed here leaves the prefix empty, so only bottomContent
			// can fill it.
			if (pushType.equals("1")) {
				// 竞拍推送
				appendName = "竞拍推送：";
			} else if (pushType.equals("2")) {
				// 礼物更新信息
				appendName = "礼物更新：";
			} else if (pushType.equals("3")) {
				// 取消订阅
				appendName = "取消订阅：";
			} else if (pushType.equals("5")) {
				// 评论通知
				imageUrl = listData.get(position).faceUrl;
				appendName = "评论你的帖子：";
			} else if (pushType.equals("6")) {
				// 回复通知
				imageUrl = listData.get(position).faceUrl;
				appendName = "回复你的评论：";
			} else if (pushType.equals("7")) {
				// 结束竞拍
				appendName = "结束竞拍：";
			}else if(pushType.equals("9")){
				//审核
				appendName ="审核";
			}else if(pushType.equals("10")){
				//私聊
				imageUrl = listData.get(position).faceUrl;
				appendName ="私聊";
			}else if(pushType.equals("12")){
				// Type "12" changes only the avatar and adds no prefix.
				imageUrl = listData.get(position).faceUrl;
			}
			//私聊消息条数
			if(pushType.equals("10") && !AndroidUtils.isStringEmpty(msgContent.badge) && Integer.valueOf(msgContent.badge)>0){
				//设置消息条数
				holder.btnMsgNums.setText(msgContent.badge);
				// Shown only for type "10" with a badge above zero: badge "3" shows 3, while "0"
				// or empty hides the button.
				holder.btnMsgNums.setVisibility(View.VISIBLE);
			}else{
				holder.btnMsgNums.setText("");
				holder.btnMsgNums.setVisibility(View.GONE);
			}
			// bottomContent is joined straight after the prefix, so "私聊" plus "hi" gives "私聊hi".
			String content = listData.get(position).bottomContent;
			//显示内容
			if(!AndroidUtils.isStringEmpty(content)){
				appendName += listData.get(position).bottomContent;
			}
			holder.nameTv.setText(listData.get(position).title);
		}
		// Loads the avatar asynchronously into photoIv with the rounded options.
		ImageLoader.getInstance().displayImage(imageUrl,
				holder.photoIv,circleOptions);
		holder.typeContentTv.setText(appendName);
		//内容
		if (!AndroidUtils.isStringEmpty(msgContent.type) && msgContent.type.equals("picture")
				||!AndroidUtils.isStringEmpty(msgContent.alert) && msgContent.alert.contains(".jpg")) {
			// Picture is tested before voice, and voice before video, so an alert containing
			// ".jpg" shows the picture text even when type is "voice".
			holder.contentTv.setText("发来一张图片");
		} else if (!AndroidUtils.isStringEmpty(msgContent.type) && msgContent.type.equals("voice") 
				||!AndroidUtils.isStringEmpty(msgContent.alert) && msgContent.alert.contains(".mp3")) {
			holder.contentTv.setText("发来一条语音");
		} else if (!AndroidUtils.isStringEmpty(msgContent.type) && msgContent.type.equals("media")
				||!AndroidUtils.isStringEmpty(msgContent.alert) && msgContent.alert.contains(".mp4")) {
			holder.contentTv.setText("发来一段视频");
		} else {

			// A message that matches none of the media checks shows its alert text as it is.
			holder.contentTv.setText(listData.get(position).alert);
		}
		// 时间
		Date date = new Date();
		try {
			// time holds seconds and is multiplied to milliseconds, so "1500000000" becomes
			// 1500000000000 ms and is formatted in the default time zone. An empty or non-numeric
			// time leaves dateTv with whatever it already showed.
			if(listData.get(position).time != null && !listData.get(position).time.equals("")){
				date.setTime(Long.parseLong(listData.get(position).time) * 1000);
				holder.dateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Both panes are sized on every bind: the left pane fills the row and the right pane is
		// mRightWidth pixels wide.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemLeftLayout.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemRightLayout.setLayoutParams(lp2);
		return convertView;
	}

	/**
	 * Cache of one row's child views, created once per inflated row and kept in its tag.
	 */
	class Holder {
		public View lineUpView;
		public ImageView photoIv; //头像
		public Button btnMsgNums;//消息数量
		public TextView nameTv; //标题
		public TextView dateTv;//日期
		public TextView contentTv;//详情内容
		public TextView typeContentTv; // system：
		public View lineDownView;

		public RelativeLayout itemLeftLayout;
		public RelativeLayout itemRightLayout;
		public TextView itemRightTv;//删除
	}
}
