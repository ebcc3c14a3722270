/*
 * Sends app statistics through MesDataManager.requestStatisticGetNet and keeps the state they need
 * in the ZBaseInfo table and in PreUtil preferences. recordActive reports device and channel data
 * and marks it done in the database after a success. saveStartTime and sendUseTimes bracket a
 * usage session, so saveStartTime should run first for start_time to be set. recordUserInfo
 * reports location and IP from the first location fix, and reportDAU sends the usage report at
 * most once per calendar day.
 */
package com.taldevia.mile.app.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.utils.db.bean.ZBaseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MesStatisticManager {

    private static boolean secondActive = false;
    private static String versionName = null;
    static MesStatisticManager sMgr;

    public static MesStatisticManager getInstance() {
        if (sMgr == null) {
            sMgr = new MesStatisticManager();
        }
        return sMgr;
    }

    /**
     * 记录用户活跃度
     *
     * @param context
     */
    public static void recordActive(final Context context) {
        // The stored flag decides the flow: true returns at once, false clears the table so a
        // fresh row can be saved after success, and any exception, such as a missing table, is
        // logged and the report still goes out.
        boolean isActive = false;
        try {
            ZBaseInfo baseInfo = DbDaos.findActive();
            if (baseInfo.getIsActive()) {
                isActive = true;
            } else {
                DbDaos.deleteAll(ZBaseInfo.class);
            }
        } catch (Exception e) {
            Log.e("tag", "Z_Base_Info表未创建");
        }

        if (isActive)
            return;

        // 获取app版本号
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);

            // Held in a static field, so if the package lookup fails the previous value, or null,
            // is sent.
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone_model", Build.MODEL + "");
        params.put("phone_os", "android");
        params.put("appVersion", versionName);
        params.put("channel", getChannel(context));
        // The active row is saved only in onFinish, so a failed request leaves no row and the
        // report is retried on the next call.
        MesDataManager.getInstance().requestStatisticGetNet(context, "202", params, new ITaskListener() {
            @Override
            public void onFinish(JSONObject jsonObj) {
                ZBaseInfo db_baseInfo = new ZBaseInfo();
                db_baseInfo.setIsActive(true);
                DbDaos.saveActive(db_baseInfo);
            }

            @Override
            public void onFailure(JSONObject jsonObj) {

            }
        });
    }

    /**
     * 获取渠道号
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // Reads the UMENG_CHANNEL meta-data from the manifest; a failed package lookup gives null.
        String channel = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    // 保存开始时间
    public static void saveStartTime(Context context) {
        PreUtil.init(context);
        // Stores the current time in epoch milliseconds as a string.
        PreUtil.saveStr("startTime", new Date().getTime()+"");
    }

    // 使用时长统计
    public static void sendUseTimes(final Context context) {

        // Reports usage with a listener that only logs the reply.
        sendUseTimes(context, new ITaskListener() {
            @Override
            public void onFinish(JSONObject jsonObj) throws JSONException {
                Log.d("", jsonObj+"");
            }

            @Override
            public void onFailure(JSONObject jsonObj) {

            }
        });
    }

    /**
     * 使用时长统计
     *
     */
    private static void sendUseTimes(final Context context, ITaskListener taskListener) {
        PreUtil.init(context);
        HashMap<String, String> params = new HashMap<String, String>();
        // Falls back to uid "-1" when MesUser holds an empty uid.
        String uid = "-1";
        if (!MesUser.getInstance().getUid().equals(""))
            uid = MesUser.getInstance().getUid();
        params.put("uid", uid);
        // start_time is whatever saveStartTime last stored, and end_time is now, both in epoch
        // milliseconds.
        params.put("start_time", PreUtil.getStrByName("startTime"));
        params.put("end_time", new Date().getTime()+"");
        MesDataManager.getInstance().requestStatisticGetNet(context, "200",
                params, taskListener);
    }
    /**
     * 记录用户信息
     *
     * @param context
     */
    public static void recordUserInfo(final Context context) {
        // Returns early when no user id is stored.
        final String uid = PreUtil.getStrByName("user_id");
        if (uid == null)
            return;
        // 获取用户IP
        String ip = null;
        // Network type 1 uses the Wi-Fi address and 2 the mobile address; any other value leaves
        // ip null, and the ip parameter is then omitted.
        switch (Utils.getNetStateType(context)) {
            case 1:// WIFI
                ip = Utils.getWIFIIP(context);
                break;
            case 2:// 移动（2g/3g/4g）
                ip = Utils.getLocalIpAddress();
                break;
        }

        // A final copy so the callback can capture it, because ip is reassigned above.
        final String finalIp = ip;
        // Replaces any UserLocationCallBack already set on the shared manager, and relies on
        // MesLocationManager.init having run.
        MesLocationManager.getInstance().startLocation(
                new MesLocationManager.UserLocationCallBack() {

                    @Override
                    public void onFinish(String lat, String lon, String address) {

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("latitud", lat);
                        params.put("longitud", lon);
                        params.put("address", address);
                        params.put("uid", uid);
                        if (finalIp != null)
                            params.put("ip", finalIp);

                        // Stopping here limits the report to the first fix instead of one for each
                        // 1000 ms scan.
                        MesLocationManager.getInstance().stopLocation();

                    /*
                     * 这里请求接口的目的主要是：1.获得用户的位置（经纬度）参数 2.获取用户的IP参数
					 */
                        MesDataManager.getInstance().requestStatisticGetNet(context, "201",
                                params, new ITaskListener() {
                            @Override
                            public void onFinish(JSONObject jsonObj) {
                                Log.d("", jsonObj+"");
                            }

                            @Override
                            public void onFailure(JSONObject jsonObj) {

                            }
                        });
                    }
                });

    }

    public static void reportDAU(Context context) {
        // Only users with a non-empty uid are counted.
        if (!MesUser.getInstance().getUid().equals("")) {
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            final String curDate = formatter.format(date);
            String dau = PreUtil.getStrByName("Statistic_DAU");
            // Reports unless the stored Statistic_DAU equals today's yyyy-MM-dd string.
            boolean bReport = true;
            if (dau != null) {
                if (dau.equals(curDate)) {
                    bReport = false;
                }
            }
            if (bReport) {
                sendUseTimes(context,new ITaskListener() {
                    @Override
                    public void onFinish(JSONObject jsonObj) throws JSONException {
                        // The day is stored only after a successful reply, so a failed report is
                        // retried on the next call that day.
                        PreUtil.saveStr("Statistic_DAU", curDate);
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {

                    }
                });
            }
        }
    }
}
