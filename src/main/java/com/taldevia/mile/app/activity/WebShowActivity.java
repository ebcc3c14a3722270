/*
 * Hosts a web page and exposes this activity to the page's JavaScript under the name "mlzbyy".
 * Which page loads depends on the intent extras: a url, a url with a title, or no url, in which
 * case the address is fetched with an M060Req. The page stores a payment id through setPaymentAid
 * and reports button events through onHtmlClick. The confirm event runs an M552 state check,
 * optionally followed by an M551 request. The outcome goes back to the page by calling
 * javacalljswithargs with 1, 2 or 3.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.taldevia.mile.app.base.BaseWebActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M060Req;
import com.taldevia.mile.app.entity.requestbean.M551Req;
import com.taldevia.mile.app.entity.requestbean.M552Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M060Resp;
import com.taldevia.mile.app.entity.responsebean.M551Resp;
import com.taldevia.mile.app.entity.responsebean.M552Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class WebShowActivity extends BaseWebActivity{

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_detail);
		super.onCreate(savedInstanceState);
		webView = initWebView(R.id.weblayout);
		// Only methods marked @JavascriptInterface are callable from the page under this name.
		webView.addJavascriptInterface(this, "mlzbyy");
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		
		// A url without a title gets a fixed agreement title.
		if(url != null && title == null){
			webView.loadUrl(url);
			setTitles("签约蜜乐用户协议");
		}else if(url != null && title != null){
			webView.loadUrl(url);
			setTitles(title);
		}else{
			// With no url, a fixed title is used and the page address comes from the server.
			setTitles(R.string.server_rule);
			get006();
		}
	}
	
	// 获取资源
	private void get006() {
		showProgressHUD("");
		MesDataManager.getInstance().getData(this, new M060Req(),
				M060Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						M060Resp arb = (M060Resp) bean;
						// The page loads only when code is "200" and data is present. Otherwise
						// the view stays empty, though the HUD is dismissed either way.
						if (arb != null && arb.data != null) {
							if (arb.code.equals("200")) {
								webView.loadUrl(arb.data.url);
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}
	
	/**
	 * Set by the page through setPaymentAid and read by both payment requests. It stays null if
	 * the page never sets it.
	 */
	private String mAid;
	/**
	 * These match the numeric strings the page sends to onHtmlClick; for example "4" triggers the
	 * confirm check.
	 */
	private final int PAY_FAILURE = 1;
	private final int PAY_SUCCEED = 2;
	private final int PAY_JOIN = 3;
	private final int PAY_CONFIRM = 4;
	
	@JavascriptInterface
    public void setPaymentAid(String aid){
		mAid = aid;
	}
	
	@JavascriptInterface
	public void onHtmlClick(String type){
		runOnUiThread(new Runnable(){
            @Override
            public void run(){
            	// JavaScript interface calls arrive off the UI thread, so the work is posted to
            	// it. The type must be a decimal integer string, since parseInt throws on anything
            	// else.
            	switch (Integer.parseInt(type)){
					case PAY_FAILURE:
						// With a logged-in uid this opens the recharge page, passing the user's
						// level and balance. An empty uid shows a toast instead.
						if(!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())){
							StatUtil.statisic(mActivity, 29);
							Intent intent = new Intent();
							intent.setClass(mActivity, RechargeFeeActivity.class);
							intent.putExtra("level", MesUser.getInstance().getLevel());
							intent.putExtra("mibi", MesUser.getInstance().getMoney());
							mActivity.startActivity(intent);
						}else{
							Utils.showToast(mActivity.getApplicationContext(), 
									mActivity.getResources().getString(R.string.no_message));
						}
						break;
					// Success and join events need no native handling.
					case PAY_SUCCEED:
						break;
					case PAY_JOIN:
						break;
					case PAY_CONFIRM:
						getLiveToPayState();
						break; 
					default:
						break;
					}
            }
        });
	}
	
	/**
	 * The HUD shown here stays up while the chained M551 request runs. State "2" tells the page 3
	 * straight away. Any other state with code "200" hands over to getLiveToPayResult, which
	 * dismisses the HUD. Missing data or another code dismisses it here.
	 */
	private void getLiveToPayState() {
		showProgressHUD("");
		MesDataManager.getInstance().getData(this,new M552Req(mAid),
				M552Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						M552Resp arb = (M552Resp) bean;
						if (arb != null && arb.data != null) {
							if (arb.code.equals("200")) {
								if("2".equals(arb.data.state)){
									dissmisProgressHUD();
									webView.loadUrl("javascript:javacalljswithargs(3)");
								}else{
									getLiveToPayResult();
								}
								return;
							}
						}
						dissmisProgressHUD();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}
	
	private void getLiveToPayResult(){
		MesDataManager.getInstance().postData(this, new M551Req(mAid),
				M551Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						M551Resp arb = (M551Resp) bean;
						if (arb != null && arb.data != null) {
							if (arb.code.equals("200")) {
								// State "1" reports 1 and state "2" reports 2. Any other state
								// leaves the page without a callback.
								if("1".equals(arb.data.state)){
									webView.loadUrl("javascript:javacalljswithargs(1)");
								}else if("2".equals(arb.data.state)){
									webView.loadUrl("javascript:javacalljswithargs(2)");
								}
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}
}
