package com.taldevia.mile.app.manager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.taldevia.mile.app.activity.IndexActivity;
import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesContact;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MesMsgManager {
	public static boolean isConnected = false;
	public static boolean isLogin = false;

	private static MesMsgManager mesMsgManager;
	public static Context mContext;
	private static NewMessageBroadcastReceiver receiver;
	public static final String MES_CUSTOM_MESSAGE = "MES_CUSTOM_MESSAGE";
	public static final String REFRESH_UNREAD_ACTION = "REFRESH_UNREAD_ACTION_HOMETABACTIVITY";
	private ConnectionListener connectionListener;

	public void logOut() {
		try {
			EMChatManager.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isConnected = false;
		isLogin = false;
	}

	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	public static MesMsgManager getInstance() {
		if (mesMsgManager == null) {
			mesMsgManager = new MesMsgManager();
		}
		return mesMsgManager;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	private final static String HEAD_NULL = "NOTHING";

	public void initTalk(final Context context) {
		mContext = context;
		EMChat.getInstance().init(context);
		EMChat.getInstance().setDebugMode(true);
		EMChat.getInstance().setAutoLogin(true);
		EMChatOptions chatOptions = EMChatManager.getInstance()
				.getChatOptions();

		setNotify(true);

		chatOptions.setNotifyText(new OnMessageNotifyListener() {

			@Override
			public String onSetNotificationTitle(EMMessage emMessage) {
				// 修改标题
				return "蜜乐提示";
			}

			@Override
			public String onNewMessageNotify(EMMessage message) {
				String name = "";
				String content = "";
				try {
					name = message.getStringAttribute("name");
					content = ((TextMessageBody) message.getBody())
							.getMessage();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return name + ":" + content;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				String name = "";
				String content = "";
				try {
					name = message.getStringAttribute("name");
					content = ((TextMessageBody) message.getBody())
							.getMessage();
					if (message.getChatType() == EMMessage.ChatType.Chat) {
						EMChatManager.getInstance().getChatOptions();
						if (message.getFrom().equals(
								MesUser.getInstance().getUid())) {
							name = message.getStringAttribute("targetName", "");
							String t_head = message.getStringAttribute(
									"targetPic", "");
							String uid = message.getTo();
							boolean isStar = message.getBooleanAttribute(
									"isStar", false);
							String t_level = message.getIntAttribute("level", 0)
									+ "";
							saveContact(uid, name, t_head, "", t_level, isStar);
						} else {
							name = message.getStringAttribute("name", "");
							String f_head = message.getStringAttribute(
									"user_pic", "");
							String uid = message.getFrom();
							boolean isStar = message.getBooleanAttribute(
									"isStar", false);
							String f_level = message.getIntAttribute("level", 0)
									+ "";
							saveContact(uid, name, f_head, "", f_level, isStar);
						}
						saveHavePrivate(name);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return name + ":" + content;
			}

			@Override
			public int onSetSmallIcon(EMMessage emMessage) {
				// 返回 0 使用默认图标
				return 0;
			}
		});
		// 点击通知触发
		chatOptions.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				Intent intent = new Intent(context, IndexActivity.class);
				return intent;
			}
		});
		// 创建链接监听对象
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		try {
			receiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			intentFilter.setPriority(5);
			context.registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initData() {
		saveContact("-1", "聊天邀请", HEAD_NULL, "0", "", false);
		saveContact("-2", "最近访客", HEAD_NULL, "0", "", false);
		saveContact("-3", "评论", HEAD_NULL, "0", "", false);
		saveContact("-4", "人气", HEAD_NULL, "0", "", false);
		saveContact("-5", "蜜助手", HEAD_NULL, "0", "", false);
	}

	public void setNotify(boolean isOpen) {
		EMChatOptions chatOptions = EMChatManager.getInstance()
				.getChatOptions();
		chatOptions.setNotifyBySoundAndVibrate(isOpen);
		// 接收消息是否有声音提示
		chatOptions.setNoticeBySound(isOpen);
		// 接收消息是否有震动
		chatOptions.setNoticedByVibrate(isOpen);
		// 是否设置扬声器播放
		chatOptions.setUseSpeaker(isOpen);
		// 后台时显示状态栏通知
		chatOptions.setShowNotificationInBackgroud(isOpen);
	}

	public int getAllUnreadNum() {
		return getMyAllUnreadPrivateNumber() + getMyAllNotPrivateNumber();
	}

	public int getMyAllUnreadPrivateNumber() {
		int userUnreadNumber = 0;
		try {
			List<MesContact> userhisList = getAllPrivateContact();
			for (MesContact userhis : userhisList) {
				EMConversation emConversation = EMChatManager.getInstance()
						.getConversation(userhis.getUId());
				userUnreadNumber += emConversation.getUnreadMsgCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userUnreadNumber;
	}

	public int getMyAllNotPrivateNumber() {
		int num = 0;
		try {
			List<MesContact> contacs;
			try {
				contacs = getAllNotPrivateContact();
				for (MesContact contact : contacs) {
					if (!AndroidUtils.isStringEmpty(contact
							.getUnreadMsgCount())) {
						num += Integer.parseInt(contact.getUnreadMsgCount());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return num;
	}

	public void logintoHuanxin(final EMCallBack callBack) {
		String uid = MesUser.getInstance().getUid();
		Log.d("huanxin", "登陆到环信的uid ＝ " + uid);
		EMChatManager.getInstance().login(uid, uid, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d("huanxin", "onSuccess");
				EMChatManager.getInstance().loadAllConversations();
				isLogin = true;
				EMChatManager.getInstance().updateCurrentUserNick(
						MesUser.getInstance().getNname());
				if (callBack != null) {
					callBack.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				Log.d("huanxin", "onError");
				isLogin = false;
				if (callBack != null) {
					callBack.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callBack != null) {
					callBack.onProgress(progress, status);
				}
				Log.d("huanxin", "onProgress   " + status);
			}
		});

	}

	// ======================联系人=====================================

	public void saveContact(String userId, String name, String avatar,
			String unread, String level, boolean isStar) {
		MesContact contact = new Select().from(MesContact.class)
				.where("uid = ?", userId).executeSingle();
		if (null == contact) {
			contact = new MesContact();
		}
		contact.setUId(userId);
		contact.setHeader(avatar);
		contact.setName(name);
		if (!AndroidUtils.isStringEmpty(unread)) {
			contact.setUnreadMsgCount(unread);
		}
		int pLevelNum = 0;
		if (!AndroidUtils.isStringEmpty(level)) {
			pLevelNum = Integer.parseInt(level);
		}

		int localLevelNum = 0;
		if (!AndroidUtils.isStringEmpty(contact.getLevel())) {
			localLevelNum = Integer.parseInt(contact.getLevel());
		}

		// 只保留更高的等级
		if (pLevelNum > localLevelNum) {
			contact.setLevel(level);
		}

		// 已是明星的不再覆盖
		if (!contact.getIsStar()) {
			contact.setStar(isStar);
		}
		contact.save();
	}

	public void refreshAllUser(final Context context) {
		List<MesContact> contacs = MesMsgManager.getInstance()
				.getAllPrivateContact();
		if (contacs.size() > 0) {
			List<String> uids = new ArrayList<String>();

			for (MesContact contact : contacs) {
				uids.add(contact.getUId());
			}

			UserUtils.getUserInfoListNoProgress(context, uids,
					new OnTaskListener() {

						@Override
						public void onSuccess(BaseResponse resp) {
							super.onSuccess(resp);
							UserInfoListResp userInfoList = (UserInfoListResp) resp;
							if (userInfoList != null
									&& userInfoList.data != null) {
								for (UserInfoListResp.UserInfo userInfo : userInfoList.data) {
									boolean isStar = "STAR".equals(userInfo.role);
									MesMsgManager.getInstance().saveContact(
											userInfo.userid,
											userInfo.nickname, userInfo.avatar,
											"", "", isStar);
								}
							}
						}

						@Override
						public void onFailure(int code, String msg) {
							super.onFailure(code, msg);
							Utils.stopProgressDialog();
						}

					});
		}

	}

	public List<MesContact> getHomeMsgAllContact() {
		List<MesContact> notprivateList = getAllNotPrivateContact();
		List<MesContact> privateContacs = getAllPrivateContact();
		List<MesContact> finalContacts = new ArrayList<MesContact>();
		finalContacts.addAll(notprivateList);

		sortUserByLastChatTime(privateContacs);

		finalContacts.addAll(privateContacs);
		return finalContacts;
	}

	/**
	 * 按照最后聊天时间降序
	 * 
	 * @param user
	 *            要排序的好友list
	 */
	private void sortUserByLastChatTime(List<MesContact> user) {
		Collections.sort(user, new Comparator<MesContact>() {
			@Override
			public int compare(final MesContact user1, final MesContact user2) {
				EMConversation conversation1 = EMChatManager.getInstance()
						.getConversation(user1.getUId());
				EMConversation conversation2 = EMChatManager.getInstance()
						.getConversation(user2.getUId());

				EMMessage user2LastMessage = conversation2.getLastMessage();
				EMMessage user1LastMessage = conversation1.getLastMessage();
				if (user2LastMessage.getMsgTime() == user1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (user2LastMessage.getMsgTime() > user1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});

	}

	public List<MesContact> getAllPrivateContact() {
		final String sql = "header != '" + HEAD_NULL + "'";
		List<MesContact> finalContacts = new ArrayList<MesContact>();
		try {
			List<MesContact> contacts = new Select().all()
					.from(MesContact.class).where(sql).execute();
			for (MesContact contact : contacts) {
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(contact.getUId());
				if (conversation.getMsgCount() > 0) {
					finalContacts.add(contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalContacts;
	}

	public List<MesContact> getAllNotPrivateContact() {
		List<MesContact> contacts = new ArrayList<MesContact>();
		try {
			MesContact ltContact = MesMsgManager.getInstance()
					.getContactByName("聊天邀请");
			MesContact fkContact = MesMsgManager.getInstance()
					.getContactByName("最近访客");
			MesContact mzsContact = MesMsgManager.getInstance()
					.getContactByName("蜜助手");
			MesContact plContact = MesMsgManager.getInstance()
					.getContactByName("评论");
			contacts.add(ltContact);
			contacts.add(fkContact);
			contacts.add(plContact);

			if (MesUser.getInstance().getIsGirl()) {
				MesContact rqContact = MesMsgManager.getInstance()
						.getContactByName("人气");
				contacts.add(rqContact);
			}

			contacts.add(mzsContact);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public MesContact getContactByName(String name) {
		MesContact contact = null;
		try {
			contact = new Select().from(MesContact.class)
					.where("name = ?", name).executeSingle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	public void saveHavePrivate(String reciveName) {
		PreUtil.save(reciveName + "_private_" + MesUser.getInstance().getUid(),
				true);
	}

	public boolean getHavePrivate(String reciveName) {
		return PreUtil.getBoolByName(reciveName + "_private_"
				+ MesUser.getInstance().getUid());
	}

	/***
	 * 接收消息监控广播的接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message.getChatType() == EMMessage.ChatType.Chat) {
				// 记录发来消息的人
				EMChatOptions chatOptions = EMChatManager.getInstance()
						.getChatOptions();
				chatOptions.setShowNotificationInBackgroud(true);

				String name = "";
				String uid = "";
				String t_head = "";
				if (message.getFrom().equals(MesUser.getInstance().getUid())) {
					name = message.getStringAttribute("targetName", "");
					t_head = message.getStringAttribute("targetPic", "");
					uid = message.getTo();
				} else {
					name = message.getStringAttribute("name", "");
					t_head = message.getStringAttribute("user_pic", "");
					uid = message.getFrom();
				}

				boolean isStar = message.getBooleanAttribute("isStar", false);
				// level
				String level = message.getIntAttribute("level", 0) + "";
				MesMsgManager.getInstance().saveContact(uid, name, t_head, "",
						level, isStar);
				MesMsgManager.getInstance().saveHavePrivate(name);
			} else {
				EMChatOptions chatOptions = EMChatManager.getInstance()
						.getChatOptions();
				chatOptions.setShowNotificationInBackgroud(false);
			}
			Intent customIntent = new Intent(MES_CUSTOM_MESSAGE);
			customIntent.putExtra("from", intent.getStringExtra("from"));
			customIntent.putExtra("msgid", intent.getStringExtra("msgid"));
			context.sendBroadcast(customIntent);
		}
	}

	/**
	 * 环信连接状态监听，转发给外部监听并处理异地登陆
	 */
	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnected() {
			Log.d("huanxin", "onReConnected");
			if (connectionListener != null) {
				connectionListener.onConnected();
			}
			try {
				MesMsgManager.isConnected = true;
				MesMsgManager.isLogin = true;
				Intent intent = new Intent(REFRESH_UNREAD_ACTION);
				mContext.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDisConnected(String errorString) {
			if (connectionListener != null) {
				connectionListener.onDisConnected(errorString);
			}
			Log.d("huanxin", "onDisConnected 无连接");
			MesMsgManager.isConnected = false;
			MesMsgManager.isLogin = false;
			if (errorString != null && errorString.contains("conflict")) {
				Log.d("huanxin", "出现账号同时登陆的问题");
				new AlertDialog.Builder(MesMsgManager.mContext)
						.setTitle("提示").setMessage("您的账号已在其他地方登陆")
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								UserUtils.logout(MesMsgManager.mContext,
										new OnTaskListener() {
									@Override
									public void onSuccess(
											BaseResponse resp) {
									}
								});
								PreUtil.clear();
								AVOSUtils.getInstance(MesMsgManager.mContext)
										.unSubscribe();
								MesMsgManager.getInstance().logOut();
								CacheUtils.getInstance(MesMsgManager.mContext)
										.saveProvince("");
								Utils.sendBroadcast(MesMsgManager.mContext,
										"broadcast_login");
								Intent intent = new Intent(
										MesMsgManager.mContext,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								MesMsgManager.mContext.startActivity(intent);
							}
						}).show();
			}
		}

		@Override
		public void onReConnected() {
			Log.d("huanxin", "onReConnected");
			if (connectionListener != null) {
				connectionListener.onReConnected();
			}
		}

		@Override
		public void onReConnecting() {
			Log.d("huanxin", "onReConnecting");
			if (connectionListener != null) {
				connectionListener.onReConnecting();
			}
		}

		@Override
		public void onConnecting(String progress) {
			Log.d("huanxin", "onConnecting   " + progress);
			if (connectionListener != null) {
				connectionListener.onConnecting(progress);
			}
		}
	}

	public void setCommentToZero() {
		MesContact plContact = MesMsgManager.getInstance().getContactByName(
				"评论");
		plContact.setUnreadMsgCount("0");
		plContact.save();
	}
	
	public void setSystemToZero() {
		MesContact mzsContact = MesMsgManager.getInstance().getContactByName(
				"蜜助手");
		mzsContact.setUnreadMsgCount("0");
		mzsContact.save();
	}

}
