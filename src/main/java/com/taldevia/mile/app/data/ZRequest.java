/*
 * Wraps several account requests so that callers pass only a callback. Each public method shows
 * one progress indicator and sends a fixed request bean, with its response class, through
 * MesDataManager. In both callback branches it closes the indicator first, and on success it
 * passes the bean to the caller's Result. A static Context and one ProgressHUD field are shared by
 * every call, so getInstance must have been given a Context before any request.
 */
package com.taldevia.mile.app.data;

import android.content.Context;
import android.content.DialogInterface;

import com.taldevia.mile.app.entity.requestbean.M002Req;
import com.taldevia.mile.app.entity.requestbean.M032Req;
import com.taldevia.mile.app.entity.requestbean.M086Req;
import com.taldevia.mile.app.entity.requestbean.M098Req;
import com.taldevia.mile.app.entity.requestbean.M304Req;
import com.taldevia.mile.app.entity.requestbean.M401Req;
import com.taldevia.mile.app.entity.requestbean.M402Req;
import com.taldevia.mile.app.entity.requestbean.M403Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CheckCodeBean;
import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.entity.responsebean.M098Resp;
import com.taldevia.mile.app.entity.responsebean.M304Resp;
import com.taldevia.mile.app.entity.responsebean.M401Resp;
import com.taldevia.mile.app.entity.responsebean.M402Resp;
import com.taldevia.mile.app.entity.responsebean.M403Resp;
import com.taldevia.mile.app.widget.ProgressHUD;

import org.json.JSONObject;

/**
 * 对相同接口数据封装，方便调用处使用
 */
public class ZRequest {
	/**
	 * Created lazily on the first getInstance call; the null check and the assignment have no
	 * locking.
	 */
	private static ZRequest instance;
	/**
	 * Static and shared by every request and every indicator, so all dialogs appear on the last
	 * non-null context given to getInstance.
	 */
	private static Context mContext;
	/**
	 * The indicator currently tracked, or null after dismissHud has closed it; only one is held at
	 * a time across all requests.
	 */
	private ProgressHUD mProgressHUD;

	public static ZRequest getInstance(Context context) {
		if (instance == null)
			instance = new ZRequest();
		// A null argument keeps the previous context, so getInstance(null) after
		// getInstance(activity) still uses that activity.
		if (context != null)
			mContext = context;
		return instance;
	}

	/**
	 * Receives the parsed response bean of the request's response class when the request finishes.
	 */
	public interface Result {
		public void onFinish(BaseResponseBean bean);
	}

	/**
	 * Adds a branch that gets the raw JSON on failure; toAutoReg is the method that takes this
	 * type.
	 */
	public interface Result2 extends Result {
		void onFailure(JSONObject jsonObj);
	}

	/** 自动注册 */
	public void toAutoReg(final Result2 result) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(mContext, new M401Req(),
				M401Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						// The indicator is closed before the caller's callback runs, so it is
						// already gone when the caller handles the bean.
						dissmisProgressHUD();
						result.onFinish(bean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						// The failure JSON is passed on unchanged to the caller's Result2.
						result.onFailure(jsonObj);
					}
				});
	}

	/** 获取用户信息 */
	public void getUserInfo(final Result result) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(mContext, new M032Req(),
				M032Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						result.onFinish(bean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/** 获取女生信息 */
	private void getGirlInfo(final Result result) {
		showProgressHUD("getGirlInfo");
		MesDataManager.getInstance().getData(mContext, new M002Req(),
				M002Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						result.onFinish(bean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/** 获取绑定的号码 */
	public void getUserBindInfo(final Result result) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(mContext, new M402Req(),
				M402Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						result.onFinish(bean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/** 验证手机号码是否可用 */
	public void checkPhone(String tel, final Result result) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(mContext, new M098Req(tel),
				M098Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						result.onFinish(bean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/** 获取验证码 */
	public void getCheckCode(String tel, final Result result) {
		showProgressHUD("");
		// This response is parsed as CheckCodeBean rather than a class named after the request.
		MesDataManager.getInstance().getData(mContext, new M086Req(tel),
				CheckCodeBean.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean rsBean) {
						dissmisProgressHUD();
						result.onFinish(rsBean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/** 绑定手机号 */
	public void toBindPhone(String tel, String checkCode, String pwd,
			final Result result) {
		showProgressHUD("");
		// This request goes through postData, carrying the phone number, check code and password
		// in M403Req, while the others go through getData.
		MesDataManager.getInstance().postData(mContext,
				new M403Req(tel, checkCode, pwd), M403Resp.class,
				new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						result.onFinish(bean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/** 受邀奖励 */
	public void getInviteReward(final Result result) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(mContext, new M304Req(),
				M304Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						result.onFinish(bean);
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	private void showProgressHUD(String threadName) {
		showProgressHUD("", threadName);
	}

	private ProgressHUD showProgressHUD(String title, String threadName) {
		return showProgressHUD(title, threadName, null);
	}

	private void dissmisProgressHUD() {
		dismissHud();
	}

	private ProgressHUD showProgressHUD(String title, String threadName,
			DialogInterface.OnCancelListener listener) {
		// Any indicator still showing is closed before the new one is shown. With overlapping
		// requests only one stays on screen, and the first response to arrive closes it for all of
		// them.
		dismissHud();
		// The indicator is shown on the shared static context, with an empty message.
		mProgressHUD = ProgressHUD.show(mContext, "", true, false, null);
		return mProgressHUD;
	}

	private void dismissHud() {
		try {
			// The field is cleared only when the dialog was showing; an indicator that is already
			// hidden stays referenced until the next show replaces it.
			if (mProgressHUD != null && mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
				mProgressHUD = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
