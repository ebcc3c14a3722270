/*
 * Downloads a URL into a local cache file through xUtils HttpUtils and keeps one database record
 * per URL through DbDaos, so a finished file is reused instead of fetched again. Every field is
 * static: one instance, one HttpUtils, the last HttpHandler, the save directory and the resume and
 * rename flags. A getInstance overload therefore changes the settings for every later caller.
 * download picks the save directory from the URL's extension and drops stale records. It then
 * either reports a finished file through needDownload(false) and onSuccess, or calls
 * needDownload(true) and starts a transfer. That transfer's callbacks write the record: status 0
 * on start, the path and status 1 on success, and deletion on failure.
 */
package com.taldevia.mile.app.utils.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.taldevia.mile.app.ConfigManager;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.utils.db.bean.ZFileUrl;

import java.io.File;

public class ZDownloadManager {

	private static HttpUtils httpUtils;
	/**
	 * Holds only the latest transfer, so cancelDownload can stop just that one.
	 */
	private static HttpHandler httpHandler;
	private static Context mContext;
	private static ZDownloadManager instance;
	// 语音路径
	private static String saveVoicePath;
	// 视频路径
	private static String saveVideoPath;
	// 文件路径
	private static String savePath;
	// 文件名称
	private static String fileName;
	// 是否支持断点续传
	private static boolean mIsContinuingly = false;
	// 是否支持文件重命名
	private static boolean mIsReName = true;

	// 第几种类型
	private static int which = ConfigManager.DEFAULT;

	/**
	 * needDownload is always called first by download, before a transfer starts or before the
	 * cached onSuccess.
	 */
	public static interface OnDownloadCallBackListener {
		public void onStart();

		public void onLoading(long total, long current, boolean isUploading);

		public void onSuccess(String filePath);

		public void onFailure(HttpException e, String s);

		public void onCancelled();

		public void needDownload(boolean isNeed);
	}

	/**
	 * This overload leaves the resume and rename flags as earlier calls set them.
	 */
	public static ZDownloadManager getInstance(Context context) {
		init(context);
		return instance;
	}

	public static ZDownloadManager getInstance(Context context,

	boolean isContinuingly) {
		// These flags are static, so they also apply to later calls made through the plain
		// getInstance.
		mIsContinuingly = isContinuingly;
		init(context);
		return instance;
	}

	public static ZDownloadManager getInstance(Context context,

	boolean isContinuingly, boolean isReName) {
		mIsContinuingly = isContinuingly;
		mIsReName = isReName;
		init(context);
		return instance;
	}

	private static void init(Context context) {
		if (instance == null) {
			instance = new ZDownloadManager();
		}
		// The most recent context always replaces the stored one, and whichType reads it.
		if (mContext == null || mContext != context) {
			mContext = context;
		}
		if (saveVoicePath == null) {
			saveVoicePath = ConfigManager.getCachePath(context,
					ConfigManager.VOICE);
		}
		if (saveVideoPath == null) {
			saveVideoPath = ConfigManager.getCachePath(context,
					ConfigManager.VIDEO);
		}
		if (savePath == null) {
			// 必须得有/后缀
			savePath = ConfigManager.getCachePath(context) + "/";
		}
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
	}

	/**
	 * 
	 * @param url
	 * @param l
	 */
	public void download(final String url, final OnDownloadCallBackListener l) {
		// 判断是什么类型
		whichType(url);
		// 防止文件出错
		 downloadFileError(url);
		// 取得文件名称
		String[] tmp = url.split("/");
		// The file name is the last path segment, so a URL ending in "a/b/app.apk" saves as
		// "app.apk".
		fileName = tmp[tmp.length - 1];
		String downloadFilePath;
		// 检测文件是否下载完成
		ZFileUrl zFileUrl = DbDaos.getDbFileByUrl(url);
		if (zFileUrl == null) {
			l.needDownload(true);
			toDownload(url, fileName, l);
		} else {
			// Status 0 is written when a transfer starts and changed to 1 only on success, so 0
			// means an unfinished download.
			if (zFileUrl.downloadStatus == 0) {
				// 文件没下载完毕.重新下载
				DbDaos.delDbFileByUrl(url);
				l.needDownload(true);
				toDownload(url, fileName, l);
			} else {
				// 检测是否存在这个文件
				if (!new File(zFileUrl.filePath).isFile()) {
					// 文件不存在.重新下载
					DbDaos.delDbFileByUrl(url);
					// A completed record whose file is gone is dropped and fetched again.
					l.needDownload(true);
					toDownload(url, fileName, l);
				} else {
					// 已经有这个下载文件
					downloadFilePath = zFileUrl.filePath;
					// The file is reused without a transfer, so only needDownload and onSuccess
					// fire here.
					l.needDownload(false);
					l.onSuccess(downloadFilePath);
				}
			}
		}
	}

	/**
	 * 
	 * @param url
	 * @param savePath
	 * @param l
	 */
	public void download(final String url, final String savePath,
			final OnDownloadCallBackListener l) {
		// 判断是什么类型
		whichType(url);
		// 防止文件出错
		 downloadFileError(url);
		// 取得文件名称
		String[] tmp = url.split("/");
		fileName = tmp[tmp.length - 1];
		String downloadFilePath;
		// 检测文件是否下载完成
		ZFileUrl zFileUrl = DbDaos.getDbFileByUrl(url);
		if (zFileUrl == null) {
			l.needDownload(true);
			toDownload(url, savePath, fileName, l);
		} else {
			// Unlike the other overload, a status-1 record is not checked for its file here.
			// downloadFileError has already removed records whose file is missing or empty.
			if (zFileUrl.downloadStatus == 0) {
				// 文件没下载完毕.重新下载
				DbDaos.delDbFileByUrl(url);
				l.needDownload(true);
				toDownload(url, savePath, fileName, l);
			} else {
				// 已经有这个下载文件
				downloadFilePath = zFileUrl.filePath;
				l.needDownload(false);
				l.onSuccess(downloadFilePath);
			}
		}
	}

	/**
	 * This variant saves under the caller's directory instead of the one chosen by whichType.
	 */
	private void toDownload(final String url, final String savePath,
			final String fileName, final OnDownloadCallBackListener l) {
		// The handler is kept for cancelDownload. The resume and rename flags are whatever the
		// last getInstance overload set.
		httpHandler = httpUtils.download(url, savePath + fileName,
				mIsContinuingly, mIsReName, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						// A placeholder record with an empty path and status 0 marks the URL as in
						// progress.
						DbDaos.saveDbFilePath(new ZFileUrl(url, "", 0L, 0));
						l.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						l.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 返回下载成功
						// 更新数据库
						DbDaos.updateDbFilePath(url, responseInfo.result
								.getPath(), 1);
						// The listener receives the library's result path, which with renaming on
						// may differ from savePath plus fileName.
						l.onSuccess(responseInfo.result.getPath());
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// The record is removed on failure so the next call starts a fresh
						// transfer.
						DbDaos.delDbFileByUrl(url);
						l.onFailure(e, s);
					}

					@Override
					public void onCancelled() {
						// The record is deleted so that a later call downloads again from the
						// start.
						super.onCancelled();
						// 删除数据库
						DbDaos.delDbFileByUrl(url);
						l.onCancelled();
					}
				});
	}

	/**
	 * Uses the static savePath last set by whichType.
	 */
	private void toDownload(final String url, final String fileName,
			final OnDownloadCallBackListener l) {
		httpHandler = httpUtils.download(url, savePath + fileName,
				mIsContinuingly, mIsReName, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						DbDaos.saveDbFilePath(new ZFileUrl(url, "", 0L, 0));
						l.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						l.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 返回下载成功
						// 更新数据库
						DbDaos.updateDbFilePath(url, responseInfo.result
								.getPath(), 1);
						l.onSuccess(responseInfo.result.getPath());
					}

					@Override
					public void onFailure(HttpException e, String s) {
						DbDaos.delDbFileByUrl(url);
						l.onFailure(e, s);
					}

					@Override
					public void onCancelled() {
						// Here the record is left on cancel. The next download removes it, because
						// its empty path is not a file.
						super.onCancelled();
						l.onCancelled();
					}
				});
	}

	/**
	 * 
	 * @Title: cancelDownload
	 * @Description: 取消下载
	 * @return void
	 */
	public void cancelDownload() {
		// 取消下载的话,必须等到回调才做自己的事情
		if (httpHandler != null) {
			// Only the most recent transfer is cancelled, and the listener's onCancelled reports
			// when it has stopped.
			httpHandler.cancel();
		}
	}

	/**
	 * 根据后缀确定保存路径
	 * 
	 * @param downloadFileUrl
	 */
	private void whichType(String downloadFileUrl) {
		try {
			// 检测后缀
			String[] tmp = downloadFileUrl.split("\\.");
			// The extension is the text after the last dot, so "x/app.apk" gives "apk" and selects
			// APK. A URL with no dot, or an unlisted extension, keeps the previous static type.
			if (tmp.length > 1) {
				String ex = tmp[tmp.length - 1];
				if (ex.equals("mp3")) {
					which = ConfigManager.VOICE;
				} else if (ex.equals("mp4")) {
					which = ConfigManager.VIDEO;
				} else if (ex.equals("jpg") || ex.equals("png")) {
					which = ConfigManager.PIC;
				} else if (ex.equals("apk")) {
					which = ConfigManager.APK;
				}
			}
			// savePath is replaced on every call, including when the type did not change.
			savePath = ConfigManager.getCachePath(mContext, which);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param fileUrl
	 */
	private void downloadFileError(String fileUrl) {
		// Drops records that would wrongly count as downloaded, before download looks the URL up.
		ZFileUrl zFile = DbDaos.getDbFileByUrl(fileUrl);
		if (zFile != null) {
			File file = new File(zFile.filePath);
			// A record whose file is missing or zero-length is removed, whatever its status.
			if (!file.isFile() || file.length() <= 0) {
				// 删除对应下载记录
				DbDaos.delDbFileByUrl(fileUrl);
			} else {
				// A non-audio, non-video, non-image file whose status is not 1 loses its record. A
				// media file with status 0 keeps it here, but download then deletes it.
				if (!MediaFile.isAudioFileType(zFile.filePath)
						&& !MediaFile.isVideoFileType(zFile.filePath)
						&& zFile.downloadStatus != 1
						&& !MediaFile.isImageFileType(zFile.filePath)) {
					// 不是音频\视频\图片且未下载完成,删除记录使其重新下载
					DbDaos.delDbFileByUrl(fileUrl);
				}
			}
		}
	}
}
