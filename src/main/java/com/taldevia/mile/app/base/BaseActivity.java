/*
 * A base activity that finds the title bar, makes its left button go back, and shows and hides one
 * loading box at a time. onCreate records the activity in ActivityStackManager, and onDestroy
 * removes it there. onResume and onPause report page and duration to the analytics agent, using
 * the package name as the page name. The title bar is looked up both after onCreate and after each
 * later setContentView(int), so it is found whichever the subclass calls first.
 */
package com.taldevia.mile.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taldevia.mile.app.manager.ActivityStackManager;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.app.widget.ProgressHUD;
import com.taldevia.mldz.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity的基类（子类自己调用 init/initView 等）
 * 子类在 super.onCreate 之前 setContentView，这里找到标题栏 R.id.actionbar；
 * 网络数据的loading效果也在此
 */
public class BaseActivity extends FragmentActivity
{

    public Activity mActivity;
    public Context mContext;
    public OFActionBar mActionBar;
    private ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mContext = this;
        // For a subclass that set its layout before super.onCreate, this is where the bar is
        // found.
        findActionBar();
        // Every activity joins the stack on create and leaves it in onDestroy.
        ActivityStackManager.getActivityManager().addActivity(this);
    }

    /** 在 super.onCreate 之后才设置布局的子类，也能找到标题栏 **/
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // mActivity is still null while a subclass calls this before super.onCreate. The lookup is
        // then left to onCreate, which finds the bar once the layout exists.
        if (mActivity != null)
        {
            findActionBar();
        }
    }

    /**
     * 标题栏 R.id.actionbar（没有时找 R.id.actionBar）；找到后左键为返回
     */
    private void findActionBar()
    {
        View bar = findViewById(R.id.actionbar);
        if (!(bar instanceof OFActionBar))
        {
            bar = findViewById(R.id.actionBar);
        }
        // The identity check keeps a second lookup of the same bar from wiring it up again.
        if (bar instanceof OFActionBar && bar != mActionBar)
        {
            mActionBar = (OFActionBar) bar;
            mActionBar.setActivity(this);
            setLeftBack();
        }
    }

    /**
     * 设置返回键
     */
    private void setLeftBack()
    {
        if (mActionBar != null)
        {
            mActionBar.setLeftBtn(R.drawable.bt_back, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Routed through onBackPressed so subclasses that override back handling, such
                    // as the web page's history, still apply.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 设置右侧按钮
     */
    public void setRightBtn(int resid, View.OnClickListener l)
    {
        if (mActionBar != null)
        {
            mActionBar.setRightBtn(resid, l);
        }
    }

    /**
     * 设置标题
     */
    public void setTitles(String text)
    {
        if (mActionBar != null)
        {
            mActionBar.setTitles(text);
        }
    }

    /**
     * 设置标题
     */
    public void setTitles(int text)
    {
        if (mActionBar != null)
        {
            mActionBar.setTitles(text);
        }
    }

    /**
     * 查找view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id)
    {
        return (T) findViewById(id);
    }

    /**
     * 在 view 中查找控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View view, int id)
    {
        if (view == null)
        {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // The box is dismissed before super.onDestroy, while the window it belongs to still
        // exists.
        dismissHud();
        super.onDestroy();
        try
        {
            // Guarded because a failure in the stack manager must not break destruction.
            ActivityStackManager.getActivityManager().finishActivity(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * 显示progressHUD，之前先销毁掉progressHUD；threadName 只是调用处的标记
     */
    public void showProgressHUD(String threadName)
    {
        // Any box already showing is closed first, so repeated calls never stack boxes.
        dismissHud();
        // No box is shown for a finishing activity, whose window is about to go.
        if (isFinishing())
        {
            return;
        }
        progressHUD = ProgressHUD.show(this, "", true, false, null);
    }

    /** 取消 progressHUD **/
    public void dissmisProgressHUD()
    {
        dismissHud();
    }

    private void dismissHud()
    {
        try
        {
            // Errors are swallowed and the field is always cleared, so a later show starts fresh
            // even if dismiss failed.
            if (progressHUD != null && progressHUD.isShowing())
            {
                progressHUD.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        progressHUD = null;
    }
}
