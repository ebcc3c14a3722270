/*
 * A full-width popup that lets the user report an item, offering four reason buttons and a cancel
 * button. The caller must first pass the ids and type through setData, since those fields go
 * straight into the request. Each reason button posts a report with the current user's uid, the
 * stored ids and type, and its own cause code. A progress dialog covers the request and is stopped
 * when it finishes or fails.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M152Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M152Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class ReportWindow extends ZPopupWindow {
	private Activity mActivity;
	/**
	 * Sent as the type string when setData is never called, e.g. 2 becomes "2" in the request.
	 */
	private int type = 2;
	private String gid;
	private String aid;

	private TextView sexInfoBtn;
	private TextView infringementBtn;
	private TextView theftBtn;
	private TextView antipathyBtn;
	private TextView cancelBtn;

	public ReportWindow(Activity activity) {
		mActivity = activity;
		int width = Utils.getScreenWidth(activity);
		int height = Utils.convertDipOrPx(activity, 180);
		init(activity, new View(activity), R.layout.layout_report, width, height, 6);
	}

	@Override
	protected void pageInit() {
		sexInfoBtn = (TextView) getParent().findViewById(R.id.sexInfoBtn);
		infringementBtn = (TextView) getParent().findViewById(
				R.id.infringementBtn);
		theftBtn = (TextView) getParent().findViewById(R.id.theftBtn);
		antipathyBtn = (TextView) getParent().findViewById(R.id.antipathyBtn);
		cancelBtn = (TextView) getParent().findViewById(R.id.cancelBtn);
	}

	@Override
	protected void pageData() {
	}

	@Override
	protected void pageListener() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		sexInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each reason button passes a fixed cause code, "1" to "4" in the order the
				// buttons are listed here.
				send("1");
			}
		});
		infringementBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send("2");
			}
		});
		theftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send("3");
			}
		});
		antipathyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send("4");
			}
		});
	}

	/**
	 * Call this before the user taps a reason; otherwise gid and aid go out as null.
	 */
	public void setData(String gid, String aid, int type) {
		this.gid = gid;
		this.aid = aid;
		this.type = type;
	}

	private void send(String cause) {
		// The progress dialog stays up until one of the two callbacks stops it.
		Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().postData(mActivity,
				new M152Req(MesUser.getInstance().getUid(), gid, type + "", aid, cause),
				M152Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean o) {
						Utils.stopProgressDialog();
						if (o != null) {
							M152Resp res = (M152Resp)o;
							// Only a code of 200 shows the success toast and closes the popup; any
							// other code or a null response just hides the progress dialog and
							// leaves the popup open.
							if (res.code == 200) {
								Toast.makeText(mActivity, "举报成功!", Toast.LENGTH_SHORT).show();
								close();
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						// A failed request shows a failure toast but keeps the popup open, so the
						// user can try again.
						Utils.stopProgressDialog();
						Toast.makeText(mActivity, "举报失败!", Toast.LENGTH_SHORT).show();
					}
					
				});
	}
}
