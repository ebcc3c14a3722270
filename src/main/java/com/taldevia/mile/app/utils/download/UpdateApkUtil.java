/*
 * Checks the installed version against the server and, when they differ, downloads the update
 * package and offers to install it. Construction does all of this: init reads the installed
 * versionName and calls checkVersion, whose success path stores update_type and apkUrl and calls
 * download. The ZDownloadManager callbacks drive the popup's progress bar and percentage text, and
 * they set isNeedDownload and filePath. The popup is only made visible in onSuccess, once a file
 * is on disk. The popup's buttons then either start the system installer or cancel, and cancelling
 * a forced update exits the app.
 */
package com.taldevia.mile.app.utils.download;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesStatisticManager;
import com.taldevia.mile.app.entity.requestbean.M151Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M151Resp;
import com.taldevia.mile.app.manager.ActivityStackManager;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.utils.db.bean.ZFileUrl;
import com.taldevia.mile.app.wediget.ProgressView;
import com.taldevia.mldz.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 版本更新功能
 * 
 * @ClassName: UpdateApkUtil
 * @Description: 检测版本、下载更新包并提示安装
 * 
 */
public class UpdateApkUtil {

	private Activity mActivity;
	private UpdateApkWindow updateApkWindow;
	private int screenWidth;
	private int height;

	/**
	 * 1 means a forced update, where cancel exits the app and the window stays open after the
	 * installer starts. Any other value lets the user dismiss it. It is set from the server
	 * response and read by setData and both click handlers.
	 */
	private int update_type;
	/**
	 * Set only by the version check, and download() reads it, so both download paths depend on
	 * checkVersion having succeeded first.
	 */
	private String apkUrl;
	private String apkVersionName;
	// 文件下载路径
	private String filePath;
	// 是否从网络下载
	private boolean isNeedDownload = true;

	/**
	 * Creating the object starts the version check and any download, so no further call is needed.
	 */
	public UpdateApkUtil(Activity context) {
		init(context);
		data();
		listener();
	}

	/**
	 * A path given here is kept: checkVersion only looks up the stored download path when filePath
	 * is empty, though a later download success overwrites it.
	 */
	public UpdateApkUtil(Activity context, String filePath) {
		this.filePath = filePath;
		init(context);
		data();
		listener();
	}

	private void init(Activity paramActivity) {
		try {
			mActivity = paramActivity;
			this.screenWidth = Utils.getScreenWidth(mActivity);
			this.height = Utils.getScreenHeight(mActivity);
			// The version check compares this exact string with the server's update_versions.
			this.apkVersionName = mActivity.getPackageManager().getPackageInfo(
					paramActivity.getPackageName(), 0).versionName;
			// The popup is built before checkVersion runs, because the download callbacks write to
			// its progress views.
			this.updateApkWindow = new UpdateApkWindow(new View(mActivity));
			checkVersion();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void data() {

	}

	/**
	 * 
	 * @Title: listener
	 * @Description: 一些点击事件
	 * @return void
	 */
	private void listener() {
		updateApkWindow.setOnBtnClickListener(new OnBtnClickListener() {

			@Override
			public void sureClick() {
				// False means the package file is already on disk, so this click installs it
				// instead of downloading.
				if (!isNeedDownload) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// 以新任务的方式启动安装界面
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// With the APK MIME type and a file URI, ACTION_VIEW is handed to the system
					// package installer.
					String type = "application/vnd.android.package-archive";
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							type);
					mActivity.startActivity(intent);
					// Only a non-forced update closes the popup after starting the installer. A
					// forced one stays up, so the user either installs or cancels, which exits.
					if (update_type == 0) {
						updateApkWindow.close();
					}
				} else {
					// The button is hidden while the new download runs so it cannot start a second
					// one. onFailure shows it again.
					updateApkWindow.setSureBtnVisable(false);
					// 需要重新请求网络
					download();
				}
			}

			@Override
			public void cancelClick() {
				// 取消下载
				ZDownloadManager.getInstance(mActivity).cancelDownload();
				updateApkWindow.close();
				// For a forced update, cancel ends the whole app and reports the usage statistics.
				if (update_type == 1) {
					ActivityStackManager.getActivityManager().AppExit();
					// 把日志也交付掉
					MesStatisticManager.sendUseTimes(mActivity);
				}
			}
		});
	}

	/**
	 * 
	 * @Title: checkVersion
	 * @Description: 检测版本
	 * @return void
	 */
	private void checkVersion() {
		// The request carries the installed versionName for the server to compare.
		M151Req m151Req = new M151Req(apkVersionName);
		MesDataManager.getInstance().getData(mActivity, m151Req,
				M151Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean baseBean) {
						// A null response, a code other than 200 or an equal version string ends
						// the check silently, with no popup.
						if (baseBean != null) {
							M151Resp m151Resp = (M151Resp) baseBean;
							if (m151Resp.code == 200) {
								// Any difference in the strings triggers the update, not only a
								// newer version.
								if (!m151Resp.data.update_versions
										.equals(apkVersionName)) {
									update_type = m151Resp.data.update_type;
									apkUrl = m151Resp.data.update_url;
									// 检测是否下载默认更新包
									if (AndroidUtils.isStringEmpty(filePath)) {
										ZFileUrl zFileUrl = DbDaos
												.getDbFileByUrl(apkUrl);
										if (zFileUrl != null) {
											filePath = zFileUrl.filePath;
										}
									}
									// 1强制更新 0自动更新
									if (update_type == 1) {
										updateApkWindow.setSureBtnVisable(false);
									} else {
										updateApkWindow.setSureBtnVisable(true);
									}
									download();
								}
							}
						}
					}

					// A failed version check is ignored, so the app carries on without an update
					// prompt.
					@Override
					public void onFailure(JSONObject jsonObj) {

					}
				});
	}

	/**
	 * 
	 * @Title: download
	 * @Description: 下载文件
	 * @return void
	 */
	private void download() {
		// The single-argument overload picks the save directory from the URL's extension.
		ZDownloadManager.getInstance(mActivity).download(apkUrl,
				new ZDownloadManager.OnDownloadCallBackListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						// The maximum is reset on every tick, replacing the 1000 set in pageInit.
						updateApkWindow.getProgressBar().setMaxCount(total);
						// 设置当前进度
						updateApkWindow.getProgressBar().setCurrentCount(
								current);
						// Worked example: current 512 and total 2048 give 0.25 × 100 = 25.0, so
						// "25.0". A third gives about 33.333…, which is cut below to "33.33".
						String s = current * 1.0f / (total * 1.0f) * 100 + "";
						// The text is cut to five characters, which keeps two decimals for values
						// from 10 to 99.
						if (s.length() > 5) {
							s = s.substring(0, 5);
						}
						updateApkWindow.getProgressValue().setText(
								"已下载: " + s + "%");
					}

					@Override
					public void onSuccess(String filePath) {
						// The qualified name is needed because the callback parameter hides the
						// outer field.
						UpdateApkUtil.this.filePath = filePath;
						isNeedDownload = false;
						// setData must run before show so the popup opens already switched to the
						// install state.
						updateApkWindow.setData();
						updateApkWindow.show();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// Showing the sure button lets the user retry, since isNeedDownload is
						// still true and sureClick calls download again.
						Utils.showToast(mActivity, "下载失败,请重新尝试");
						updateApkWindow.setSureBtnVisable(true);
					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void needDownload(boolean paramBoolean) {
						// This runs before any transfer starts, or just before onSuccess for a
						// file already on disk, so the popup's state matches the path taken.
						isNeedDownload = paramBoolean;
						updateApkWindow.setData();
					}
				});
	}

	public interface OnBtnClickListener {
		public void sureClick();

		public void cancelClick();
	}

	/**
	 * The update popup: it shows title, message, progress and two buttons, and forwards clicks to
	 * the OnBtnClickListener set by listener().
	 */
	private class UpdateApkWindow extends ZPopupWindow {

	    private RelativeLayout layout;
	    private TextView title_tv;
		private TextView contentTv;
		private Button sure_btn;
		private Button cancel_btn;
		private ProgressView progressView;
		private TextView progressValue;
		private OnBtnClickListener onBtnClickListener;

		public UpdateApkWindow(View paramView) {
			super();
			init(mActivity, paramView, R.layout.dialog_download,
					screenWidth, height, 1);
			// 重新设定大小
			ViewGroup.LayoutParams localLayoutParams = layout.getLayoutParams();
			// The panel takes 90% of the screen width, so a 1080-pixel screen gives 972.
			localLayoutParams.width = (int) (0.9F * screenWidth);
			layout.setLayoutParams(localLayoutParams);
		}

		@Override
		protected void pageInit() {
			layout = (RelativeLayout) getParent().findViewById(R.id.layout);
		    title_tv = (TextView) getParent().findViewById(R.id.title_tv);
			contentTv = (TextView) getParent().findViewById(R.id.contentTv);
			progressValue = (TextView) getParent().findViewById(
					R.id.progressValue);
			sure_btn = (Button) getParent().findViewById(R.id.sure_btn);
			cancel_btn = (Button) getParent().findViewById(R.id.cancel_btn);
			progressView = (ProgressView) getParent().findViewById(
					R.id.progressView);
			// This is a placeholder maximum until the first onLoading supplies the real total.
			progressView.setMaxCount(1000F);
			// Outside touches and the back button are disabled, so the popup can only be left
			// through its buttons.
			setOutSideTouchable(false);
			setBackBtnEnable(false);
		}

		@Override
		protected void pageData() {
		}
		
		/**
		 * The title and message follow update_type. When the file is ready, the title becomes
		 * install, the sure button shows and the progress views are hidden.
		 */
		public void setData(){
			if(update_type == 1){
				title_tv.setText("强制更新");
				contentTv.setText("更新包已经下载\n注:当前为强制更新,点击取消退出应用");
			}else{
				title_tv.setText("自动更新");
				contentTv.setText("更新包已经下载");
			}
			if (!isNeedDownload) {
				title_tv.setText("安装应用");
				sure_btn.setVisibility(View.VISIBLE);
				progressValue.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
				contentTv.setVisibility(View.VISIBLE);
			} else {
				sure_btn.setVisibility(View.GONE);
			}
		}

		@Override
		protected void pageListener() {
			// Clicks before a listener is set are only logged.
			sure_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null == onBtnClickListener)
						Log.e("UpdateWindow", "请实现OnBtnClickListener接口");
					else {
						onBtnClickListener.sureClick();
					}
				}
			});
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null == onBtnClickListener)
						Log.e("UpdateWindow", "请实现OnBtnClickListener接口");
					else {
						onBtnClickListener.cancelClick();
					}
				}
			});
		}

		public void setSureBtnVisable(boolean visable) {
			if (visable) {
				sure_btn.setVisibility(View.VISIBLE);
			} else {
				sure_btn.setVisibility(View.GONE);
			}
		}

		public void setCancelBtnVisable(boolean visable) {
			if (visable) {
				cancel_btn.setVisibility(View.VISIBLE);
			} else {
				cancel_btn.setVisibility(View.GONE);
			}
		}

		public void setCancelBtnEnable(boolean enable) {
			if (enable) {
				cancel_btn.setEnabled(true);
			} else {
				cancel_btn.setEnabled(false);
			}
		}

		public ProgressView getProgressBar() {
			return progressView;
		}

		public TextView getProgressValue() {
			return progressValue;
		}

		public void setOnBtnClickListener(
				OnBtnClickListener onBtnClickListener) {
			this.onBtnClickListener = onBtnClickListener;
		}
	}
}
