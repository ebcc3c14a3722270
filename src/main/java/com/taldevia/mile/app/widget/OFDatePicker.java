/*
 * Shows a dialog of scroll wheels for picking a date, a year and month, a time, or a date and
 * time, starting at the current moment. The mode passed to the constructor picks the layout in
 * showDate, and initMainView binds whichever wheels that layout contains. The month and year
 * listeners keep the day wheel's range matched to the month length and leap years. On confirm, the
 * wheels are read back as a formatted string or as a Calendar. Only non-null, visible wheels are
 * read, and reading also writes the picked values into the m fields.
 */
package com.taldevia.mile.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.fanshapplib.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import xthird.wheelview.NumericWheelAdapter;
import xthird.wheelview.OnWheelChangedListener;
import xthird.wheelview.WheelView;

/**
 * 时间选择器
 * 
 */
public class OFDatePicker {

	public static final int SHOW_DATE = 0;
	public static final int SHOW_MONTH = 1;
	public static final int SHOW_TIME = 2;
	public static final int SHOW_DATE_TIME = 3;

	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	/**
	 * The year wheel spans START_YEAR to END_YEAR, and the constructor raises END_YEAR to at least
	 * the current year.
	 */
	private int START_YEAR = 1950, END_YEAR = 2000;
	Context mContext;
	private Calendar mCalendar;
	private int mYear, mMonth, mDay, mWeek, mHour, mMinute;
	/**
	 * Each showDate call replaces this field, and the confirm listeners dismiss whatever dialog it
	 * holds when pressed.
	 */
	OFAlertDialog dialog;

	private int mShowState = SHOW_DATE;
	
	public OFDatePicker(Context context,int showState){
		mContext = context;
		mCalendar = Calendar.getInstance();
		mYear = mCalendar.get(Calendar.YEAR);
		END_YEAR = Math.max(END_YEAR, mYear);
		// Calendar.MONTH is zero-based, so it serves directly as the month wheel's index: index 0
		// shows "1".
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);
		mShowState = showState;
	}
	
	public void showDate(final DateCallBack callback){
		showDate(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 callback.onDateSet(getSetDate());
				 dialog.dismiss();
			}
		});
	}
	
	public void showDate(final OnDateSetListener listener){
		showDate(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 listener.onDateSet(getSetCalendar());
				 dialog.dismiss();
			}
		});
	}
	
	private void showDate(View.OnClickListener onSetClickListener) {
		dialog = new OFAlertDialog(mContext);
		dialog.setIcon(0);

		if (mShowState == SHOW_DATE) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
		} else if (mShowState == SHOW_MONTH) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
			// The day wheel is hidden, not removed, so both readers skip it: getSetDate yields
			// "yyyy-MM" and getSetCalendar keeps today's day of month.
			dialog.findViewById(R.id.day).setVisibility(View.GONE);
		} else if (mShowState == SHOW_TIME) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_time);
		} else if (mShowState == SHOW_DATE_TIME) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_datetime);
		}
		dialog.setNegativeButton(null);
		dialog.setPositiveButtonListener(onSetClickListener);
		// Must run after setCustomView, because it looks up the wheels in the layout that was just
		// set.
		initMainView(dialog);
		dialog.show();
	}

	public void initMainView(Dialog dialog) {
		// Month numbers are kept as strings and matched against String.valueOf(month + 1);
		// February is in neither list and falls through to the leap-year check.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		wv_year = (WheelView) dialog.findViewById(R.id.year);
		if (wv_year != null) {
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
			wv_year.setCyclic(true);// 可循环滚动
			wv_year.setLabel("年");// 添加文字
			// The index is an offset from START_YEAR; for example, 1990 maps to item 40. END_YEAR is
			// raised to the current year in the constructor, so the index stays in the adapter's range.
			wv_year.setCurrentItem(mYear - START_YEAR);// 初始化时显示的数据
		}
		wv_month = (WheelView) dialog.findViewById(R.id.month);
		if (wv_month != null) {
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setCyclic(true);
			wv_month.setLabel("月");
			wv_month.setCurrentItem(mMonth);
		}
		wv_day = (WheelView) dialog.findViewById(R.id.day);
		if (wv_day != null) {
			wv_day.setCyclic(true);

			// Example: mMonth 1 gives "2", which is in neither list, so the leap test runs: 2000
			// gets 29 days, while 1900 (divisible by 100 but not 400) gets 28.
			if (list_big.contains(String.valueOf((mMonth + 1)))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf((mMonth + 1)))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			wv_day.setLabel("日");
			// mDay is 1-based but wheel indexes start at 0, so day 9 is index 8.
			wv_day.setCurrentItem(mDay - 1);
		}

		wv_hours = (WheelView) dialog.findViewById(R.id.hour);
		if (wv_hours != null) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(mHour);
		}
		wv_mins = (WheelView) dialog.findViewById(R.id.mins);
		if (wv_mins != null) {
			// The "%02d" format shows minutes as two digits, so 5 reads "05".
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(mMinute);
		}
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the wheel index back to a year: index 50 gives 1950 + 50 = 2000.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// Recomputes the selected year from the year wheel's index, because this
					// listener fires on month changes and has no year value of its own.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		// Listeners are attached only to wheels present in the layout, so time-only layouts have
		// no date listeners.
		if (wv_year != null)
			wv_year.addChangingListener(wheelListener_year);
		if (wv_month != null)
			wv_month.addChangingListener(wheelListener_month);
	}

	public interface DateCallBack {
		public void onDateSet(String date);
	}

	public interface OnDateSetListener {
		public void onDateSet(Calendar calendar);
	}

	/**
	 * Builds "yyyy-MM-dd HH:mm" from the visible wheels, padding month, day, hour and minute to
	 * two digits (month index 4 gives "05"). Separators belong to the following part, so a
	 * time-only layout yields " HH:mm" with a leading space, and a month-only layout yields
	 * "yyyy-MM".
	 */
	private String getSetDate() {
		StringBuffer sb = new StringBuffer();
		if (wv_year != null && wv_year.getVisibility() == View.VISIBLE) {
			// Writing the picked values back into the m fields means a later showDate on the same
			// picker opens at the last confirmed selection.
			mYear = wv_year.getCurrentItem() + START_YEAR;
			sb.append(mYear).append("-");
		}
		if (wv_month != null && wv_month.getVisibility() == View.VISIBLE) {
			mMonth = wv_month.getCurrentItem();
			if (mMonth + 1 < 10) {
				sb.append("0" + (mMonth + 1));
			} else {
				sb.append(mMonth + 1);
			}
		}
		if (wv_day != null && wv_day.getVisibility() == View.VISIBLE) {
			mDay = wv_day.getCurrentItem() + 1;
			if (mDay < 10) {
				sb.append("-").append("0" + mDay);
			} else {
				sb.append("-").append(mDay);
			}
		}
		if (wv_hours != null && wv_hours.getVisibility() == View.VISIBLE) {
			mHour = wv_hours.getCurrentItem();
			if (mHour < 10) {
				sb.append(" ").append("0" + mHour).append(":");
			} else {
				sb.append(" ").append(mHour).append(":");
			}
		}
		if (wv_mins != null && wv_mins.getVisibility() == View.VISIBLE) {
			mMinute = wv_mins.getCurrentItem();
			sb.append(String.format("%02d", mMinute));
		}
		return sb.toString();
	}

	private Calendar getSetCalendar() {
		// Starts from the current moment, so fields whose wheels are absent or hidden, plus
		// seconds and milliseconds, keep their current values.
		Calendar calendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		if (wv_year != null && wv_year.getVisibility() == View.VISIBLE) {
			mYear = wv_year.getCurrentItem() + START_YEAR;
			calendar.set(Calendar.YEAR, mYear);
		}
		if (wv_month != null && wv_month.getVisibility() == View.VISIBLE) {
			mMonth = wv_month.getCurrentItem();
			calendar.set(Calendar.MONTH, mMonth);
		}
		if (wv_day != null && wv_day.getVisibility() == View.VISIBLE) {
			mDay = wv_day.getCurrentItem() + 1;
			calendar.set(Calendar.DAY_OF_MONTH, mDay);
		}
		if (wv_hours != null && wv_hours.getVisibility() == View.VISIBLE) {
			mHour = wv_hours.getCurrentItem();
			calendar.set(Calendar.HOUR_OF_DAY, mHour);
		}
		if (wv_mins != null && wv_mins.getVisibility() == View.VISIBLE) {
			mMinute = wv_mins.getCurrentItem();
			calendar.set(Calendar.MINUTE, mMinute);
		}
		return calendar;
	}
}
