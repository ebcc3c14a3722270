/*
 * A reusable prompt dialog whose title, content, button texts, button visibility and click
 * handlers are set through setters before show. All three constructors inflate the same
 * dialog_prompt layout and add it as content. show then binds the views and applies the stored
 * settings just before displaying. A button with no custom listener falls back to onClick, which
 * cancels the dialog.
 */
package com.taldevia.mile.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class PromptDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private View view;
	private TextView titleTv;
	private TextView contentTv;
	private Button sureBtn;
	private Button cancelBtn;
	private String content;
	private String title;
	private String sureTitle;
	private String cancelTitle;

	private View.OnClickListener sureListener;
	private View.OnClickListener cancelListener;
	
	/**
	 * Both buttons are visible by default; passing false makes show hide that button with GONE.
	 */
	private boolean sureVisible = true;
	private boolean cancelVisible = true;

	public void setSureTitle(String sureTitle) {
		this.sureTitle = sureTitle;
	}
	
	public void setCancelTitle(String cancelTitle) {
		this.cancelTitle = cancelTitle;
	}

	public void setSureVisible(boolean sureVisible) {
		this.sureVisible = sureVisible;
	}

	public void setCancelVisible(boolean cancelVisible) {
		this.cancelVisible = cancelVisible;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A null argument is ignored, so a listener that was set once cannot be cleared back to the
	 * default cancel behaviour.
	 */
	public void setSureListener(View.OnClickListener sureListener) {
		if (sureListener != null) {
			this.sureListener = sureListener;
		}
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		if (cancelListener != null) {
			this.cancelListener = cancelListener;
		}
	}

	/**
	 * Passing false installs a key listener that consumes the back key; passing true changes
	 * nothing, so an earlier block stays in place.
	 */
	public void setCanBack(boolean canBack) {
		if (!canBack) {
			this.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true only for KEYCODE_BACK swallows back presses and lets every
					// other key through.
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
	}

	public PromptDialog(Context context) {
		super(context, R.style.dialog_prompt);
		this.mContext = context;

		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt,
				null);
		this.addContentView(view,
				Utils.getLayoutParams(mContext));
	}
	
	public PromptDialog(Context context, String title){
		super(context, R.style.dialog_prompt);
		this.mContext = context;
		this.title = title;
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt,
				null);
		this.addContentView(view,
				Utils.getLayoutParams(mContext));
	}
	
	public PromptDialog(Context context, String title, String content) {
		super(context, R.style.dialog_prompt);
		this.mContext = context;

		this.title = title;
		this.content = content;
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt,
				null);
		this.addContentView(view,
				Utils.getLayoutParams(mContext));

	}

	/**
	 * Looks up the views again on each show and copies the current content string into the content
	 * view.
	 */
	private void initView() {
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		contentTv = (TextView) view.findViewById(R.id.content_tv);
		contentTv.setText(content);
		sureBtn = (Button) view.findViewById(R.id.sure_btn);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
	}

	@Override
	public void show() {
		initView();
		// Title and content are applied here, so setTitle or setContent calls after show do not
		// take effect until show runs again.
		titleTv.setText(title);

		if (sureVisible) {
			if (sureListener == null) {
				sureBtn.setOnClickListener(this);
			} else {
				sureBtn.setOnClickListener(sureListener);
			}
			// A null title keeps the button text from the layout.
			if (sureTitle != null) {
				sureBtn.setText(sureTitle);
			}
		} else {
			sureBtn.setVisibility(View.GONE);
		}

		if (cancelVisible) {
			if (cancelListener == null) {
				cancelBtn.setOnClickListener(this);
			} else {
				cancelBtn.setOnClickListener(cancelListener);
			}
			if(cancelTitle != null){
				cancelBtn.setText(cancelTitle);
			}			
		} else {
			cancelBtn.setVisibility(View.GONE);
		}

		super.show();
	}
	
	@Override
	public void onClick(View v) {
		// Both default buttons just cancel the dialog, so any cancel listener set on the dialog
		// runs in either case.
		if(v.getId() == sureBtn.getId()){
			 cancel();
		 }
		 else if(v.getId() == cancelBtn.getId()){
			 cancel();
		 }
	}
	
}
