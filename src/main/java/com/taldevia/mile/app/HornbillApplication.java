/*
 * Initializes process-wide services when an app process starts. It stores the application context
 * in a static field and starts the cloud SDK with the id and key from string resources. It then
 * starts location, image loading and the ORM, and finally the messaging service. The static fields
 * hold flags and data shared across screens.
 */
package com.taldevia.mile.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.taldevia.mile.app.data.MesLocationManager;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.ImageLoaderFactory;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.orm.ActiveAndroid;

import java.util.ArrayList;

public class HornbillApplication extends Application
{

    /** 应用上下文 */
    public static Context context;

    public static boolean isFirstHotFeedGetData = true;// 热聊获取数据方式

    public static boolean isIsFristMyActionGetData = true;// 活动获取数据的方式

    public static String releaseVideoPicUri;// 视频上传成功后返回的图片地址

    public static ArrayList<String> broadcastInfoList = new ArrayList<String>();

    @Override
    public void onCreate()
    {
        super.onCreate();

        context = getApplicationContext();

        // AVOS初始化
        AVOSCloud.initialize(this,
                getResources().getString(R.string.avos_id),
                getString(R.string.avos_key));

        // 启动定位
        MesLocationManager.getInstance().init(this);

        // Image loader初始化
        ImageLoaderFactory.initImageLoader(this);

        ActiveAndroid.initialize(this);

        // onCreate runs in every process of the app, so the process name is compared with the
        // package name. Only the main process, whose name matches, initializes messaging; a null
        // name is treated as another process.
        int pid = android.os.Process.myPid();
        String processAppName = Utils.getAppName(context, pid);

        String pName = getPackageName();
        // 只在主进程中初始化消息服务
        if (processAppName == null || !processAppName.equalsIgnoreCase(pName)) {
            Log.e("HornbillApplication", "enter the service process!");
            return;
        } else {
            MesMsgManager.getInstance().initTalk(this);
        }
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

}
