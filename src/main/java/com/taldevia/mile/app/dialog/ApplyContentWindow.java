/*
 * Shows a popup with up to four scroll-wheel columns and returns the chosen values as one string.
 * The caller must register an OnGetValue callback first. It then calls initStrWheelView or
 * initNumWheelView, which caps the column count at 4, hides all wheels and shows and fills only
 * the first wheelNum of them. The view fields are looked up in pageInit and used by every other
 * method. Confirm joins the current values with "-" and passes them to the callback; confirm and
 * cancel both reset the wheels and close the popup.
 */
package com.taldevia.mile.app.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import xthird.wheelview.ArrayWheelAdapter;
import xthird.wheelview.NumericWheelAdapter;
import xthird.wheelview.OnWheelChangedListener;
import xthird.wheelview.OnWheelScrollListener;
import xthird.wheelview.WheelView;

/**
 * 选择组件，最多4列滚轮
 * initStrWheelView：字符串内容
 * initNumWheelView：数字内容
 */
public class ApplyContentWindow extends ZPopupWindow {
	private Button cancelBtn;
	private Button enterBtn;
	private LinearLayout layout;
	private WheelView wheel_1, wheel_2, wheel_3, wheel_4;
	private Activity activity;
	private boolean wheelScrolled = false;
	/**
	 * Active column count set by the last init call and read by getAllCode; it stays 1 until an
	 * init method runs.
	 */
	private int wheelNum = 1;
	private OnGetValue onGetValue;

	/**
	 * The popup is full screen width and 200dp tall (converted to pixels), using the
	 * applycontent_wheel layout.
	 */
	public ApplyContentWindow(Activity mAc, View v) {
		activity = mAc;
		int screenWidth = Utils.getScreenWidth(activity);
		int wh = Utils.convertDipOrPx(activity, 200);
		init(mAc, v, R.layout.applycontent_wheel, screenWidth, wh, 6);
	}

	/**
	 * 初始化选择框<否联动>
	 * @param num 需要选择的列数
	 * @param wheelValue 每一项滚轮显示的内容
	 * @param defaultPos 每一项滚轮默认选择的位置
	 */
	public void initStrWheelView(int num, String[] wheelValue, int[] defaultPos) {
		// Without a callback this only shows a toast and leaves the wheels unchanged, so
		// setOnGetValue must come first.
		if (isInitOnGetValue()) {
			// Any count above 4 is capped, e.g. num = 6 gives wheelNum = 4; a count of 0 or less
			// leaves every wheel hidden.
			wheelNum = num > 4 ? 4 : num;
			layout.setWeightSum(wheelNum);
			// Hiding all four first means wheels left visible by an earlier, wider setup do not
			// show through.
			wheel_1.setVisibility(View.GONE);
			wheel_2.setVisibility(View.GONE);
			wheel_3.setVisibility(View.GONE);
			wheel_4.setVisibility(View.GONE);
			if (wheelNum > 0) {
				wheel_1.setVisibility(View.VISIBLE);
				// Every visible column gets an adapter over the same wheelValue array, so all
				// columns offer identical choices.
				wheel_1.setAdapter(new ArrayWheelAdapter<String>(wheelValue));
				// defaultPos must hold at least wheelNum entries, or indexing it throws.
				wheel_1.setCurrentItem(defaultPos[0]);
			}
			if (wheelNum > 1) {
				wheel_2.setVisibility(View.VISIBLE);
				wheel_2.setAdapter(new ArrayWheelAdapter<String>(wheelValue));
				wheel_2.setCurrentItem(defaultPos[1]);
			}
			if (wheelNum > 2) {
				wheel_3.setVisibility(View.VISIBLE);
				wheel_3.setAdapter(new ArrayWheelAdapter<String>(wheelValue));
				wheel_3.setCurrentItem(defaultPos[2]);
			}
			if (wheelNum > 3) {
				wheel_4.setVisibility(View.VISIBLE);
				wheel_4.setAdapter(new ArrayWheelAdapter<String>(wheelValue));
				wheel_4.setCurrentItem(defaultPos[3]);
			}
		}
	}

	/**
	 * Numeric variant: column i shows the range minValue[i]..maxValue[i]; all three arrays need at
	 * least wheelNum entries.
	 */
	public void initNumWheelView(int num, int[] minValue, int[] maxValue, int[] defaultPos) {
		if (isInitOnGetValue()) {
			wheelNum = num > 4 ? 4 : num;
			layout.setWeightSum(wheelNum);
			wheel_1.setVisibility(View.GONE);
			wheel_2.setVisibility(View.GONE);
			wheel_3.setVisibility(View.GONE);
			wheel_4.setVisibility(View.GONE);
			if (wheelNum > 0) {
				wheel_1.setVisibility(View.VISIBLE);
				wheel_1.setAdapter(new NumericWheelAdapter(minValue[0], maxValue[0]));
				wheel_1.setCurrentItem(defaultPos[0]);

				// Only numeric wheels are made cyclic and given the listeners and interpolator;
				// string wheels keep their defaults.
				initWheel(wheel_1);
			}
			if (wheelNum > 1) {
				wheel_2.setVisibility(View.VISIBLE);
				wheel_2.setAdapter(new NumericWheelAdapter(minValue[1], maxValue[1]));
				wheel_2.setCurrentItem(defaultPos[1]);
				
				initWheel(wheel_2);
			}
			if (wheelNum > 2) {
				wheel_3.setVisibility(View.VISIBLE);
				wheel_3.setAdapter(new NumericWheelAdapter(minValue[2], maxValue[2]));
				wheel_3.setCurrentItem(defaultPos[2]);

				initWheel(wheel_3);
			}
			if (wheelNum > 3) {
				wheel_4.setVisibility(View.VISIBLE);
				wheel_4.setAdapter(new NumericWheelAdapter(minValue[3], maxValue[3]));
				wheel_4.setCurrentItem(defaultPos[3]);

				initWheel(wheel_4);
			}

		}
	}

	/**
	 * Attaches the shared change and scroll listeners, makes the wheel wrap around at its ends and
	 * gives scrolling an anticipate-overshoot motion.
	 */
	@TargetApi(Build.VERSION_CODES.DONUT) 
	private void initWheel(WheelView wheel){
		
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	@Override
	@SuppressLint("WrongViewCast")
	protected void pageInit() {
		// Binds the views from the inflated layout; the init methods, listeners and getAllCode all
		// rely on these fields being set.
		cancelBtn = (Button) getParent().findViewById(R.id.cancelBtn);
		enterBtn = (Button) getParent().findViewById(R.id.enterBtn);
		layout = (LinearLayout) getParent().findViewById(R.id.layout);
		wheel_1 = (WheelView) getParent().findViewById(R.id.wheel_1);
		wheel_2 = (WheelView) getParent().findViewById(R.id.wheel_2);
		wheel_3 = (WheelView) getParent().findViewById(R.id.wheel_3);
		wheel_4 = (WheelView) getParent().findViewById(R.id.wheel_4);

	}

	@Override
	protected void pageData() {

	}

	@Override
	protected void pageListener() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel resets the wheels just like confirm, so the next opening starts at item 0
				// in every column.
				initWheelValue();
				close();
			}
		});

		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isInitOnGetValue()) {
					// Values are read before initWheelValue runs, because that reset would
					// otherwise return item 0 for every column.
					onGetValue.value(getAllCode());
					initWheelValue();
					close();
				}
			}
		});
	}

	/**
	 * Returns false and shows a toast asking for the OnGetValue interface when no callback is
	 * registered.
	 */
	private boolean isInitOnGetValue() {
		boolean flag = true;
		if (onGetValue == null) {
			Utils.showToast(activity
					.getApplicationContext(), "请实现OnGetValue接口");
			flag = false;
		}
		return flag;
	}

	//=======================联动========================

	private WheelView getWheel(int id) {
		return (WheelView) getParent().findViewById(id);
	}

	/**
	 * Sets wheelScrolled while any wheel is scrolling and clears it when scrolling stops;
	 * changedListener reads this flag.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
		}
	};
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
			}
		}
	};

	/**
	 * Joins the current value of each active column with "-", e.g. three columns on 2, 5 and 9
	 * give "2-5-9"; a single column gives no separator.
	 */
	private String getAllCode() {
		StringBuilder strCode = new StringBuilder();
		if (wheelNum > 0) {
			strCode.append(wheel_1.getCurrentValue() + "");
		}
		if (wheelNum > 1) {
			strCode.append("-" + wheel_2.getCurrentValue());
		}
		if (wheelNum > 2) {
			strCode.append("-" + wheel_3.getCurrentValue());
		}
		if (wheelNum > 3) {
			strCode.append("-" + wheel_4.getCurrentValue());
		}
		return strCode.toString();
	}

	/**
	 * Moves all four wheels back to item 0 and makes them all visible again; the next init call
	 * hides the unused ones.
	 */
	private void initWheelValue() {
		wheel_1.setCurrentItem(0);
		wheel_2.setCurrentItem(0);
		wheel_3.setCurrentItem(0);
		wheel_4.setCurrentItem(0);
		wheel_1.setVisibility(View.VISIBLE);
		wheel_2.setVisibility(View.VISIBLE);
		wheel_3.setVisibility(View.VISIBLE);
		wheel_4.setVisibility(View.VISIBLE);
	}

	public interface OnGetValue {
		void value(String wheelCode);
	}

	/**
	 * Must be called before either init method and before confirming, since both check for this
	 * callback.
	 */
	public void setOnGetValue(OnGetValue onGetValue) {
		this.onGetValue = onGetValue;
	}

}
