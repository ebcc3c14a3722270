/*
 * Starts network requests for one Context, tracks them so they can be cancelled, and forwards
 * their outcomes to a NetWorkHelpInterf. Each netPost or netGet builds a new NetWorkThread inside
 * one ThreadGroup named after the context's class and gives it the shared mNetHandler. The handler
 * sorts results: a parsed bean with result 0, or no bean at all, goes to uiSuccess, and a non-zero
 * result goes to uiError. Failures go to uiFailure and finish callbacks to uiFinish. Cancellation
 * walks the ThreadGroup, and onDestroy cancels everything still running.
 */
package com.taldevia.mile.lib.net;

import android.content.Context;
import android.content.DialogInterface;

import com.taldevia.mile.app.widget.ProgressHUD;

public class NetWorkHelp
{

    protected NetWorkHelpInterf mInterface;
    public Context mContext;
    protected ThreadGroup mThreadGroup;
    protected ProgressHUD mProgressHUD;

    public NetWorkHelp(Context mContext, NetWorkHelpInterf mInterface)
    {
        super();
        this.mContext = mContext;
        this.mInterface = mInterface;

        // Threads join this group when they are created, which is how cancelwhichNet and
        // cancelAllNet find running requests.
        mThreadGroup = new ThreadGroup(mContext.getClass().getName());

    }

    public ProgressHUD showProgressHUD(String message, String threadName, DialogInterface.OnCancelListener listener)
    {
        // Closes any HUD still showing, so only one is tracked in mProgressHUD.
        dismissHud();
        mProgressHUD = ProgressHUD.show(mContext, "", true, false, null);
        return mProgressHUD;
    }

    public boolean isProgressHUDShow()
    {
        if (mProgressHUD != null)
        {
            return mProgressHUD.isShowing();
        }

        return false;
    }

    public ProgressHUD showProgressHUD(String message, String threadName)
    {
        return showProgressHUD(message, threadName, null);
    }

    public void dismissHud()
    {
        try
        {
            if (mProgressHUD != null && mProgressHUD.isShowing())
            {
                mProgressHUD.dismiss();
                mProgressHUD = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void cancelwhichNet(String treadName)
    {
        if (mThreadGroup != null)
        {
            NetWorkThread[] nets = new NetWorkThread[mThreadGroup.activeCount()];
            mThreadGroup.enumerate(nets);
            for (NetWorkThread net : nets)
            {
                // activeCount只是估计值，enumerate可能未填满数组
                if (net != null && net.mTreadName.equals(treadName))
                {
                    // Matches on the threadName passed to netPost or netGet, so every running
                    // request sharing that name is cancelled.
                    net.cancelWork();
                }
            }
        }
    }

    public void cancelAllNet()
    {
        if (mThreadGroup != null)
        {
            NetWorkThread[] nets = new NetWorkThread[mThreadGroup.activeCount()];
            mThreadGroup.enumerate(nets);
            for (NetWorkThread net : nets)
            {
                if (net != null)
                {
                    net.cancelWork();
                }
            }
        }
    }

    public void onDestroy()
    {
        // A cancelled thread drops its result but still sends its finish message, so uiFinish can
        // still be called after this.
        cancelAllNet();
    }

    /**
     * 发送可能是耗时的网络请求
     * 
     * 参数:@param threadName
     * 参数:@param netUrl
     * 参数:@param InParm
     * 参数:@param beanType
     *            接受网络bean 通过{@link JSONBeanUtil#getObjectFromJson(String, Class)}解析
     */
    public void netPost(String threadName, String netUrl, String InParm, Class<?> beanType)
    {
        netPost(threadName, netUrl, InParm, beanType, null);
    }

    public void netPost(String threadName, String netUrl, String InParm, Class<?> beanType, Object object)
    {
        NetWorkThread net = new NetWorkThread(mThreadGroup, threadName, mNetHandler);
        net.post(netUrl, beanType, InParm, object);

    }

    public void netGet(String threadName, String netUrl, String InParm, Class<?> beanType)
    {
        NetWorkThread net = new NetWorkThread(mThreadGroup, threadName, mNetHandler);
        // InParm becomes the query string and is appended after "?" when it is not empty.
        net.get(netUrl, null, InParm, beanType);
    }

    public void netGet(String threadName, String netUrl, Class<?> beanType)
    {

        NetWorkThread net = new NetWorkThread(mThreadGroup, threadName, mNetHandler);
        // An empty parameter means the URL is used without a "?".
        net.get(netUrl, null, "", beanType);
    }

    protected NetHandler mNetHandler = new NetHandler()
    {
        @Override
        public void onSuccess(NetMessageInfo messageInfo)
        {
            // responsebean is null when a POST was sent without a beanType; the raw text is then
            // in results.
            if (messageInfo.responsebean != null)
            {
                if (messageInfo.responsebean.result == 0)
                {
                    // 正常请求
                    mInterface.uiSuccess(messageInfo);
                }
                else
                {
                    mInterface.uiError(messageInfo);
                }
            }
            else
            {
                // 正常的有些接口会返回其他binder类
                mInterface.uiSuccess(messageInfo);
            }
        }

        @Override
        public void onFailure(NetMessageInfo messageInfo)
        {
            mInterface.uiFailure(messageInfo);
        }

        @Override
        public void onFinish(NetMessageInfo messageInfo)
        {
            mInterface.uiFinish(messageInfo);
        }
    };
}
