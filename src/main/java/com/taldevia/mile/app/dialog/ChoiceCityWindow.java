/*
 * Shows a full-screen popup that loads an area list from the server and lets the user pick one
 * entry. pageInit binds the views and attaches a SelectAreaAdapter. pageData sets the title,
 * resizes the top spacer and starts the request under a progress dialog. The response fills the
 * adapter, minus a leading entry with no location. Tapping a row records it on the adapter, passes
 * the adapter's current province to the OnChoiceResult listener and closes the popup.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.SelectAreaAdapter;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M191Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M191Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class ChoiceCityWindow extends ZPopupWindow {

	private OnChoiceResult onChoiceResult;
	private OFActionBar actionBar;
	private ListView cityListView;
	private SelectAreaAdapter selectAreaAdapter;
	private View topView;
	private Activity mActivity;

	public ChoiceCityWindow(Activity mActivity) {
		this.mActivity = mActivity;
		int width = Utils.getScreenWidth(mActivity);
		int height = Utils.getScreenHeight(mActivity);
		// A fresh unattached View is passed as the anchor, since the window takes only an
		// Activity.
		init(mActivity, new View(mActivity), R.layout.layout_choice_city,
				width, height, 1);
	}

	@Override
	protected void pageInit() {
		topView = getParent().findViewById(R.id.topView);
		actionBar = (OFActionBar) getParent().findViewById(R.id.actionBar);
		cityListView = (ListView) getParent().findViewById(R.id.cityListView);

		selectAreaAdapter = new SelectAreaAdapter(mActivity);
		cityListView.setAdapter(selectAreaAdapter);
	}

	@Override
	protected void pageData() {
		actionBar.setTitles("选择城市");
		// The resize is posted to a Handler on the current thread's Looper, so it runs after the
		// current pass rather than inline.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = topView.getLayoutParams();
				// The spacer height is set from Utils.getTop, so the content starts below that
				// offset.
				lp.height = Utils.getTop(mActivity);
				topView.setLayoutParams(lp);
			}
		});
		getCityData();
	}

	@Override
	protected void pageListener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is stored on the adapter first, and the value passed on is read
				// back from the adapter rather than taken from position.
				selectAreaAdapter.setCurrentSelectIndex(position);
				if(onChoiceResult != null) {
					onChoiceResult.choiceCity(selectAreaAdapter.getCurrentProvince());
				}
				close();
			}
		});

	}

	private void getCityData() {
	    Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().getData(mActivity, new M191Req(),
				M191Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						// The progress dialog is stopped on both the success and failure paths, so
						// it never stays up after the request ends.
						Utils.stopProgressDialog();
						M191Resp selectAreaBean = (M191Resp) bean;
						if (selectAreaBean != null && selectAreaBean.data != null && selectAreaBean.data.size() > 0) {
							// Only the first entry is checked; e.g. entries with locations "" and
							// "A" leave just "A", while an empty location further down stays in
							// the list.
							if(TextUtils.isEmpty(selectAreaBean.data.get(0).location)) {
								selectAreaBean.data.remove(0);
							}
							selectAreaAdapter.setData(selectAreaBean.data);
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
					    Utils.stopProgressDialog();
					}
				});
	}

	public interface OnChoiceResult {
		void choiceCity(String city);

	}

	public void setOnChoiceResult(OnChoiceResult onChoiceResult) {
		this.onChoiceResult = onChoiceResult;
	}
}
