/*
 * Runs one HTTP request on its own thread and reports the outcome through a NetHandler, using a
 * single NetMessageInfo that it fills in as it goes. post or get stores the request, sets mActive
 * and calls start, so each instance carries only one request. run sends a start message and blocks
 * in DnaHttpsClients. It passes the result array to handResponse only if the request was not
 * cancelled meanwhile, and always ends with a finish message. On success the body is parsed into
 * the bean type; on failure the code becomes a string resource id through NetErrors.
 */
package com.taldevia.mile.lib.net;

import android.text.TextUtils;

import com.ralletec.lib.utils.JSONBeanUtil;
import com.ralletec.lib.utils.Logs;
import com.example.fanshapplib.R;

/**
 * 网络请求启动的Thread
 */
public class NetWorkThread extends Thread
{
    protected String TAG = getClass().getSimpleName();
    public String mTreadName;
    private String mUrl;
    private String mParam;
    /**
     * 判断网络请求与加载框是否需要取消的boolean 禁止在别的地方进行调用
     */
    public boolean mActive;
    private NetHandler mHandler;
    private NetMode mRequestMode = NetMode.POST;
    /**
     * The same instance goes out with the start, result and finish messages, so fields set early,
     * such as threadName, reach every callback.
     */
    private NetMessageInfo message = new NetMessageInfo();

    public NetWorkThread(String mTagName, NetHandler mHandler)
    {
        super();
        this.mHandler = mHandler;

        // This constructor leaves the thread outside any NetWorkHelp group, so that helper cannot
        // cancel it.
        mTreadName = mTagName;
    }

    public NetWorkThread(ThreadGroup group, String mTagName, NetHandler mHandler)
    {
        super(group, mTagName);
        this.mHandler = mHandler;
        mTreadName = mTagName;
    }

    public void post(String mUrl, Class<?> beanType, String mParam, Object object)
    {
        mActive = true;
        mRequestMode = NetMode.POST;
        this.mUrl = mUrl;
        this.mParam = mParam;
        message.threadName = mTreadName;
        message.beanType = beanType;
        message.object = object;
        // Calling post or get a second time throws IllegalThreadStateException, because a Thread
        // can be started only once.
        this.start();
    }

    public void get(String mUrl, Object object, String param, Class<?> beanType)
    {
        mActive = true;
        mRequestMode = NetMode.GET;
        this.mUrl = mUrl;
        if (!TextUtils.isEmpty(param))
        {
            // For example, url "base" and param "x=1&y=2" give "base?x=1&y=2"; param is appended
            // as given, without encoding.
            this.mUrl = this.mUrl + "?" + param;
        }

        message.threadName = mTreadName;
        message.object = object;
        message.beanType = beanType;

        Logs.d(TAG, this.mUrl);
        Logs.e(TAG, this.mUrl);

        this.start();
    }

    /**
     * 取消网络线程,取消后不再处理请求结果
     * 
     * 返回值:void
     */
    public void cancelWork()
    {
        // run checks this flag only after the HTTP call returns, so a cancelled request still
        // completes but its result is dropped.
        mActive = false;
        try
        {
            interrupt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void run()
    {
        super.run();
        if (mHandler != null)
        {
            mHandler.sendStartMessage(message);
        }

        if (mRequestMode == NetMode.POST)
        {
            String[] remoteResult = DnaHttpsClients.postResponse(mUrl, mParam);
            // Skipped after cancelWork; the finish message below is sent either way.
            if (mActive == true)
            {
                handResponse(remoteResult);
            }
        }
        else if (mRequestMode == NetMode.GET)
        {
            String[] remoteResult = DnaHttpsClients.getResponse(mUrl);
            if (mActive == true)
            {
                handResponse(remoteResult);
            }
        }
        if (mHandler != null)
        {
            mHandler.sendFinishMessage(message);
        }
    }

    /**
     * 请求返回的状态
     * 
     * 参数:@param remoteString
     * 返回值:void
     */
    public void handResponse(String[] remoteString)
    {
        try
        {
            // Slot 0 is "0" only on success; any other value is an error code for NetErrors.
            if (remoteString[0].equals("0"))
            {
                handSucess(remoteString[1]);
            }
            else
            {
                handFailure(NetErrors.parseError(remoteString[0]));
            }
        }
        catch (Exception e)
        {
            // Also catches failures inside handSucess, such as the cast failing when the parsed
            // object is not a BaseResponseBean, and reports the fixed value 201.
            handFailure(201);
        }
    }

    /**
     * 成功的回调 解析返回的字符串并发送结果
     * 返回值:void
     */
    private void handSucess(
            String result)
    {
        Logs.i(TAG, result);
        if (mHandler != null)
        {
            // GET keeps the raw text in results and always parses it, even when beanType is null.
            if (mRequestMode == NetMode.GET)
            {
                message.results = result;
                Object listObject = JSONBeanUtil.getObjectFromJson(result,
                        message.beanType);
                if (listObject == null)// 判断解析出来是否是该类实体,如果不是直接返回错误
                {
                    message.errorsId = R.string.of_json_bean_error;
                    mHandler.sendFailureMessage(message);
                }
                else
                {
                    message.responsebean = (BaseResponseBean) listObject;
                    mHandler.sendSuccessMessage(message);
                }
            }
            if (mRequestMode == NetMode.POST)
            {
                // With a bean type the text is parsed but results is not set; without one the raw
                // text is delivered and responsebean stays null, which NetWorkHelp routes to
                // uiSuccess.
                if (message.beanType != null)
                {
                    Object listObject = JSONBeanUtil.getObjectFromJson(result,
                            message.beanType);

                    if (listObject == null)
                    {
                        message.errorsId = R.string.of_json_bean_error;
                        mHandler.sendFailureMessage(message);
                    }
                    else
                    {
                        message.responsebean = (BaseResponseBean) listObject;
                        mHandler.sendSuccessMessage(message);
                    }
                }
                else
                {
                    message.results = result;
                    mHandler.sendSuccessMessage(message);
                }
            }
        }
    }

    /**
     * 失败的回调
     * 
     * @param sid
     *            错误号
     */
    private void handFailure(int sid)
    {
        if (mHandler != null)
        {
            // sid is a string resource id from NetErrors or the fixed 201 from handResponse.
            message.errorsId = sid;
            mHandler.sendFailureMessage(message);
        }
    }

}
