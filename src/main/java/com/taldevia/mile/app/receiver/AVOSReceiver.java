/*
 * Handles push intents with the action com.m.act. It reads the JSON payload from the
 * com.avos.avoscloud.Data extra, raises the AvosMsgPref unread counter, takes alert, _channel and
 * pushType, and picks one branch by channel name and push type. Most branches check a PreUtil
 * switch, raise the unread count of a named MesContact, broadcast a refresh and show a
 * notification that opens a given activity. getBroadcastInfo, setData and substring fetch M527
 * items and turn them into HTML lines for HornbillApplication.broadcastInfoList.
 */
package com.taldevia.mile.app.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextPaint;
import android.text.TextUtils;

import com.avos.avoscloud.AVDefaultNotificationReceiver;
import com.avos.avoscloud.AVOSCloud;
import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.activity.CommentMessageActivity;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.SystemMessageActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesContact;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M527Req;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M527Resp;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.pref.AvosMsgPref;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;
import com.orm.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class AVOSReceiver extends AVDefaultNotificationReceiver {

    /**
     * message, channelName and pushType are set only when their JSON key is present and non-null.
     * Otherwise they keep the empty initial value, or the value from an earlier onReceive on the
     * same instance. showNotification uses message as its text.
     */
    private String message = "";
    private String channelName = "";
    private String pushType = "";
    /**
     * Output of substring: setData clears it, each substring call appends one screen-width line,
     * and setData then reads it.
     */
    private ArrayList<String> tmpList = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure inside, such as a null action, a bad JSON string or a non-numeric unread
        // count, is caught and printed, so the broadcast ends without a notification.
        try {
            if (intent.getAction().equals("com.m.act")) {
                String jsonStr = intent.getExtras().getString("com.avos.avoscloud.Data");
                if (jsonStr == null || jsonStr.equals("")) {
                    return;
                }
                // The counter is raised before the JSON is parsed, so a payload that fails to
                // parse still counts as one unread message.
                AvosMsgPref sp = new AvosMsgPref(context);
                sp.addUnreadMsgCount();
                JSONObject json = new JSONObject(jsonStr);
                if (!json.isNull("alert"))
                    message = json.getString("alert");
                if (!json.isNull("_channel"))
                    channelName = json.getString("_channel");
                if (!json.isNull("pushType"))
                    pushType = json.getString("pushType");

                // Branches are tested in order and only the first match runs. For example, channel
                // r_42 takes this branch even when pushType is 13.
                if (channelName.startsWith("r_") || channelName.startsWith("a_c_") || channelName.startsWith("a_r_")) {// 评论通知
                    boolean pingLun = PreUtil.getBoolByName("pingLun");
                    if (pingLun) {


                        MesContact mMesContact = MesMsgManager.getInstance().getContactByName("评论");
                        int orignal = 0;
                        // The contact stores its count as a string. An empty value becomes 0, and
                        // "2" becomes "3" after the increment; it is saved before the refresh
                        // broadcast.
                        if (!AndroidUtils.isStringEmpty(mMesContact.getUnreadMsgCount())) {
                            orignal = Integer.parseInt(mMesContact.getUnreadMsgCount());
                        }
                        orignal++;
                        mMesContact.setUnreadMsgCount("" + orignal);
                        mMesContact.save();
                        Intent broadIntent = new Intent();
                        broadIntent.setAction("REFRESH_UNREAD_ACTION_HOMETABACTIVITY");
                        context.sendBroadcast(broadIntent);
                        showNotification(CommentMessageActivity.class);
                    }
                } else if (pushType.equals("15") && channelName.equals("system")) {
                    if (Utils.isTopApp(AVOSCloud.applicationContext)) {

                    }
                } else if (channelName.contains("system") || channelName.contains("star_system") || pushType.equals("13") || pushType.equals("4")) {// 自定义通知

                    boolean systemMsg = PreUtil.getBoolByName("systemMsg");
                    if (systemMsg) {


                        MesContact mMesContact = MesMsgManager.getInstance().getContactByName("蜜助手");
                        int orignal = 0;
                        if (!AndroidUtils.isStringEmpty(mMesContact.getUnreadMsgCount())) {
                            orignal = Integer.parseInt(mMesContact.getUnreadMsgCount());
                        }
                        orignal++;
                        mMesContact.setUnreadMsgCount("" + orignal);
                        mMesContact.save();
                        Intent broadIntent = new Intent();
                        broadIntent.setAction("REFRESH_UNREAD_ACTION_HOMETABACTIVITY");
                        context.sendBroadcast(broadIntent);

                        showNotification(SystemMessageActivity.class);
                    }
                    // The role change runs whether or not system message notifications are enabled.
                    if (pushType.equals("13")) {
                        // Both texts are tested independently. The first sets the cached profile
                        // role to USER and clears the girl and star-help flags; the second sets
                        // STAR and sets both flags to true.
                        if (message.contains("不符合要求")) {
                            UserProfileResp resp = CacheUtils.getInstance(context).getUserProfileRespData(MesUser.getInstance().getUid());
                            resp.data.role = "USER";
                            CacheUtils.getInstance(context).saveUserProfileRespData(resp, MesUser.getInstance().getUid());
                            MesUser.getInstance().setIsGirl(false);
                            MesUser.getInstance().setBecomeStarHelp(false);

                        }
                        if (message.contains("祝贺您通过蜜星海选")) {

                            UserProfileResp resp = CacheUtils.getInstance(context).getUserProfileRespData(MesUser.getInstance().getUid());
                            resp.data.role = "STAR";
                            CacheUtils.getInstance(context).saveUserProfileRespData(resp, MesUser.getInstance().getUid());
                            MesUser.getInstance().setIsGirl(true);
                            MesUser.getInstance().setBecomeStarHelp(true);
                        }
                    }
                } else if (channelName.endsWith("e_m")) {// 私聊消息
                    boolean siLiao = PreUtil.getBoolByName("siLiao");
                    if (siLiao) {

                        showNotification(HomeTabActivity.class);
                    }
                } else if (channelName.startsWith("focus_girl_")) {// 关注消息
                    boolean myAttetion = PreUtil.getBoolByName("myAttetion");
                    if (myAttetion) {
                        showNotification(SystemMessageActivity.class);
                    }
                } else {
                    // A channel that matches none of the above shows a notification with no
                    // PreUtil switch.
                    showNotification(HomeTabActivity.class);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notification from AVOSCloud.applicationContext, not the receiver's context.
     * Because the notification id is fixed, each new push replaces the one still shown. Request
     * code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity.
     */
    private void showNotification(Class<?> className) {

        Intent resultIntent = new Intent(AVOSCloud.applicationContext, className);
        PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
                .setSmallIcon(R.drawable.icon_small)
                .setContentTitle("蜜乐推送").setContentText(message);


        mBuilder.setContentIntent(pendingIntent);
        // Tapping the notification opens the activity and removes the notification.
        mBuilder.setAutoCancel(true);


        // Sets an ID for the notification, so it can be updated
        int mNotificationId = 10086;
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    /**
     * 跨平台获取广播
     */
    private void getBroadcastInfo(String hornbillid) {
        // Requests M527 data for the given id. A non-null response is cast and passed to setData,
        // and a failure does nothing.
        M527Req requestBean = new M527Req(hornbillid);
        MesDataManager.getInstance().getData(AVOSCloud.applicationContext,
                requestBean, M527Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean responseBean) {
                        if (responseBean != null) {
                            M527Resp resp = (M527Resp) responseBean;
                            setData(resp);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject obj) {
                    }
                });
    }

    private void setData(M527Resp resp) {
        // Joins every item's T text into one string before splitting, so lines break by width and
        // not at item boundaries.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < resp.data.size(); i++) {
            stringBuffer.append(resp.data.get(i).T);
        }
        // Cleared first because substring only appends to the shared list.
        tmpList.clear();
        substring(stringBuffer.toString());
        for (int i = 0; i < tmpList.size(); i++) {
            String content = tmpList.get(i);
            for (int j = 0; j < resp.data.size(); j++) {
                M527Resp.Data data = resp.data.get(j);
                // Wraps each occurrence of the item's T in a font tag coloured with C and a link
                // whose href joins L, C and P with underscores. For example, L=5, C=#ff0000 and
                // P=2 give the href 5_#ff0000_2.
                String next = "<font color='" + data.C + "'><a href='" + data.L
                        + "_" + data.C + "_" + data.P + "'>" + data.T
                        + "</a></font>";
                content = TextUtils.replace(content, new String[]{data.T},
                        new CharSequence[]{next}).toString();
            }
            Log.e(content.toString());
            HornbillApplication.broadcastInfoList.add(content.toString());
        }
        Utils.sendBroadcast(AVOSCloud.applicationContext,
                "broadcast_allplatform_show");
    }

    private void substring(String content) {
        // Lines are measured against the full screen width, with text size 18 converted by
        // Utils.convertDipOrPx.
        int viewWidht = Utils.getScreenWidth(AVOSCloud.applicationContext);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(Utils.convertDipOrPx(
                AVOSCloud.applicationContext, 18));
        String tmp = TextUtils.ellipsize(content, textPaint, viewWidht,
                TextUtils.TruncateAt.END).toString();
        // TextUtils.ellipsize ends cut text with the ellipsis character, so its presence means the
        // text did not fit. For example, if the width holds 11 characters plus the ellipsis, the
        // result has 12 characters; the first 11 are added and the call recurses on the text from
        // index 11.
        if (tmp.substring(tmp.length() - 1, tmp.length()).equals("…")) {
            tmpList.add(tmp.substring(0, tmp.length() - 1));
            substring(content.substring(tmp.length() - 1, content.length()));
        } else {
            // Text that fits is added whole, and the recursion stops here.
            tmpList.add(tmp);
        }
    }
}
