/*
 * Popup that switches between a microphone panel and a panel holding try-listen and delete
 * sections, each sized from the screen width. pageInit turns off dismissal by the back button and
 * by outside touches, looks up the views and calls data. data sets the layout sizes, takes the two
 * frame animations from the icon backgrounds and works out where the try/cancel panel sits when
 * centred on the screen. Callers switch panels with visiable and read the public bounds and
 * animations.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class ZPVoiceAmp extends ZPopupWindow {
	
	/**试听动画*/
	public AnimationDrawable animTry;
	/**删除动画*/
	public AnimationDrawable animDel;

	private RelativeLayout recordingLayout;
	public ImageView micIv;
	public LinearLayout tryCencelLayout;
	public LinearLayout tryLisLayout;
	private ImageView tryLisIv;
	private TextView tryLisTv;
	public LinearLayout delLayout;
	private ImageView delIv;
	private TextView delTv;
	
	/**
	 * Screen-pixel bounds of tryCencelLayout, taken as centred on the screen; filled in by data.
	 */
	public int tryCancelLeft;
	public int tryCancelRight;
	public int tryCancelTop;
	public int tryCancelBottom;
	public int tryCancelCenter;
	
	public ZPVoiceAmp(Activity act,Context context) {
		// The popup is four fifths of the screen width wide, and its height wraps its content.
		final int w = Utils.getScreenWidth(act) * 4 / 5;
		super.init(context, R.layout.voice_amplitude, w, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void pageInit() {
		setBackBtnEnable(false);
		setOutSideTouchable(false);
		setPosition(0, 0);
		recordingLayout = (RelativeLayout) this.getParent().findViewById(R.id.recordingLayout);
		micIv = (ImageView) this.getParent().findViewById(R.id.micIv);
		tryCencelLayout = (LinearLayout) this.getParent().findViewById(R.id.tryCencelLayout);
		tryLisLayout = (LinearLayout) this.getParent().findViewById(R.id.tryLisLayout);
		tryLisIv = (ImageView) this.getParent().findViewById(R.id.tryLisIv);
		tryLisTv = (TextView) this.getParent().findViewById(R.id.tryLisTv);
		delLayout = (LinearLayout) this.getParent().findViewById(R.id.delLayout);
		delIv = (ImageView) this.getParent().findViewById(R.id.delIv);
		delTv = (TextView) this.getParent().findViewById(R.id.delTv);
		data();
	}

	@Override
	protected void pageData() {
	}

	@Override
	protected void pageListener() {
	}
	
	/**
	 * Sizes are fractions of the screen width w. For w = 1080 the microphone square is 540, the
	 * try/cancel panel is 900 by 540, and each of its two halves is 450 wide.
	 */
	private void data(){
		ViewGroup.LayoutParams lp = recordingLayout.getLayoutParams();
		int w = Utils.getScreenWidth(getContext());
		int h = Utils.getScreenHeight(getContext());
		lp.width = w * 1/2;
		lp.height = w * 1/2;
		recordingLayout.setLayoutParams(lp);
		
		lp = tryCencelLayout.getLayoutParams();
		lp.width = w * 5/6;
		lp.height = w * 1/2;
		tryCencelLayout.setLayoutParams(lp);
		
		lp = tryLisLayout.getLayoutParams();
		lp.width = w * 5/6/2;
		lp.height = w * 1/2;
		tryLisLayout.setLayoutParams(lp);
		
		lp = delLayout.getLayoutParams();
		lp.width = w * 5/6/2;
		lp.height = w * 1/2;
		delLayout.setLayoutParams(lp);
		
		// These casts need the backgrounds of tryLisIv and delIv to be AnimationDrawables; any
		// other drawable type throws ClassCastException.
		animTry = (AnimationDrawable) tryLisIv.getBackground();
		animDel = (AnimationDrawable) delIv.getBackground();
		
		// Bounds come from the layout params just set, not from measured sizes. With w = 1080 and
		// h = 1920 they are left 90, right 990, top 690, bottom 1230.
		tryCancelCenter = w/2;
		tryCancelLeft = tryCancelCenter - (tryCencelLayout.getLayoutParams().width/2);
		tryCancelRight = tryCancelCenter + (tryCencelLayout.getLayoutParams().width/2);
		int center = h/2;
		tryCancelTop = center - (tryCencelLayout.getLayoutParams().height/2);
		tryCancelBottom = center + (tryCencelLayout.getLayoutParams().height/2);
	}
	
	public void posIntryCencelLayout(MotionEvent event){
		
	}
	
	/**切换*/
	public void visiable(boolean isRecording){
		// INVISIBLE keeps the hidden panel's space reserved, so switching panels does not shift
		// the layout.
		if (isRecording) {
			recordingLayout.setVisibility(View.VISIBLE);
			tryCencelLayout.setVisibility(View.INVISIBLE);
		}else{
			recordingLayout.setVisibility(View.INVISIBLE);
			tryCencelLayout.setVisibility(View.VISIBLE);
		}
	}
}
