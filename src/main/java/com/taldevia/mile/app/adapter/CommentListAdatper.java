/*
 * Shows a comment thread as a list: each row is one top-level comment from a CommentTree, with the
 * author's avatar, name, time and text, plus the replies its node returns from getAllLevelDatas,
 * one coloured line each. setListData builds the tree, the add and remove methods grow or prune
 * it, and getCount, getItem and getView all read its root, so setListData has to run before the
 * list asks for rows. Taps on an avatar or a reply line pass the M012Resp.Data stored in that
 * view's tag to whichever listener was registered.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.taldevia.mile.app.data.CommentTree;
import com.taldevia.mile.app.data.CommentTree.Node;
import com.taldevia.mile.app.entity.responsebean.M012Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdatper extends BaseAdapter {

	private CommentTree tree;
	private Activity activity;
	/**
	 * Built once in the constructor and reused for every avatar, so each row draws the same
	 * rounded, disk-cached image.
	 */
	private DisplayImageOptions circleOptions;
	
	/**
	 * None of the data methods here call notifyDataSetChanged, so the caller has to refresh the
	 * list after changing data.
	 */
	public void setListData(List<M012Resp.Data> list){ 
		tree=new CommentTree(list);
	}
	public void addListData(List<M012Resp.Data> list) { tree.addAll(list); }
	public void addListData(List<M012Resp.Data> list,boolean isAddHead) { tree.addAll(list,isAddHead);}
	private LayoutInflater layoutInflater;
	public void remove(String id){tree.removeNode(id);}
	public void setOnHeadClickListener(OnHeadClickListener l){
		onHeadClickListener=l;
	}
	public void setOnCommentClickListener(OnCommentClickListener l){
		onCommentClickListener=l;
	}
	/**
	 * Reads straight from the tree, so it reflects every add and remove made through this adapter.
	 */
	public long getLastId(){
		return tree.getLastId();
	}

	public CommentListAdatper(Activity activity) {
		this.activity=activity;
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_head_200_200) // 设置图片Uri为空或是错误的时候显示的图片
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
				.build();
		layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Only the root's direct children become rows; their replies are drawn inside the parent's
		// row by getView, so a root with 3 children gives 3 rows however many replies hang below
		// them.
		Node node = tree.getRoot();
		if (node.hasChildren()){
		    return node.getNodes().size();
		}
		return 0;
	}

	@Override
	public Node getItem(int i) {
		// Any exception, such as an index past the end, is swallowed and becomes a null result,
		// which getItemId maps to 0. Example: with 3 children, i=0 reads index 2 and i=2 reads
		// index 0.
		try {
			Node node = tree.getRoot();
			if (node.hasChildren()){
			    // newest comments first: index from the end of the list
			    return (Node) node.getNodes().get(node.getNodes().size()-1-i);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		Node node=getItem(i);
		return node!=null?node.getData().id:0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder;
		// Views are looked up once per inflated row and kept in the tag, so later binds of a
		// recycled row only set data.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_comment,null);
			holder = new Holder();
			holder.contentTv = (TextView) view.findViewById(R.id.contentTv);
			holder.dateTv = (TextView) view.findViewById(R.id.dateTv);
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
			holder.photoIv = (ImageView) view.findViewById(R.id.photoIv);
			holder.comments =(LinearLayout) view.findViewById(R.id.comments);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		Node node = getItem(i);

		// With no node or no data, the row is returned without binding anything.
		if (node == null || node.getData() == null) {
			return view;
		}

		holder.contentTv.setText(node.getData().getContent());
		String headimg = node.getData().user_head;
		// An empty head URL shows the empty-URI image, so a recycled ImageView never keeps the
		// previous row's picture.
		if (headimg != null && !headimg.equals("")) {
			ImageLoader.getInstance().displayImage(Utils.getUrl(headimg), holder.photoIv,circleOptions);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.photoIv, circleOptions);
		}
		// The header click listener reads this tag to know whose avatar was tapped.
		holder.photoIv.setTag(node.getData());
		holder.photoIv.setOnClickListener(onHeaderClickListener);
		holder.nameTv.setText(node.getData().user_nname);
		Date date = new Date();
		// create_time is in seconds; the 1000L factor makes the product a long, e.g. 1,500 s
		// becomes 1,500,000 ms.
		date.setTime(node.getData().create_time * 1000L);
		// A new formatter is made for each row and uses the device's default time zone.
		holder.dateTv.setText(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm").format(date)
				+ "");
		// Reset first because the view may be recycled; without clearing, a row with no replies
		// would keep the reply lines of the row it last showed.
		holder.comments.setVisibility(View.GONE);
		holder.comments.removeAllViews();
		if(node.hasChildren()){
			holder.comments.setVisibility(View.VISIBLE);
			List<M012Resp.Data> datas=node.getAllLevelDatas();
			for(M012Resp.Data data:datas){
				// Each reply gets a fresh TextView tagged with its own data, so onClickListener
				// can hand that exact reply to onCommentClicked.
				TextView textView=new TextView(holder.comments.getContext());
				textView.setTag(data);
				textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				SpannableStringBuilder ss=getSpanString(data);
				textView.setSingleLine(false);
				textView.setText(ss);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				textView.setOnClickListener(onClickListener);
				holder.comments.addView(textView);
		 }
		}
		return view;
	}
	
	/**
	 * Builds name, reply label, parent name, ':' and content into one string and colours it.
	 * Example: user_nname "Ann" and a 2-character label give white ranges [0,3) and [5, 5 plus the
	 * parent name's length). It also writes back into data, replacing an empty user_nname with "".
	 */
	private SpannableStringBuilder getSpanString(M012Resp.Data data){
		SpannableStringBuilder ss=new SpannableStringBuilder();
		int userStart=ss.length();
		if(AndroidUtils.isStringEmpty(data.user_nname)){
			data.user_nname="";
	    }
		ss.append(data.user_nname);
		
		int userEnd=ss.length();

		ss.append(activity
				.getString(R.string.comment_reply));
		
		int parentNameStart=ss.length();
		
		data.parentName=""+data.parentName;
		ss.append(data.parentName);
		
		int parentNameEnd=ss.length();
		
		ss.append(":"+data.getContent());
		// The gray span covers the whole text; the white spans added after it mark just the two
		// names.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0,
				ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), userStart,
				userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), parentNameStart,
				parentNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private OnCommentClickListener onCommentClickListener;
	private OnHeadClickListener onHeadClickListener;
	
	/**
	 * Shared by every reply line; it does nothing until setOnCommentClickListener has supplied a
	 * listener.
	 */
	OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(onCommentClickListener!=null){
				M012Resp.Data data=(M012Resp.Data)v.getTag();
				onCommentClickListener.onCommentClicked(data);
			}
		}
	};
	
	/**
	 * Bound to each avatar in getView, where the tag is set to the top-level comment's data.
	 */
	OnClickListener onHeaderClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(onHeadClickListener!=null){
				M012Resp.Data data=(M012Resp.Data)v.getTag();
				onHeadClickListener.onHeadClicked(data);
			}
		}
	};
	
	/**
	 * Holds a row's child views so getView avoids repeated findViewById calls.
	 */
	public class Holder {
		public TextView contentTv;
		public TextView dateTv;
		public TextView nameTv;
		public ImageView photoIv;
		public LinearLayout comments;
	}
	
	/**
	 * Receives the data of the comment whose avatar was tapped.
	 */
	public interface OnHeadClickListener{
		void onHeadClicked(M012Resp.Data data);
	}
	
	/**
	 * Receives the data of the reply line that was tapped.
	 */
	public interface OnCommentClickListener{
		void onCommentClicked(M012Resp.Data data);
	}
}
