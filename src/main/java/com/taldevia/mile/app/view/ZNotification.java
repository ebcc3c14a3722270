/*
 * Builds a status-bar notification with auto-cancel, lights and optional vibration, and posts it
 * through the given NotificationManager. Its content view and click intent come from an
 * OnViewListener. setOnViewListener and setData rebuild the notification object, so one of them
 * must run before openNotify posts it.
 */
package com.taldevia.mile.app.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/***
 * 通知栏
 * 
 * 
 */
public class ZNotification {

	/**
	 * The field is static, so every instance shares the running id; openNotify increments it
	 * unless isOnlyId is set.
	 */
	public static int NOTIFICATION_ID = 33169;
	private Context context;
	private String titleName;// 信息名字
	private int titleIcoRes;
	private NotificationManager manager;
	private boolean isOnlyId;
	private boolean isVibrate;

	public ZNotification(Context context, NotificationManager manager,
			int titleIcoRes, String titleName) {
		this.context = context;
		this.manager = manager;
		this.titleIcoRes = titleIcoRes;
		this.titleName = titleName;
	}

	public ZNotification(Context context, NotificationManager manager,
			int titleIcoRes, String titleName, boolean isOnlyId,
			boolean isVibrate) {
		this.titleIcoRes = titleIcoRes;
		this.titleName = titleName;
		this.isOnlyId = isOnlyId;
		this.isVibrate = isVibrate;
		this.context = context;
		this.manager = manager;
	}

	/**
	 * This constructor leaves titleName null until setData supplies one.
	 */
	public ZNotification(Context context, NotificationManager manager,
			int titleIcoRes, boolean isOnlyId, boolean isVibrate) {
		this.titleIcoRes = titleIcoRes;
		this.isOnlyId = isOnlyId;
		this.isVibrate = isVibrate;
		this.context = context;
		this.manager = manager;
	}

	private Notification notification = null;

	private OnViewListener onViewListener;

	/**
	 * The listener is stored before the rebuild so that setnotify can take its view and intent.
	 */
	public void setOnViewListener(OnViewListener onViewListener) {
		this.onViewListener = onViewListener;
		setnotify(context, manager);
	}

	public boolean isCreateOnViewListener() {
		return onViewListener == null ? false : true;
	}

	private void setnotify(Context context, NotificationManager manager) {
		notification = new Notification(titleIcoRes, titleName,
				System.currentTimeMillis());
		if (onViewListener != null) {
			//这里可以自定义右边显示的View
			notification.contentView = onViewListener.getView();
			if (onViewListener.getActivity() != null) {
				notification.contentIntent = onViewListener.getActivity();
			}
		}
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = 0xffff0000;

		// 闪光时间，毫秒
		notification.ledARGB = 0xaabbccdd;
		notification.ledOffMS = 0;
		notification.ledOnMS = 1;

		// 闪关灯 标记
		notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
		if (isVibrate) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;// 设置震动
			// The pattern starts at once, vibrates for 100 ms, pauses for 200 ms, then vibrates
			// for 300 ms.
			long[] vibrate = { 0, 100, 200, 300 }; // OFF/ON/OFF/ON...
			notification.vibrate = vibrate;// 设置震动
		}
	}

	/** 打开通知 */
	public void openNotify() {
		// With isOnlyId, each post reuses the same id and replaces the previous notification.
		// Otherwise the current id is used and then incremented, so posts appear as separate
		// entries, for example 33169 and then 33170.
		if (isOnlyId) {
			manager.notify(NOTIFICATION_ID, notification);
		} else {
			manager.notify(NOTIFICATION_ID++, notification);
		}
	}

	/** 如果要动态修改内容的化 */
	public void setData(String title) {
		// The rebuilt notification is not shown until openNotify is called again.
		this.titleName = title;
		setnotify(context, manager);
	}

	/** 自定义设置点击时的界面 */
	public interface OnViewListener {
		public RemoteViews getView();

		public PendingIntent getActivity();
	}

}
