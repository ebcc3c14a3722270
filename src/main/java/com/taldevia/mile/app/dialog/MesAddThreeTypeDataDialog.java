/*
 * A full-screen dialog in the translateDialog style that offers add-video and add-voice choices.
 * Each choice dismisses the dialog first and then reports the tap to an optional listener. A tap
 * on the root background only dismisses.
 */
package com.taldevia.mile.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taldevia.mldz.R;

public class MesAddThreeTypeDataDialog extends Dialog {
	int resId;
	/**
	 * May stay null; every click handler checks it before calling.
	 */
	private OnDialogClickListener listener;

	public void setDialogListener(OnDialogClickListener listener) {
		this.listener = listener;
	}

	public MesAddThreeTypeDataDialog(Context context, int resId) {
		super(context, R.style.translateDialog);
		this.resId = resId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, otherwise the framework
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_home_add);
		setCanceledOnTouchOutside(true);

		findViewById(R.id.imgAddVideo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The dialog is dismissed before the listener runs, so the listener can
						// open another screen without this dialog in the way.
						dismiss();
						if (listener != null) {
							listener.onAddVideoClick();
						}
					}
				});
		findViewById(R.id.imgAddVoice).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
						if (listener != null) {
							listener.onAddVoiceClick();
						}
					}
				});
		findViewById(R.id.rlBgRoot).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
	}

	/**
	 * Callbacks for the add choices; this dialog only ever calls the video and voice methods.
	 */
	public interface OnDialogClickListener {
		public void onAddPhotoClick();

		public void onAddVideoClick();

		public void onAddVoiceClick();
	}
}
