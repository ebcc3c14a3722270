package com.taldevia.mile.lib.net;

/**
 * Callbacks for one request: exactly one of uiSuccess, uiError or uiFailure when the result is
 * handled, then uiFinish always.
 */
public interface NetWorkHelpInterf
{
    /**
     * 错误的成功的情况 用于接收服务器上的错误信息,但是返回参数正确
     * 
     * @param messageInfo
     */
    public void uiError(NetMessageInfo messageInfo);

    /**
     * 正常的成功处理 有些接口是返回别的对象的
     * 
     * @param messageInfo
     */
    public void uiSuccess(NetMessageInfo messageInfo);

    /**
     * 所有网络返回都会执行的此地放
     * 
     * @param messageInfo
     */
    public void uiFinish(NetMessageInfo messageInfo);

    /**
     * 网络请求失败接受方法方法
     * 
     * @param messageInfo
     */
    public void uiFailure(NetMessageInfo messageInfo);

    /**
     * 进度彩块取消调用方法
     * 
     * 参数:@param threadName
     * 返回值:void
     */
    public void InterruptNet(String threadName);
}
