/*
 * Runs the splash screen shown at app start. It supplies one intro image, does startup work off
 * the UI thread, and then picks the next screen from the login state and whether a splash image
 * path is saved. The background work initializes stored preferences and statistics, requests a
 * token when the user has an id but no token, and caches settings and app info. It then sends
 * three requests whose callbacks write into PreUtil: the service URL, a splash image with its
 * validity window, and the add-on download URL with a version check. The image path that
 * downloadImage saves is the value nextActivity and loadSplImage both read.
 */
package com.taldevia.mile.app.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lidroid.xutils.exception.HttpException;
import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesStatisticManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M060Req;
import com.taldevia.mile.app.entity.requestbean.M200Req;
import com.taldevia.mile.app.entity.requestbean.M526Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M200Resp;
import com.taldevia.mile.app.entity.responsebean.M526Resp;
import com.taldevia.mile.app.entity.responsebean.ServiceUrlBean;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.download.ZDownloadManager;
import com.taldevia.mile.app.wediget.activity.IntroActivity;
import com.taldevia.mldz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Overrides the IntroActivity hooks for the background color, the image list, the background work
 * and the next screen, and also handles the back key.
 */
public class IndexActivity extends IntroActivity {
    /**
     * Filled from each entry of the splash image response; after the loop they hold the last
     * entry's values.
     */
    private String startDate, endDate, imgUrl;
    /**
     * Opaque ARGB color: the top byte 0xFF is full alpha.
     */
    private int defaultBackgroundColor = 0xFFE62F67; // 背景色
    @Override
    protected void onCreate(Bundle arg0) {
        // Set before super.onCreate so the color is already in place when the base class's
        // onCreate runs.
        setBackgroundColor(defaultBackgroundColor);
        super.onCreate(arg0);
    }

    @Override
    protected List<IntroImgResource> introResources() {
        // The list order is the display order; only the one cover image is added here.
        List<IntroImgResource> mResource = new ArrayList<IntroImgResource>();
        // 存放启动动画资源 ，添加资源的顺序即为动画显示先后顺序
        IntroImgResource imgResource = new IntroImgResource(
                R.drawable.cover,
                3000, 255.0F);
        mResource.add(imgResource);
        return mResource;  // 返回启动动画资源
    }

    @Override
    protected Class<?> nextActivity() {
        // Chosen from two saved values. With an image path and a user id it goes to AnimActivity.
        // With no user id it goes to LoginActivity, whatever the image path. With a user id but no
        // image path it goes to HomeTabActivity.
        Class<?> target = null;
        //已有启动图且已登录
        if (!Utils.isEmpty(PreUtil.getStrByName("imgPath")) &&
                !TextUtils.isEmpty(MesUser.getInstance().getUid())) {
            target = AnimActivity.class;
        } else {
            if (TextUtils.isEmpty(MesUser.getInstance().getUid())) {
                // The login broadcast is sent only on this no-user-id branch, just before the
                // login screen is returned.
                Utils.sendBroadcast(mActivity, "broadcast_login");
                target = LoginActivity.class;
            } else {
                target = HomeTabActivity.class;
            }
        }
        return target;
    }

    /**
     * 执行后台任务<br>
     * 不可直接在此方法中更改UI
     */
    @Override
    protected void runOnBackground() {
        //初始化配置等信息
        baseInit();
        //获取token
        getToken();
        //保存配置信息
        CacheUtils.getInstance(this).saveSettingData();
        //保存app版本信息
        CacheUtils.getInstance(this).cacheApplInfo();

        //加载启动图
        loadSplImage();

        // These run after baseInit, which calls PreUtil.init before any step here reads or writes
        // PreUtil. Their results are written only from their callbacks and are not awaited.
        getServiceUrl();
        getVideoPlusVer();
    }

    /**
     * Runs first in runOnBackground. PreUtil.init comes first here so that every later
     * stored-value call finds it initialized.
     */
    public void baseInit() {
        PreUtil.init(HornbillApplication.context);//初始化数据工具
        MesStatisticManager.saveStartTime(HornbillApplication.context);
        MesStatisticManager.recordActive(HornbillApplication.context);//设备信息
        MesStatisticManager.recordUserInfo(HornbillApplication.context);//用户信息
        MesMsgManager.getInstance().initData();//初始化消息数据
    }
    /**
     * 获取token
     */
    private void getToken(){
        MesUser me = MesUser.getInstance();
        String userId = me.getUid();
        String token = me.getToken();
        // Requests a token only when a user id is present and the token is null or empty. For
        // example, with a uid set and an empty token, UserUtils.getToken is called. With no uid,
        // or with a token already held, nothing is sent.
        if (userId != null && !userId.equals("")
                && (token == null || token.equals(""))) {
            UserUtils.getToken(this, userId);
        }
    }
    public void getServiceUrl() {
        M060Req req = new M060Req();
        // On success the returned URL is stored under serviceUrl. A null bean or null data leaves
        // the saved value unchanged, and failures are ignored.
        MesDataManager.getInstance().getData(mActivity, req, ServiceUrlBean.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean baseResponseBean) {
                ServiceUrlBean serviceBean = (ServiceUrlBean) baseResponseBean;
                if (serviceBean != null) {
                    if (serviceBean.data != null) {
                        String url = serviceBean.data.url;
                        PreUtil.save("serviceUrl", url);
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {

            }
        });
    }
    private void loadSplImage() {
        long startTime, endTime, currentTime;
        // The saved start and end are strings parsed as long values and compared with the current
        // time in seconds, so they are treated as seconds.
        String strStartDate = PreUtil.load("startDate");
        String strEndDate = PreUtil.load("endDate");
        // A missing value counts as 0. With an end of 0, the window test below fails for any
        // positive current time, so the image is requested again.
        if (AndroidUtils.isStringEmpty(strStartDate)) {
            startTime = 0;
        } else {
            startTime = Long.parseLong(strStartDate);
        }
        if (AndroidUtils.isStringEmpty(strEndDate)) {
            endTime = 0;
        } else {
            endTime = Long.parseLong(strEndDate);
        }
        // Milliseconds divided by 1000 give seconds, to match the saved window.
        currentTime = System.currentTimeMillis() / 1000;
        boolean isNoImgPath = AndroidUtils.isStringEmpty(PreUtil.getStrByName("imgPath"));
        boolean isHasFile = false;
        // A saved path alone is not enough: the file must still exist as a regular file.
        if (!isNoImgPath) {
            File file = new File(PreUtil.getStrByName("imgPath"));
            isHasFile = file.isFile();
        }
        // 启动图仍在有效期内且文件存在时不重新获取
        if (currentTime >= startTime && currentTime <= endTime &&
                isNoImgPath == false && isHasFile == true) {
        } else {
            // Reached when any condition fails. Example: start 100, end 200, now 150, with the
            // path saved and the file present, skips the request. Now 250, or a deleted file,
            // falls through to here and fetches a new splash image.
            M200Req req = new M200Req();
            MesDataManager.getInstance().getData(mContext, req, M200Resp.class, new IBeanTaskListener() {
                @Override
                public void onFinish(BaseResponseBean baseResponseBean) {
                    M200Resp resp = (M200Resp) baseResponseBean;
                    if (resp != null) {
                        // Here code is compared as a string, while M526Resp's code is compared as
                        // an int.
                        if (resp.code.equals("200")) {
                            if (resp.data != null) {
                                // For each entry the dates are saved and a download is started, so
                                // each entry overwrites the dates saved by the one before it.
                                for (int i = 0; i < resp.data.size(); i++) {
                                    startDate = resp.data.get(i).start_time;
                                    endDate = resp.data.get(i).end_time;
                                    imgUrl = resp.data.get(i).img;
                                    PreUtil.save("startDate", startDate);
                                    PreUtil.save("endDate", endDate);
                                    downloadImage(imgUrl);
                                }
                            }
                        }

                    }
                }

                @Override
                public void onFailure(JSONObject jsonObj) {

                }
            });
        }
    }

    /**
     * 视频增值模块下载地址
     */
    private void getVideoPlusVer() {
        M526Req req = new M526Req();
        MesDataManager.getInstance().getData(this, req, M526Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean baseResponseBean) {
                if (null != baseResponseBean) {
                    M526Resp resp = (M526Resp) baseResponseBean;
                    // On code 200 the add-on download URL is saved, and isNeedDownloadPlus records
                    // whether the installed add-on matches the server's version.
                    if (resp.code == 200) {
                        PreUtil.save("videoPlusUrl", resp.data.android_plug_url);
                        boolean isNeedDownloadPlus = true;
                        // 是否下载视频增值模块的判断
                        PackageManager pm = IndexActivity.this.mActivity.getPackageManager();
                        List<PackageInfo> appInfo = pm.getInstalledPackages(0);
                        // Stays -1 when no installed package has the add-on package name, so any
                        // server version other than -1 then marks a download as needed.
                        int plusVersionCode = -1;
                        for (int i = 0; i < appInfo.size(); i++) {
                            if (appInfo.get(i).packageName.equals("com.taldevia.mldz.recorder")) {
                                plusVersionCode = appInfo.get(i).versionCode;
                            }
                        }

                        // Only an exact match clears the flag. Installed 5 against server 5 gives
                        // false; installed 4 or 6 against server 5 gives true.
                        if (plusVersionCode == resp.data.android_plug_ver) {
                            isNeedDownloadPlus = false;
                        }

                        PreUtil.save("isNeedDownloadPlus", isNeedDownloadPlus);
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {

            }
        });
    }

    private void downloadImage(String url) {
        // Only the success callback acts; start, progress, failure and cancel do nothing.
        ZDownloadManager.getInstance(mActivity).download(url, new ZDownloadManager.OnDownloadCallBackListener() {
            @Override
            public void needDownload(boolean needDownload) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String filePath) {
                // This saved path is what nextActivity and loadSplImage check when they read
                // imgPath.
                PreUtil.saveStr("imgPath", filePath);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot leave the splash screen. All other
        // keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
