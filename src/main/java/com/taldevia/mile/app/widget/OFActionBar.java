/*
 * Inflates a title-bar layout with a left button, a title and a right button into a vertical
 * LinearLayout. The bar registers itself as click listener for both buttons, and its onClick
 * finishes the Activity passed to setActivity when the left button is pressed. The setters swap
 * listeners, backgrounds, text and visibility, and each checks that the button exists first.
 * Passing a listener to setLeftBtn or setLeftBtnLitener replaces the bar itself, so the default
 * finish no longer happens.
 */
package com.taldevia.mile.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fanshapplib.R;

public class OFActionBar extends LinearLayout implements View.OnClickListener {

	public static final String RECIVER_CAR_CHANGE = "com.cpsdna.com.car.change";
	private Activity mActivity;

	/**
	 * Until this is called mActivity is null, so a left-button press with the default listener
	 * throws inside onClick, where the exception is caught and printed and the press does nothing.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	Context mContext;
	Button mLeftBtn, mRightBtn;
	TextView mTitle;

	@SuppressWarnings("deprecation")
	public OFActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's children directly to the bar, which is
		// why the findViewById calls below find the buttons.
		LayoutInflater.from(context).inflate(R.layout.actionbartitle, this);
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		mLeftBtn = (Button) findViewById(R.id.actionbar_left_btn);
		mTitle = (TextView) findViewById(R.id.actionbar_title);
		mRightBtn = (Button) findViewById(R.id.actionbar_right_btn);
		mLeftBtn.setOnClickListener(this);
		// onClick acts only on the left button's id, so the right button does nothing when pressed
		// until a setRightBtn variant installs a listener.
		mRightBtn.setOnClickListener(this);
	}

	/**
	 * Passing a listener here removes the default finish-on-press behavior.
	 */
	public void setLeftBtn(int resid, OnClickListener l) {
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setBackgroundResource(resid);
			mLeftBtn.setOnClickListener(l);
		}
	}
	public void setLeftBtnGone() {
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(View.GONE);
		}
	}

	public void setLeftBtnLitener(OnClickListener l) {
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(l);
		}
	}
	
	public Button getLeftBtn(){
		return (mLeftBtn != null)?mLeftBtn:null;
	}
	
	public Button getRightButton() {
		return (mRightBtn != null)?mRightBtn:null;
	}
	
	public void setRightTextColor(int color) {
		if (mRightBtn != null) {
			mRightBtn.setTextColor(color);
		}
	}
 
	public void setRightBtn(OnClickListener l) {
		if (mRightBtn != null) {
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setOnClickListener(l);
		}
	}

	public void setRightBtn(int resId, OnClickListener l) {
		if (mRightBtn != null) {
			mRightBtn.setBackgroundResource(resId);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setOnClickListener(l);
		}
	}
	@SuppressLint("ResourceAsColor")
	public void setRightBtnStr(String str, OnClickListener l) {
		if (mRightBtn != null) {
			mRightBtn.setBackgroundColor(android.R.color.transparent);
			mRightBtn.setText(str);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setOnClickListener(l);
		}
	}

	public void setRightBtnSize() {
		if (mRightBtn != null) {
			// The single-argument setTextSize uses scaled-pixel units, so 18 follows the user's
			// font-size setting.
			mRightBtn.setTextSize(18);
		}
	}

	public void setTitles(int resId) {
		if (mTitle != null) {
			mTitle.setText(resId);
		}
	}

	public void setTitles(String str) {
		if (mTitle != null) {
			mTitle.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int i = v.getId();
			if (i == R.id.actionbar_left_btn) {
				mActivity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
