// Replacement for xUtils' RequestCallBack, written from this app's callers (not the real library).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callbacks of an HttpUtils request, all called on the main thread: onStart, then onLoading as
 * bytes arrive, then exactly one of onSuccess, onFailure or onCancelled.
 */
public abstract class RequestCallBack<T>
{
    public void onStart()
    {
    }

    public void onLoading(long total, long current, boolean isUploading)
    {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled()
    {
    }
}
