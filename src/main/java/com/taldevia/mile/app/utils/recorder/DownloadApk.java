/*
 * Downloads an APK while showing its progress in an UpdateWindow, then hands the saved file to the
 * system installer. The constructor builds the window once; either show overload opens it and
 * starts the download through the shared ZDownloadManager. That manager's callbacks update the
 * progress bar, record the saved path, and close the window on success or failure. Cancelling
 * stops the manager's download and closes the window.
 */
package com.taldevia.mile.app.utils.recorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.UpdateWindow;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.download.ZDownloadManager;

import java.io.File;

public class DownloadApk {


    private UpdateWindow updateWindow;
    private Activity mActivity;


    /**
     * Static, so a URL passed to show(title, apkUrl) replaces it for every later instance and for
     * the no-argument show.
     */
    private  static  String URL = "http://apps.example/app/RecorderPlugin.apk";
    private String title = "下载蜜乐视频插件";


    /**
     * 存储apk的v路径
     */
    private String localApkPath;


    public DownloadApk(Activity activity){
        this.mActivity = activity;
        init();
    }

    /**
     * 下载更新导航条
     */
    private void init(){
        // The progress bar starts with a maximum of 100 until onLoading replaces it with the byte
        // total.
        updateWindow = new UpdateWindow(mActivity, new View(mActivity));
        updateWindow.getProgressBar().setMaxCount(100f);
        updateWindow.setTitle(title);
        updateWindow.setCancelBtnEnable(true);
        updateWindow.setOutSideTouchable(false);
        updateWindow.setSureBtnVisable(false);
        updateWindow.setOnBtnClickListener(new UpdateWindow.OnBtnClickListener() {
            @Override
            public void sureClick() {
            }

            @Override
            public void cancelClick() {
                ZDownloadManager.getInstance(mActivity).cancelDownload();
                updateWindow.close();
            }
        });
    }

    public void show(String title,String apkUrl){
        URL = apkUrl;
        this.title = title;
        updateWindow.setTitle(title);
        updateWindow.show();
        toDownload();
    }

    /**
     * Opens with the title set in init and the current static URL, which may have been left by an
     * earlier show(title, apkUrl).
     */
    public void show(){
        updateWindow.show();
        toDownload();
    }

    /**
     * 开始下载
     */
    private void toDownload() {
        ZDownloadManager.getInstance(mActivity).download(URL, new ZDownloadManager.OnDownloadCallBackListener() {


            @Override
            public void needDownload(boolean isNeedDownload) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                updateWindow.getProgressBar().setMaxCount(total);
                updateWindow.getProgressBar().setCurrentCount(current);
                // Percent as float text cut to 5 characters: 1 of 3 bytes gives 33.333332, shown
                // as 33.33; a total of 0 gives NaN or Infinity text instead.
                String bf = current * 1.0f / (total * 1.0f) * 100 + "";
                if(bf.length() > 5){
                	bf = bf.substring(0, 5);
                }
                updateWindow.getProgressValue().setText("已下载: " + bf + "%");
            }

            @Override
            public void onSuccess(String filePath) {
                // The path must be stored before autoInstall, which reads it; false is saved under
                // isNeedDownloadPlus before installing.
                localApkPath = filePath;
                PreUtil.save("isNeedDownloadPlus",false);
                autoInstall();
                updateWindow.close();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.showToast(mActivity, "下载失败");
                updateWindow.close();
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    private void autoInstall() {
        // Opens the file through an ACTION_VIEW intent with the APK MIME type and a file URI,
        // started in a new task.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(new File(localApkPath)), type);
        // 执行的数据类型为apk
        mActivity.startActivity(intent);
    }
}
