/*
 * Base activity that each screen extends: onCreate wires an optional action bar with a back
 * button, adds the activity to ActivityStackManager and registers a receiver for
 * "broadcast_allplatform_show", then calls the subclass hooks init, data and listener in that
 * order. onResume and onPause report the page and session to Umeng MobclickAgent. onDestroy
 * removes the activity from the stack and unregisters the receiver. The progress helpers share one
 * static dialog owned by Utils.
 */
package com.taldevia.mile.app.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taldevia.mile.app.manager.ActivityStackManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.app.widget.ProgressHUD;
import com.taldevia.mldz.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity的基类
 * 在此做网络数据的loading效果
 * **/
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Both point at this activity once onCreate runs, so subclasses and the inner receiver can use
     * them without casting.
     */
    public Activity mActivity;
    public Context mContext;
    private AllPlatBroadcast allPlatBroadcast;
    private ProgressHUD progressHUD;
    public OFActionBar mActionBar;

    public final int CLICK_TEXTCOLOR = -1;
    public final int UNCLICK_TEXTCOLOR = -19513;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mContext = this;
        // This lookup runs before the subclass hooks. When no view with id actionbar is found,
        // mActionBar stays null and every title and button helper below does nothing.
        mActionBar = (OFActionBar) findViewById(R.id.actionbar);
        if (mActionBar != null) {
            mActionBar.setActivity(this);
        }
        // Paired with finishActivity in onDestroy, so the stack holds this activity only while it
        // is alive.
        ActivityStackManager.getActivityManager().addActivity(this);
        if (mActionBar != null) {
            setLeftBack();
        }

        /**注册全平台显示广播**/
        allPlatBroadcast = new AllPlatBroadcast();
        IntentFilter allPlatIntentFilter = new IntentFilter();
        allPlatIntentFilter.addAction("broadcast_allplatform_show");

        // Each instance registers its own receiver, and onDestroy unregisters that same object.
        registerReceiver(allPlatBroadcast, allPlatIntentFilter);

        // Subclasses can rely on this order: views are set up in init before data loads them and
        // before listener attaches handlers.
        init();
        data();
        listener();
    }

    /**
     * 设置返回键
     */
    public void setLeftBack() {
        // The default left button calls onBackPressed, so it behaves like the system back key.
        setLeftBtn(R.drawable.bt_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setLeftBtn(int resid, View.OnClickListener l) {
        if (mActionBar != null){
            mActionBar.setLeftBtn(resid, l);
        }
    }

    /**
     * 设置右侧按钮
     */
    public void setRightBtn(int resid, View.OnClickListener l) {
        if (mActionBar != null){
            mActionBar.setRightBtn(resid, l);
        }
    }

    /**
     * 设置标题
     */
    public void setTitles(String text) {
        if (mActionBar != null){
            mActionBar.setTitles(text);
        }
    }

    /**
     * 设置标题
     */
    public void setTitles(int text) {
        if (mActionBar != null){
            mActionBar.setTitles(text);
        }
    }

    /**
     * 初始化数据
     */
    protected abstract void init();

    /**
     * 加载数据
     */
    protected abstract void data();

    /**
     * 控件监听
     */
    protected abstract void listener();

    /**
     * 查找view
     */
    public <T extends View> T findView(int id) {
        // The cast is unchecked. The caller's target type picks T, and a mismatch throws
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }


    /**接收全平台显示广播**/
    private class AllPlatBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits this action. The string must match the one added at
            // registration.
            if(intent.getAction().equals("broadcast_allplatform_show")){
                Utils.isTopActivity(mActivity);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The package name is the page key, so every subclass is reported under the same page
        // name.
        MobclickAgent.onPageStart(getPackageName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A failure in either call is printed and swallowed. If finishActivity throws,
        // unregisterReceiver is skipped.
        try {
            ActivityStackManager.getActivityManager().finishActivity(this);
            unregisterReceiver(allPlatBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 显示progressHUD，之前先销毁掉progressHUD
     */
    public void showProgressHUD(String threadName) {
        // The shared dialog is stopped first, so repeated calls leave at most one dialog showing.
        Utils.stopProgressDialog();
        Utils.startProgressDialog(BaseFragmentActivity.this);
    }

    /** 取消 progressHUD **/
    public void dissmisProgressHUD() {
        Utils.stopProgressDialog();
    }

    /**
     * 关闭当前的progressHUD
     */
    private void dismissHud() {
        try {
            Utils.stopProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 隐藏应用键盘 **/
    @TargetApi(3)
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when nothing holds focus. The resulting exception is
            // swallowed by the empty catch, so the call then has no effect.
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private boolean isFirst = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // isFirst turns false on the first focus change seen while Utils reports this activity as
        // top, whether focus was gained or lost.
        if (Utils.isTopActivity(mActivity) && isFirst) {
            isFirst = false;
        }
    }

}
