/*
 * Shows a download-progress dialog at 90% of screen width. Only the cancel button is visible at
 * first, and outside touches and the back button are turned off. The caller drives the dialog
 * through setTitle, the button visibility and enable setters, and the progress bar and text it
 * returns. Both buttons forward clicks to the registered OnBtnClickListener, and with no listener
 * they only log an error.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.ProgressView;
import com.taldevia.mldz.R;

public class UpdateWindow extends ZPopupWindow {
	private Activity activity;

	private RelativeLayout layout;
	private TextView title_tv;// 操作提示信息
	private TextView progressValue;// 进度显示
	private Button sure_btn;// 确认按钮
	private Button cancel_btn;// 取消按钮
	private ProgressView progressView;// 进度条
	/** 按钮的点击事件 */
	private OnBtnClickListener onBtnClickListener;

	public UpdateWindow(Activity activity, View parent) {
		int width = Utils.getScreenWidth(activity);
		int height = Utils.getScreenHeight(activity);
		init(activity, parent, R.layout.dialog_download, width, height,
				1);
		this.activity = activity;
		// layout is read right after init, so it relies on pageInit having filled it during init.
		// For example, a 1080 px wide screen gives a dialog 972 px wide.
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.width = (int) (width * 0.9f);
		layout.setLayoutParams(lp);
	}

	@Override
	protected void pageInit() {
		layout = (RelativeLayout) getParent().findViewById(R.id.layout);
		title_tv = (TextView) getParent().findViewById(R.id.title_tv);
		progressValue = (TextView) getParent().findViewById(R.id.progressValue);
		sure_btn = (Button) getParent().findViewById(R.id.sure_btn);
		cancel_btn = (Button) getParent().findViewById(R.id.cancel_btn);
		progressView = (ProgressView) getParent().findViewById(R.id.progressView);
		progressView.setMaxCount(100.1f);

		// This default title stays until the caller replaces it with setTitle.
		title_tv.setText("正在下载中······");
		// 默认只显示取消按钮
		sure_btn.setVisibility(View.GONE);
		cancel_btn.setVisibility(View.VISIBLE);
		setOutSideTouchable(false);
		setBackBtnEnable(false);
		// 确认点击
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no listener, the click only logs an error and the dialog stays as it is.
				if (onBtnClickListener != null) {
					onBtnClickListener.sureClick();
				} else {
					Log.e("UpdateWindow","请实现OnBtnClickListener接口");
				}
			}
		});
		// 取消点击
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onBtnClickListener != null) {
					onBtnClickListener.cancelClick();
				} else {
					Log.e("UpdateWindow","请实现OnBtnClickListener接口");
				}
			}
		});
	}

	@Override
	protected void pageData() {
	}

	@Override
	protected void pageListener() {
	}

	/** 设置标题 */
	public void setTitle(String titleString) {
		title_tv.setText(titleString);
	}

	/** 确认按钮显示 */
	public void setSureBtnVisable(boolean visable) {
		if (visable) {
			// GONE removes the button from the layout entirely, unlike INVISIBLE, which keeps its
			// space.
			sure_btn.setVisibility(View.VISIBLE);
		} else {
			sure_btn.setVisibility(View.GONE);
		}
	}

	/** 取消按钮显示 */
	public void setCancelBtnVisable(boolean visable) {
		if (visable) {
			cancel_btn.setVisibility(View.VISIBLE);
		} else {
			cancel_btn.setVisibility(View.GONE);
		}
	}

	/** 取消按钮Enable */
	public void setCancelBtnEnable(boolean enable) {
		if (enable) {
			cancel_btn.setEnabled(true);
		} else {
			cancel_btn.setEnabled(false);
		}
	}

	/** 获取进度条 */
	public ProgressView getProgressBar() {
		// Callers update download progress directly on the returned view; this class never changes
		// it after setting the maximum.
		return progressView;
	}

	/** 获取进度文字 */
	public TextView getProgressValue() {
		return progressValue;
	}

	/**
	 * Each click reads this field when it happens, so the listener can be set or replaced after
	 * the window is built.
	 */
	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}

	/**
	 * Both callbacks run when their button is tapped; the dialog itself neither closes nor changes
	 * state.
	 */
	public interface OnBtnClickListener {
		/** 取消按钮点击事件 */
		void cancelClick();

		/** 确认按钮点击事件 */
		void sureClick();
	}
}
