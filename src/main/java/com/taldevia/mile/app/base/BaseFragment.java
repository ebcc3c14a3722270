/*
 * A base fragment that gives each subclass one NetWorkHelp, created in onAttach with this fragment
 * as the callback. Subclasses build their view in onCreateFragmentContainer and override the ui*
 * callbacks they need. Every finished request closes the loading box. Cancelling the box stops the
 * request named by its threadName. onDestroy shuts the helper down so no callback reaches a
 * fragment that is gone.
 */
package com.taldevia.mile.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.lib.net.NetMessageInfo;
import com.taldevia.mile.lib.net.NetWorkHelp;
import com.taldevia.mile.lib.net.NetWorkHelpInterf;

/**
 * Fragment的基类
 * 子类在 onCreateFragmentContainer 中创建自己的界面；
 * 网络请求的回调（NetWorkHelpInterf）和 loading 效果也在此
 */
public abstract class BaseFragment extends Fragment implements NetWorkHelpInterf
{

    protected Activity activity;
    /** 本fragment，供内部类（如对话框的监听）使用 **/
    protected Fragment mFragment = this;
    /** 子类布局中的标题栏，由子类查找后赋值 **/
    protected OFActionBar mActionBar;
    private NetWorkHelp netWorkHelp;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
        // Needs the attached activity, so the helper does not exist before onAttach; every use
        // below checks for null.
        netWorkHelp = new NetWorkHelp(activity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (activity == null)
        {
            // Falls back to the host when onAttach left the field unset.
            activity = getActivity();
        }
        return onCreateFragmentContainer(inflater, container, savedInstanceState);
    }

    /**
     * 创建fragment的界面
     */
    protected abstract View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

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

    /***
     * 显示progressHUD，之前先销毁掉progressHUD；threadName 为对应请求的名字
     */
    public void showProgressHUD(String threadName)
    {
        Activity host = getActivity();
        // No box before attach or while the host is finishing.
        if (netWorkHelp == null || host == null || host.isFinishing())
        {
            return;
        }
        // The threadName travels with the box, so cancelling it can later reach InterruptNet with
        // the same name.
        netWorkHelp.showProgressHUD("", threadName);
    }

    /** 取消 progressHUD **/
    public void dissmisProgressHUD()
    {
        if (netWorkHelp != null)
        {
            netWorkHelp.dismissHud();
        }
    }

    /** 服务器返回了错误信息 **/
    @Override
    public void uiError(NetMessageInfo messageInfo)
    {
    }

    /** 请求成功 **/
    @Override
    public void uiSuccess(NetMessageInfo messageInfo)
    {
    }

    /** 每个请求结束都会执行：关闭 loading **/
    @Override
    public void uiFinish(NetMessageInfo messageInfo)
    {
        // Runs after success, error or failure alike, so subclasses need not close the box
        // themselves.
        dissmisProgressHUD();
    }

    /** 网络请求失败 **/
    @Override
    public void uiFailure(NetMessageInfo messageInfo)
    {
    }

    /** loading 被取消：停止对应的请求 **/
    @Override
    public void InterruptNet(String threadName)
    {
        if (netWorkHelp != null)
        {
            // Stops the request whose name was given when the box was shown.
            netWorkHelp.cancelwhichNet(threadName);
        }
        dissmisProgressHUD();
    }

    @Override
    public void onDestroyView()
    {
        // Closed before the view goes, since the box would outlive it otherwise.
        dissmisProgressHUD();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // No request callback may arrive after the fragment is gone.
        if (netWorkHelp != null)
        {
            netWorkHelp.onDestroy();
        }
        super.onDestroy();
    }
}
