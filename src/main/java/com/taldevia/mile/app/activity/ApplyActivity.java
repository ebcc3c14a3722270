/*
 * Shows an application web page whose URL is fetched from the server; the page depends on whether
 * the current user is a girl. onCreate configures the WebView and requests the URL through
 * MesDataManager with the key girl_help or apply_star. The callback then loads the returned URL.
 * onResume sets the title and, in the other case, adds a right button that opens
 * ApplyJoinAuditionActivity and closes this page.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M060Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M060Resp;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * 申请web页
 *         美丽宣言
 */

public class ApplyActivity extends BaseActivity {

    private WebView webView;

    @TargetApi(7)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply);
        super.onCreate(savedInstanceState);

        webView = (WebView) findView(R.id.webView);

        // Wide viewport support and built-in zoom controls let the page use its own viewport width
        // and let the user zoom it.
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // Only one of the two requests is sent per creation; the user's flag at this moment
        // decides which page loads.
        if (MesUser.getInstance().getIsGirl())
            getYouUrl();
        else
            getMeUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the title and right button follow the flag's current
        // value, not the value used to pick the URL in onCreate.
        if (MesUser.getInstance().getIsGirl()) {
            setTitles(R.string.apply_title);
        } else {
            setTitles(R.string.set_apply);
            mActionBar.setRightBtnStr(getString(R.string.apply_right_btn_tv),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ApplyActivity.this,
                                    ApplyJoinAuditionActivity.class);
                            startActivity(intent);
                            // Finishing removes this page from the back stack, so pressing back on
                            // the audition screen skips it.
                            finish();
                        }
                    });
            StatUtil.statisic(mActivity, 13);
        }
    }

    /** 请求接口地址 **/
    private void getYouUrl() {
        // The progress HUD is dismissed in both callbacks, so it clears whether the request
        // succeeds or fails.
        showProgressHUD("");

        M060Req req = new M060Req("girl_help");

        MesDataManager.getInstance().getData(this, req, M060Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        dissmisProgressHUD();
                        M060Resp arb = (M060Resp) bean;
                        // A missing response, missing data or any code other than "200" leaves the
                        // WebView unloaded with no message to the user.
                        if (arb == null || arb.data == null
                                || !arb.code.equals("200")) {
                            return;
                        }
                        webView.loadUrl(arb.data.url);
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }

    /**
     * Identical to getYouUrl except for the request key.
     */
    private void getMeUrl() {
        showProgressHUD("");

        M060Req req = new M060Req("apply_star");
        MesDataManager.getInstance().getData(this, req, M060Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        dissmisProgressHUD();
                        M060Resp arb = (M060Resp) bean;
                        if (arb == null || arb.data == null
                                || !arb.code.equals("200")) {
                            return;
                        }
                        webView.loadUrl(arb.data.url);
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }

}
