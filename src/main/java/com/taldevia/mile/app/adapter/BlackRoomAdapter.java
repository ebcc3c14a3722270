/*
 * Shows the users held in a chat room's blacklist and lets the room owner remove them. setData
 * stores an M409Resp whose data list drives the rows. Each row shows a round avatar and a nickname
 * and gets a click listener bound to its position. A click passes a check on MesUser's getIsGirl
 * flag, then asks for confirmation in a PromptDialog. After confirmation, removeBlack posts an
 * M408Req; on success it removes the entry from the same data list and calls setData again to
 * redraw.
 */
package com.taldevia.mile.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M408Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
import com.taldevia.mile.app.entity.responsebean.M409Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

public class BlackRoomAdapter extends BaseAdapter{
	
	/**
	 * A 100-pixel corner radius turns a 200 by 200 avatar into a circle; images are cached only on
	 * disk.
	 */
	private DisplayImageOptions circleOptions;
	private Context mContext;
	private M409Resp m409Resp;
	

	public BlackRoomAdapter(Context paramContext) {
		super();
		this.mContext = paramContext;
	    circleOptions = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.loading_200_200)
	    .showImageForEmptyUri(R.drawable.loading_200_200)
	    .displayer(new RoundedBitmapDisplayer(100))
	    .cacheInMemory(false)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	    .build();
	}
	
    public void setData(M409Resp  m409Resp) {
    	this.m409Resp = m409Resp;
		notifyDataSetChanged();
	}
    
    /**
     * Returns null both when nothing was set and when the response has no data list, so callers
     * see a single "empty" case.
     */
    public M409Resp getData(){
    	if (m409Resp != null && m409Resp.data != null)
    	   return m409Resp;
    	return null;
    }
	
	
	@Override
	public int getCount() {
		// This null check keeps getView from ever running on a response without a list, since
		// getView reads m409Resp.data with no check of its own.
		if (m409Resp != null && m409Resp.data != null)
		return m409Resp.data.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (m409Resp != null && m409Resp.data != null)
			return m409Resp.data.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(parent.getContext(), R.layout.item_chat_girl_private, null);
			holder.arrorIv = (ImageView) convertView.findViewById(R.id.chat_private_girl_arroriv);
			// The arrow icon from the shared row layout is hidden once, when the row is inflated;
			// recycled rows keep that hidden state.
			holder.arrorIv.setVisibility(View.GONE);
			holder.userPic = (ImageView) convertView.findViewById(R.id.chat_private_girl_userimg);
			holder.userName = (TextView) convertView.findViewById(R.id.chat_private_girl_nametv);
			holder.lyt= convertView.findViewById(R.id.chat_private_lyt);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(m409Resp.data.get(position).head, holder.userPic,circleOptions);
		holder.userName.setText(m409Resp.data.get(position).nname);
		
		// A new listener is created on each bind and carries the current position, so a recycled
		// row never fires with the position it had before.
		OnclickListener onclickListener = new OnclickListener(position);
		holder.lyt.setOnClickListener(onclickListener);
		return convertView;
	}
	
	class OnclickListener implements OnClickListener{
		private int position;
		public OnclickListener(int position) {
			super();
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Only a user whose getIsGirl flag is set may remove people; everyone else gets a
			// toast and no dialog.
			if (!MesUser.getInstance().getIsGirl()) {
				Utils.showToast(mContext, "只有房间的主人才能将此人移出小黑屋哦");
				return;
			}
			final PromptDialog dialog = new PromptDialog(
					mContext,
					"提示",
					"您确认要将"+m409Resp.data.get(position).nname+"移出小黑屋吗？");
			dialog.setSureTitle("确定");
			dialog.setCancelTitle("取消");
			// The dialog closes before the request starts; the outcome is reported later by a
			// toast.
			dialog.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					dialog.dismiss();
					removeBlack(position);
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Asks the server to remove the user at this position. On a "200" code, the entry is removed
	 * locally and the list redraws. Any other code, a null response or a failure only shows a
	 * failure toast. The removal targets the entry that was at this position when the request was sent.
	 */
	private void removeBlack(final int position) {
		final Object item = m409Resp.data.get(position);
		MesDataManager.getInstance().postData(
				mContext,
				new M408Req(m409Resp.data.get(position).uid,MesUser.getInstance().getUid()),
				CodeResponseBean.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean responseBean) {
						CodeResponseBean codeBean = (CodeResponseBean) responseBean;
						if (codeBean != null) {
							if (codeBean.code.equals("200")) {
								Utils.showToast(mContext, "移出成功");
								m409Resp.data.remove(item);
								// setData is called with the same object only to trigger
								// notifyDataSetChanged after the list has shrunk.
								setData(m409Resp);
							} else {
								Utils.showToast(mContext, "移出失败，请稍后再试");
							}
						} else {
							Utils.showToast(mContext, "移出失败，请稍后再试");
						}

					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						
						Utils.showToast(mContext, "移出失败，请稍后再试");
					}

				});

	}
	
	/**
	 * Keeps the row's views in its tag so recycled rows skip the lookups.
	 */
	class Holder{
		private ImageView userPic,arrorIv;
		private TextView userName,userContent;
		private View lyt;
	}
	

	

}
