/*
 * A base activity that builds a WebView and wires page loads to the inherited loading box.
 * initWebView takes the layout id's view as the WebView, or puts a new one inside it if it is a
 * ViewGroup, or else makes it the whole content. It then turns on JavaScript and fit-to-width
 * viewing and keeps link clicks inside the view. The kept reference lets Back step through page
 * history and lets onDestroy detach and destroy the view.
 */
package com.taldevia.mile.app.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示网页的Activity基类
 * initWebView 把 WebView 放进布局中的容器（或直接取布局里的 WebView）并设置好
 */
public class BaseWebActivity extends BaseActivity
{

    private WebView mWebView;

    /**
     * @param layoutId 布局中放网页的容器 id；若该 id 本身就是 WebView 则直接使用
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView initWebView(int layoutId)
    {
        View holder = findViewById(layoutId);
        WebView webView;
        if (holder instanceof WebView)
        {
            webView = (WebView) holder;
        }
        else
        {
            webView = new WebView(this);
            // A ViewGroup container gets the page added at full width and height.
            if (holder instanceof ViewGroup)
            {
                ((ViewGroup) holder).addView(webView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else
            {
                // No container in the layout: the page fills the screen.
                setContentView(webView);
            }
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Wide viewport together with overview mode lays the page out at its full width, then
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Links open inside this page, not in the browser; the loading box shows until the page is
        // loaded.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                // Returning true after loading the url in this view keeps every link in the app
                // instead of handing it to the browser.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Fires for each page started, redirects included, but showProgressHUD closes any
                // open box first, so only one ever shows.
                showProgressHUD("web");
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                dissmisProgressHUD();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Closed on error too, or a failed page would leave the box up.
                dissmisProgressHUD();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        mWebView = webView;
        return webView;
    }

    /** 返回键先在网页中后退 **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only Back is intercepted, and only while the page has history. Otherwise the normal key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        if (mWebView != null)
        {
            // Detached from its parent before destroy, so the view tree no longer holds the
            // destroyed view.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null)
            {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
