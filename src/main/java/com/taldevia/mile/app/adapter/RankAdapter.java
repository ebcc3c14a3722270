/*
 * Shows three ranking rows, one each for the keys "girl", "boy" and "wealth" at positions 0, 1 and
 * 2, and each row has a header image plus five user slots (one large, four small). setDataSource
 * supplies two maps keyed by those strings. idMap gives the ordered user ids that decide which
 * slot each user goes in, and dataMap gives the user records with names, avatars and certification
 * strings. getView inflates or reuses a row, sizes every slot from the screen width through
 * setSize, then fills the row through setData. Both maps must be set before rows are drawn, and
 * idMap must hold a list for each key a drawn row asks for.
 */
package com.taldevia.mile.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class RankAdapter extends BaseAdapter {
	private static final String GIRL = "girl";
	private static final String BOY = "boy";
	private static final String WEALTH = "wealth";
	/**
	 * User records per ranking key. It starts as an empty map and setDataSource replaces it rather
	 * than merging into it.
	 */
	private HashMap<String, UserInfoListResp> dataMap;
    /**
     * Ordered user ids per ranking key. It stays null until setDataSource runs, which keeps
     * getCount at zero, so getView cannot read it early.
     */
    private HashMap<String, List<String>> idMap;
    private Activity mActivity;
    /**
     * Shared image options: a null or empty avatar URI shows the loading placeholder, images are
     * cached on disk but not in memory, and RGB_565 with power-of-two downsampling keeps decoded
     * bitmaps small.
     */
    private DisplayImageOptions options;
	
	public RankAdapter(Activity mActivity){
		this.mActivity = mActivity;
	    dataMap=new HashMap<String, UserInfoListResp>();
	    options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.loading_640_640)
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .build();
	}	
	   
	/**
	 * Keeps the caller's maps as they are, so later changes to them show on the next redraw;
	 * notifyDataSetChanged makes the list call getCount and getView again.
	 */
	public void setDataSource(HashMap<String, UserInfoListResp> dataMap,HashMap<String, List<String>> idMap){
		this.dataMap=dataMap;
		this.idMap = idMap;
		notifyDataSetChanged();
	}
	
    @Override
    public int getCount() {
        // The row count follows idMap, so rows past index 2 get sized but no data is set on
        // them.
        return idMap == null ? 0 : idMap.size();
    }

    @Override
    public String getItem(int position) {
        // Rows carry no item object: every position returns the same empty string, and getItemId
        // returns 0.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are looked up once per inflated row and kept in a Holder tag, so a recycled
        // convertView skips findViewById; a recycled row still shows the previous row's content
        // until setData overwrites it.
        if(convertView==null){
        	holder = new Holder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_rank_list, null);
            
            holder.rankHeadIv = (ImageView) convertView.findViewById(R.id.rankHeadIv);
            
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.topLayout);
            holder.topStarPhotoIv = (ImageView) convertView.findViewById(R.id.topStarPhotoIv);
            holder.topIv = (ImageView) convertView.findViewById(R.id.topIv);
            holder.topNameTv = (TextView) convertView.findViewById(R.id.topNameTv);
            holder.topCertificationIv = (ImageView) convertView.findViewById(R.id.topCertificationIv);
            holder.topBottomLayout = (LinearLayout) convertView.findViewById(R.id.topBottomLayout);
            
            holder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.secondLayout);
            holder.secondStarPhotoIv = (ImageView) convertView.findViewById(R.id.secondStarPhotoIv);
            holder.secondNameTv = (TextView) convertView.findViewById(R.id.secondNameTv);
            holder.secondBottomLayout = (LinearLayout) convertView.findViewById(R.id.secondBottomLayout);
            
            holder.thirdLayout = (RelativeLayout) convertView.findViewById(R.id.thirdLayout);
            holder.thirdStarPhotoIv = (ImageView) convertView.findViewById(R.id.thirdStarPhotoIv);
            holder.thirdNameTv = (TextView) convertView.findViewById(R.id.thirdNameTv);
            holder.thirdBottomLayout = (LinearLayout) convertView.findViewById(R.id.thirdBottomLayout);
            
            holder.fourLayout = (RelativeLayout) convertView.findViewById(R.id.fourLayout);
            holder.fourStarPhotoIv = (ImageView) convertView.findViewById(R.id.fourStarPhotoIv);
            holder.fourNameTv = (TextView) convertView.findViewById(R.id.fourNameTv);
            holder.fourBottomLayout = (LinearLayout) convertView.findViewById(R.id.fourBottomLayout);
            
            holder.fifthLayout = (RelativeLayout) convertView.findViewById(R.id.fifthLayout);
            holder.fifthStarPhotoIv = (ImageView) convertView.findViewById(R.id.fifthStarPhotoIv);
            holder.fifthNameTv = (TextView) convertView.findViewById(R.id.fifthNameTv);
            holder.fifthBottomLayout = (LinearLayout) convertView.findViewById(R.id.fifthBottomLayout);
            convertView.setTag(holder);
        }
        else {
        	holder = (Holder) convertView.getTag();
        }
        // Sizing runs on every call, not only on inflate, and sets the layout params to absolute
        // values each time.
        setSize(holder);
        // Position picks the ranking: 0 is girl, 1 is boy, 2 is wealth.
        if(position == 0){
        	setData(holder,GIRL);
        }
        else if(position == 1){
        	setData(holder,BOY);
        }
        else if(position == 2){
        	setData(holder,WEALTH);
        }
        return convertView;
    }
    
    /**
     * Sizes every slot from one base width, the screen width minus Utils.convertDipOrPx(mActivity,
     * 30). The header gets half of it as its height, the top slot is a square half that width, and
     * the four smaller slots are squares a quarter of it. For example, if the screen is 1080
     * pixels and that call yields 90, the base is 990, so the top slot is 495 by 495 and each
     * small slot is 247 by 247 after integer division.
     */
    private void setSize(Holder holder){
    	int screenWidth = Utils.getScreenWidth(mActivity) - Utils.convertDipOrPx(mActivity, 30);
    	int halfWidth = screenWidth / 2;
    	int hhalfWidth = screenWidth / 4;
        // Only the header's height changes; its width stays as the layout gives it.
        ViewGroup.LayoutParams layoutParams = holder.rankHeadIv.getLayoutParams();
        layoutParams.height = halfWidth;
        holder.rankHeadIv.setLayoutParams(layoutParams);
        
        layoutParams = holder.topLayout.getLayoutParams();
        layoutParams.width = halfWidth;
        layoutParams.height = halfWidth;
        holder.topLayout.setLayoutParams(layoutParams);
        layoutParams = holder.secondLayout.getLayoutParams();
        layoutParams.width = hhalfWidth;
        layoutParams.height = hhalfWidth;
        holder.secondLayout.setLayoutParams(layoutParams);
        
        layoutParams = holder.thirdLayout.getLayoutParams();
        layoutParams.width = hhalfWidth;
        layoutParams.height = hhalfWidth;
        holder.thirdLayout.setLayoutParams(layoutParams);
        
        layoutParams = holder.fourLayout.getLayoutParams();
        layoutParams.width = hhalfWidth;
        layoutParams.height = hhalfWidth;
        holder.fourLayout.setLayoutParams(layoutParams);
        
        layoutParams = holder.fifthLayout.getLayoutParams();
        layoutParams.width = hhalfWidth;
        layoutParams.height = hhalfWidth;
        holder.fifthLayout.setLayoutParams(layoutParams);
    }

	/**
	 * Fills one row for a ranking key. It reads the id order and user records for that key, themes
	 * the header and slot footers, and clears all five slots. It then walks the user records and
	 * writes each one into the slot whose id it matches.
	 */
	private void setData(Holder holder,String which) {
		UserInfoListResp userInfoListResp = dataMap.get(which);
		// A null list here throws on the size check below, so idMap needs an entry for every key
		// that a drawn row uses.
		List<String> idList = idMap.get(which);
		// Empty ids mean "no user in this slot". Every slot is cleared before it is filled.
		String topUid = "",secondUid= "",thirdUid = "",fourUid = "",fifthUid = "";
		// Slots past the list's length keep empty ids. For example, a list of three ids fills top,
		// second and third and leaves four and fifth empty; ids beyond the fifth are ignored.
		if(idList.size() > 0 ){
			topUid = idList.get(0);
		}
		if(idList.size() > 1 ){
			secondUid = idList.get(1);
		}
		if(idList.size() > 2 ){
			thirdUid = idList.get(2);
		}
		if(idList.size() > 3 ){
			fourUid = idList.get(3);
		}
		if(idList.size() > 4 ){
			fifthUid = idList.get(4);
		}
		// Each key sets its own header color, header icon and footer gradient on all five slots; a
		// key that matches none leaves whatever theme the recycled row had.
		if(TextUtils.equals(which, GIRL)){
			holder.rankHeadIv.setBackgroundColor(0xFFFE3070);
			holder.rankHeadIv.setImageResource(R.drawable.list_class_woman);
			holder.topBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
			holder.secondBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
			holder.thirdBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
			holder.fourBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
			holder.fifthBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
		}
		else if(TextUtils.equals(which, BOY)){
			holder.rankHeadIv.setBackgroundColor(0xFF0092FF);
			holder.rankHeadIv.setImageResource(R.drawable.list_class_man);
			holder.topBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
			holder.secondBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
			holder.thirdBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
			holder.fourBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
			holder.fifthBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
		}
		else if(TextUtils.equals(which, WEALTH)){
			holder.rankHeadIv.setBackgroundColor(0xFFE0B358);
			holder.rankHeadIv.setImageResource(R.drawable.list_class_regal);
			holder.topBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
			holder.secondBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
			holder.thirdBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
			holder.fourBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
			holder.fifthBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
		}
		// Clearing names and images first means a recycled row never keeps an earlier ranking's
		// users in slots that this ranking leaves unmatched.
		holder.topNameTv.setText("");
		holder.secondNameTv.setText("");
		holder.thirdNameTv.setText("");
		holder.fourNameTv.setText("");
		holder.fifthNameTv.setText("");
		// A null URI makes the image loader show the showImageForEmptyUri placeholder, which also
		// replaces any earlier avatar in the view.
		ImageLoader.getInstance().displayImage(null, holder.topStarPhotoIv,options);
		ImageLoader.getInstance().displayImage(null, holder.secondStarPhotoIv,options);
		ImageLoader.getInstance().displayImage(null, holder.thirdStarPhotoIv,options);
		ImageLoader.getInstance().displayImage(null, holder.fourStarPhotoIv,options);
		ImageLoader.getInstance().displayImage(null, holder.fifthStarPhotoIv,options);
		// Only the top slot has a certification mark. It starts hidden, and the loop shows it only
		// when the matched user has a non-empty authstr.
		holder.topCertificationIv.setVisibility(View.GONE);
    	if(userInfoListResp != null){
    		// Each record is compared against the slot ids in slot order and written to the first
    		// match only, so one record fills at most one slot. Placement depends on the id order
    		// in idMap, not on the order of records in data, and a record whose id matches no slot
    		// is skipped.
    		for(int i = 0;i<userInfoListResp.data.size();i++){
    			UserInfoListResp.UserInfo  userInfo = userInfoListResp.data.get(i);
    			if(TextUtils.equals(topUid, userInfo.userid)){
    				holder.topNameTv.setText(userInfo.nickname);
    				ImageLoader.getInstance().displayImage(userInfo.avatar, holder.topStarPhotoIv,options);
    				if(TextUtils.isEmpty(userInfo.authstr)){
                		holder.topCertificationIv.setVisibility(View.GONE);
                	}
                	else{
                		holder.topCertificationIv.setVisibility(View.VISIBLE);
                	}
    			}
    			else if(TextUtils.equals(secondUid, userInfo.userid)){
    				holder.secondNameTv.setText(userInfo.nickname);
    				ImageLoader.getInstance().displayImage(userInfo.avatar, holder.secondStarPhotoIv,options);
    			}
    			else if(TextUtils.equals(thirdUid, userInfo.userid)){
    				holder.thirdNameTv.setText(userInfo.nickname);
    				ImageLoader.getInstance().displayImage(userInfo.avatar, holder.thirdStarPhotoIv,options);
    			}
    			else if(TextUtils.equals(fourUid, userInfo.userid)){
    				holder.fourNameTv.setText(userInfo.nickname);
    				ImageLoader.getInstance().displayImage(userInfo.avatar, holder.fourStarPhotoIv,options);
    			}
    			else if(TextUtils.equals(fifthUid, userInfo.userid)){
    				holder.fifthNameTv.setText(userInfo.nickname);
    				ImageLoader.getInstance().displayImage(userInfo.avatar, holder.fifthStarPhotoIv,options);
    			}
    		}
    	}
	}
    
    private static class Holder{
    	public ImageView rankHeadIv;
    	
    	public RelativeLayout topLayout;
    	public ImageView topStarPhotoIv;
    	public ImageView topIv;
    	public TextView topNameTv;
    	public ImageView topCertificationIv;
    	public LinearLayout topBottomLayout;
    	
    	public RelativeLayout secondLayout;
        public ImageView secondStarPhotoIv;
        public TextView secondNameTv;
        public LinearLayout secondBottomLayout;
        
        public RelativeLayout thirdLayout;
        public ImageView thirdStarPhotoIv;
        public TextView thirdNameTv;
        public LinearLayout thirdBottomLayout;
        
        public RelativeLayout fourLayout;
        public ImageView fourStarPhotoIv;
        public TextView fourNameTv;
        public LinearLayout fourBottomLayout;
        
        public RelativeLayout fifthLayout;
        public ImageView fifthStarPhotoIv;
        public TextView fifthNameTv;
        public LinearLayout fifthBottomLayout;
    }
}
