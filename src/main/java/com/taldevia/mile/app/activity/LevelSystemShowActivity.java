/*
 * Fetches the level-system page address from the server with an M060 request and shows that page
 * in a WebView. onCreate builds the screen and starts the request, and the asynchronous callback
 * loads the returned URL into the view.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.taldevia.mile.app.base.BaseWebActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M060Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M060Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * 等级体系
 */
public class LevelSystemShowActivity extends BaseWebActivity {
	/**
	 * Passed as the only argument to the M060 request.
	 */
	private static final String LEVEL_SYSTEM = "level_system";
	private WebView wv_level_system;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_level_system);
		super.onCreate(savedInstanceState);
		setTitles(R.string.level_system);
		// Assigned before the request starts, because the success callback loads the returned URL
		// into this view.
		wv_level_system = initWebView(R.id.weblayout);
		getLevelSystem();
	}

	/**
	 * 请求M060等级体系
	 */
	private void getLevelSystem() {
		// The progress indicator opened here is closed in both the success and failure callbacks.
		showProgressHUD("");
		MesDataManager.getInstance().getData(mActivity,
				new M060Req(LEVEL_SYSTEM), M060Resp.class,
				new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean obj) {
						dissmisProgressHUD();
						M060Resp resp = (M060Resp) obj;
						// Only code "200" loads the page; any other code leaves the WebView empty
						// and shows no message.
						if (resp.code.equals("200"))
							wv_level_system.loadUrl(resp.data.url);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						// Network and request failures end here with a toast, and nothing is
						// loaded.
						Utils.showToast(mActivity, "网络异常");
					}
				});

	}

}
