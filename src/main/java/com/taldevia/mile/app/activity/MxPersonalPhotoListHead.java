/*
 * Fills a star's profile header either with one full-width photo or with a block of text fields,
 * and reports a height for that header. The constructor inflates item_road_head, finds the
 * header's views in the activity's own layout and sizes the photo view to the screen width.
 * setData then picks the photo form or the text form, depending on whether base_info_pic is empty.
 * getViewHeight adds a fixed 200 to the height recorded by setData.
 */
package com.taldevia.mile.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M038Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.MarqueeText;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MxPersonalPhotoListHead {

	private View roadHeadView;
	
	private Activity mActivity;
	private LinearLayout textLayout;
	private TextView starIdTv,birthdayTv,heightTv,constellationTv,measureTv,cityTv,introTv;
	private MarqueeText professionalTv;
	private ImageView imagePhotoView;
	private DisplayImageOptions options;
	
	/**
	 * Set by setData: it becomes picHeight for a photo, or grows by the text block's measured
	 * height.
	 */
	private int viewHeight = 0;
	private int picHeight = 0;
	public MxPersonalPhotoListHead(Activity activity) {
		this.mActivity = activity;
		// Photo height scales with screen width; for example, a 1080-pixel-wide screen gives
		// 1080*918/640 = 1549 after integer division.
		this.picHeight = Utils.getScreenWidth(mActivity)*918/640;
		roadHeadView = LayoutInflater.from(activity).inflate(R.layout.item_road_head, null);
		// These lookups search the activity's content view, so the activity's layout must contain
		// these ids.
		starIdTv = (TextView) activity.findViewById(R.id.starIdTv);
		birthdayTv = (TextView) activity.findViewById(R.id.birthdayTv);
		heightTv = (TextView) activity.findViewById(R.id.heightTv);
		constellationTv = (TextView) activity.findViewById(R.id.constellationTv);
		measureTv = (TextView) activity.findViewById(R.id.measureTv);
		professionalTv = (MarqueeText) activity.findViewById(R.id.professionalTv);
		cityTv = (TextView) activity.findViewById(R.id.cityTv);
		introTv = (TextView) activity.findViewById(R.id.introTv);
		imagePhotoView = (ImageView) activity.findViewById(R.id.imagePhotoView);
		textLayout = (LinearLayout) activity.findViewById(R.id.textLayout);
		
		// Shows a loading drawable for an empty URI and while loading, clears the view before each
		// load, caches on disk, decodes as RGB_565 and fades the image in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.loading_200_200)
		.showStubImage(R.drawable.loading_200_200)
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		ViewGroup.LayoutParams lp = imagePhotoView.getLayoutParams();
        lp.width = Utils.getScreenWidth(mActivity);
        lp.height = picHeight;
        imagePhotoView.setLayoutParams(lp);
	}
	
	public View getRoadHeadView() {
		return roadHeadView;
	}

	public void setData(M038Resp bean){
		// A non-empty picture URL shows only the photo; otherwise only the text block is shown.
		if(!bean.data.base_info_pic.equals("")) {
			textLayout.setVisibility(View.GONE);
			imagePhotoView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.data.base_info_pic, imagePhotoView, options);
			
			viewHeight = picHeight;
		}else{
		    textLayout.setVisibility(View.VISIBLE);
	        imagePhotoView.setVisibility(View.GONE);
	        starIdTv.setText("蜜乐号: "+bean.data.mid);
	        Date date=new Date();
	        // birthday is in seconds; the long literal makes the multiplication run in long
	        // arithmetic before Date takes the value as milliseconds.
	        date.setTime(bean.data.birthday * 1000L);
	        SimpleDateFormat dateFormat=new SimpleDateFormat("MM月dd日");
	        birthdayTv.setText(dateFormat.format(date));
	        heightTv.setText(bean.data.height+"");
	        constellationTv.setText(bean.data.constellation);
	        measureTv.setText(bean.data.sanwei);
	        professionalTv.setText(bean.data.profession);
	        cityTv.setText(bean.data.location);
	        introTv.setText(bean.data.show_sketch);
	        // The height is added to rather than set, so repeated calls that take this branch
	        // accumulate.
	        viewHeight += textLayout.getMeasuredHeight();
		}
	}
	public int getViewHeight(){
		return viewHeight + 200;
	}
}
