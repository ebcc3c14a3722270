/*
 * Turns JSON responses from the async HTTP client into calls on one of several listener
 * interfaces. Each constructor stores exactly one listener, and the typed ones also store the
 * class the JSON is bound to. On success, onSuccess checks the listener fields in a fixed order.
 * The plain listener gets the raw JSONObject. The other listeners get the body bound to beanType,
 * by JSONBeanUtil or fastjson, and cast to BaseResponseBean. Any exception during that delivery,
 * and every failure overload, goes to flaseCallBack, which calls onFailure(null) on whichever
 * listener is set.
 */
package com.taldevia.mile.app.data;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralletec.lib.utils.JSONBeanUtil;
import com.example.fanshapplib.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.widget.ProgressHUD;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：网络请求数据处理
 */
public class MesHandler extends JsonHttpResponseHandler {
	private Context mContext;
	/**
	 * Each constructor assigns exactly one of these five listener fields, so at most one is
	 * non-null, yet both callback paths test all of them.
	 */
	private ITaskListener mListener;
	private IBeanTaskListener mBeanListener;
	private ZBeanTaskListener zBeanTaskListener;
	private ZFastJsonTaskListener zFastJsonTaskListener;
	private IFastJsonBeanListener fastJsonBeanListener;
	private boolean mIsShowDialog = false;
	private ProgressHUD mDialog;
	private int mPromptContent;
	/**
	 * Classes bound here must be BaseResponseBean or a subclass, since every parsed result is cast
	 * to that type. The ITaskListener constructors leave this null, and that listener never reads
	 * it.
	 */
	private Class<?> beanType;

	public MesHandler(Context context, int promptContent, ZFastJsonTaskListener zFastJsonTaskListener) {
		mIsShowDialog = true;
		mContext = context;
		mPromptContent = promptContent;
		this.zFastJsonTaskListener = zFastJsonTaskListener;
		// Fixed to the base type, so this listener receives a plain BaseResponseBean rather than a
		// subclass.
		beanType = BaseResponseBean.class;
	}

	public MesHandler(Context context, ITaskListener listener) {
		mIsShowDialog = false;
		mContext = context;
		mListener = listener;
	}

	public MesHandler(Context context, int promptContent, ITaskListener listener) {
		mIsShowDialog = true;
		mContext = context;
		mPromptContent = promptContent;
		mListener = listener;
	}

	public MesHandler(Context context, int promptContent, ZBeanTaskListener listener) {
		mIsShowDialog = true;
		mContext = context;
		mPromptContent = promptContent;
		zBeanTaskListener = listener;
		beanType = BaseResponseBean.class;
	}

	public MesHandler(Context context, int promptContent, IBeanTaskListener listener) {
		mIsShowDialog = true;
		mContext = context;
		mPromptContent = promptContent;
		mBeanListener = listener;
	}

	public MesHandler(Context context, int promptContent, Class<?> bean, IBeanTaskListener listener, boolean isShowDialog) {
		mContext = context;
		mPromptContent = promptContent;
		mBeanListener = listener;
		beanType = bean;
	}

	public MesHandler(Context context, int promptContent, Class<?> bean, IFastJsonBeanListener listener, boolean isShowDialog) {
		mContext = context;
		mPromptContent = promptContent;
		fastJsonBeanListener = listener;
		beanType = bean;
	}
	public MesHandler(Context context, int promptContent, Class<?> bean, ZBeanTaskListener listener, boolean isShowDialog) {
		mContext = context;
		mPromptContent = promptContent;
		zBeanTaskListener = listener;
		beanType = bean;
	}

	/**
	 * The getDefaultHandler factories all use R.string.loading as the prompt. Only
	 * getPromptHandler takes the caller's prompt resource, and getNoPromptHandler(Context,
	 * ITaskListener) leaves mPromptContent at 0.
	 */
	public static MesHandler getDefaultHandler(Context context, ITaskListener listener) {
		MesHandler task = new MesHandler(context, R.string.loading, listener);
		return task;
	}
	public static MesHandler getDefaultHandler(Context context, ZFastJsonTaskListener listener) {
		MesHandler task = new MesHandler(context, R.string.loading, listener);
		return task;
	}
	public static MesHandler getDefaultHandler(Context context, ZBeanTaskListener listener) {
		MesHandler task = new MesHandler(context, R.string.loading, listener);
		return task;
	}
	public static MesHandler getDefaultHandler(Context context, Class<?> bean, IBeanTaskListener listener) {
		MesHandler task = new MesHandler(context, R.string.loading, bean, listener, true);
		return task;
	}

	public static MesHandler getDefaultHandler(Context context, Class<?> bean, ZBeanTaskListener listener) {
		MesHandler task = new MesHandler(context, R.string.loading, bean, listener, true);
		return task;
	}
	public static MesHandler getDefaultHandler(Context context, Class<?> bean, IFastJsonBeanListener listener) {
		MesHandler task = new MesHandler(context, R.string.loading, bean, listener, true);
		return task;
	}

	public static MesHandler getPromptHandler(Context context, int promptContent, ITaskListener listener) {
		MesHandler task = new MesHandler(context, promptContent, listener);
		return task;
	}

	public static MesHandler getNoPromptHandler(Context context, ITaskListener listener) {
		MesHandler task = new MesHandler(context, listener);
		return task;
	}

	/**
	 * Still passes R.string.loading as the prompt; only the false flag differs from the matching
	 * getDefaultHandler.
	 */
	public static MesHandler getNoPromptHandler(Context context, Class<?> bean, IBeanTaskListener listener) {
		MesHandler task = new MesHandler(context, R.string.loading, bean, listener, false);
		return task;
	}

	public static MesHandler getNoPromptHandler(Context context, Class<?> bean, ZBeanTaskListener ZBeanTaskListener) {
		MesHandler task = new MesHandler(context, R.string.loading, bean, ZBeanTaskListener, false);
		return task;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// Logs the whole response body under the android-crop tag before any listener is called.
		Log.e("android-crop", response.toString());
		try {
			if (mListener != null) {
				mListener.onFinish(response);
			}
			if (mBeanListener != null) {
				// A beanType outside the BaseResponseBean hierarchy makes the cast below throw
				// ClassCastException. The outer catch turns that into a failure callback.
				Object bean = JSONBeanUtil.getObjectFromJson(response.toString(), beanType);
				BaseResponseBean baseResponseBean = (BaseResponseBean) bean;
				mBeanListener.onFinish(baseResponseBean);
			}
			if (fastJsonBeanListener != null) {
				Object bean = JSON.parseObject(response.toString(), beanType);
				fastJsonBeanListener.onFinish((BaseResponseBean) bean);
			}
			if (zBeanTaskListener != null) {
				// Tries fastjson first and falls back to JSONBeanUtil on the same text only if
				// fastjson throws. For example, a body fastjson rejects still reaches onSuccess if
				// JSONBeanUtil can bind it. If both fail, the outer catch reports failure.
				Object bean = null;
				try {
					bean = JSON.parseObject(response.toString(), beanType);
				} catch (Exception e) {
					Log.e("android-crop","fastjson 转换异常,改为JSONBeanUtil");
					bean = JSONBeanUtil.getObjectFromJson(response.toString(), beanType);
				}

				zBeanTaskListener.onSuccess((BaseResponseBean) bean);
			}
			if (zFastJsonTaskListener != null) {
				// Unlike the ZBeanTaskListener branch there is no fallback parser, so a fastjson
				// error here goes straight to the failure path.
				Object bean = JSON.parseObject(response.toString(), beanType);
				zFastJsonTaskListener.onSuccess((BaseResponseBean) bean);
			}
		} catch (Exception e) {
			// An exception thrown inside a listener's own onFinish or onSuccess also lands here.
			// That same listener then receives onFailure(null) after its success callback has
			// already run.
			e.printStackTrace();
			flaseCallBack();
		}
	}

	/**
	 * Adds nothing to the base class behaviour.
	 */
	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	/**
	 * Each of the three failure overloads logs only the throwable and reports through
	 * flaseCallBack, dropping the status code, headers and error body.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		Log.d("android-crop", "  " + throwable);
		flaseCallBack();
	}


	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		Log.d("android-crop", "  " + throwable);
		flaseCallBack();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		Log.d("android-crop", "  " + throwable);
		flaseCallBack();
	}

	/**
	 * Calls onFailure(null) on every listener that is set, so listeners never receive error
	 * detail. The catch keeps an exception from a listener's onFailure from propagating out of the
	 * HTTP callback.
	 */
	private void flaseCallBack() {
		try {
			if (mListener != null) {
				mListener.onFailure(null);
			}
			if (mBeanListener != null) {
				mBeanListener.onFailure(null);
			}
			if (fastJsonBeanListener != null) {
				fastJsonBeanListener.onFailure(null);
			}
			if (zBeanTaskListener != null) {
				zBeanTaskListener.onFailure(null);
			}
			if (zFastJsonTaskListener != null) {
				zFastJsonTaskListener.onFailure(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
