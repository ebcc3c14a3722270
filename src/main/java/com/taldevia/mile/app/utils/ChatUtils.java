/*
 * Routes the current user into a private chat or a chat room with another user. Paid chats go
 * through a server check and then a purchase or top-up prompt. The class also builds outgoing chat
 * text messages and keeps small per-user flags in preferences. One shared instance holds the last
 * target's uid, name, head, level and star flag. It also holds a static activity reference that
 * each getInstance call replaces, so screens and dialogs open from whichever activity called last.
 * The chat-entry methods end by starting an activity, while the static helpers read and write
 * preference keys built from uids.
 */
package com.taldevia.mile.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.activity.ChatRoomFragmentActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.TalkInviteActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.BuyPrivateChatWindow;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.CheckCanTalkReq;
import com.taldevia.mile.app.entity.request.TalkInviteReq;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.BuyChatResp;
import com.taldevia.mile.app.entity.response.CheckCanTalkResp;

import java.util.Calendar;
import java.util.Date;

public class ChatUtils {
	private static ChatUtils instance;
	/**
	 * Replaced on every getInstance call; the network callbacks below read it when they fire, not
	 * when the request was made.
	 */
	private static Activity mActivity;
	private PromptDialog buyDialog;
	private String uid,name,head,level,roomId;
	private boolean isStar;
	/**
	 * Request code passed to startActivityForResult when a chat room opens, so the calling
	 * activity can recognise that result.
	 */
	private static final int LOGOUT_RESULTCODE = 1000;
	
	/**
	 * Creates the instance only on the first call, but rebinds the shared activity on every call.
	 */
	public static ChatUtils getInstance(Activity activity){
		if(instance == null){
			instance = new ChatUtils(); 
		}
		mActivity = activity;
		return instance;
	}
	
	/**
	 * Opens a private chat with the given user. A non-star target opens the chat screen directly.
	 * A star target first asks the server whether chatting is allowed.
	 */
	public void pushTopPrivate(final String uid,final String name,final String head,final String level,final boolean isStar) {
		// Stored in the shared fields, although the callbacks below capture and use the final
		// parameters of the same names.
		this.uid = uid;
		this.name = name;
		this.head = head;
		this.level = level;
		this.isStar = isStar;
		if(!isStar) {
			Intent intent = new Intent(mActivity,ChatPrivateDetailActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("name", name);
			intent.putExtra("head", head);
			intent.putExtra("level", level);
			intent.putExtra("isStar", isStar);
			mActivity.startActivity(intent);
		}else{
			// Shown before the request and stopped in both onSuccess and onFailure.
			Utils.startProgressDialog(mActivity);
			MesHttpManager.getInstance().doGet(
					mActivity,
					"http://api.chatapp.example:9080/mesapi/user/canchat", 
					new CheckCanTalkReq(uid),
					CheckCanTalkResp.class, new OnTaskListener() {
						@Override
						public void onSuccess(BaseResponse resp) {
							super.onSuccess(resp);
							Utils.stopProgressDialog();
							final CheckCanTalkResp canTalkResp = (CheckCanTalkResp) resp;
							// Flag 1 means chatting is already allowed and the chat opens at once;
							// flag 0 means it must be paid for; any other flag value starts
							// nothing.
							if(canTalkResp.data.chat.flag == 1) {
								Intent intent = new Intent(mActivity,ChatPrivateDetailActivity.class);
								intent.putExtra("uid", uid);
								intent.putExtra("name", name);
								intent.putExtra("head", head);
								intent.putExtra("level", level);
								intent.putExtra("isStar", isStar);
								mActivity.startActivity(intent);
							}else if(canTalkResp.data.chat.flag == 0){
								// Compares the current user's balance with the price from the
								// reply.
								int money = MesUser.getInstance().getMoney();
								int buyMoney = canTalkResp.data.chat.buymibi;
								// Example: a balance of 30 against a price of 50 shows a shortfall
								// of 20; the sure button opens the task centre and the cancel
								// button opens recharge.
								if(money < buyMoney) {	//蜜币不足
									PromptDialog dialog = new PromptDialog(
											mActivity, "蜜币不足啦", "您的蜜币余额不足，还差" + (buyMoney - money) + "蜜币。");
									dialog.setSureTitle("免费蜜币");
									dialog.setCancelTitle("立即充值");
									dialog.setSureListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Utils.openActivity(mActivity, TaskCenterActivity.class);
										}
									});
									dialog.setCancelListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Utils.openActivity(mActivity, RechargeFeeActivity.class);
										}
									});
									dialog.show();
								}else {	//蜜币足够   购买私聊次数
									// With enough balance, a purchase window for this uid is built
									// on a fresh View and given the server reply. Only a
									// successful buy opens the chat, and it passes the purchase
									// reply's sendmsg along as an extra. buyFalse does nothing
									// here.
									final BuyPrivateChatWindow buyPrivateChatWindow = new BuyPrivateChatWindow(
											mActivity, new View(mActivity), uid);
									buyPrivateChatWindow.setCheckCanTalkResp(canTalkResp);
									buyPrivateChatWindow.show();
									buyPrivateChatWindow.setBuyPrivateResultListener(new BuyPrivateChatWindow.BuyPrivateResultListener() {
										@Override
										public void buySuc(BuyChatResp buyChatResp) {
											buyPrivateChatWindow.close();
											Intent intent = new Intent(mActivity,ChatPrivateDetailActivity.class);
											intent.putExtra("uid", uid);
											intent.putExtra("name", name);
											intent.putExtra("head", head);
											intent.putExtra("level", level);
											intent.putExtra("isStar", isStar);
											intent.putExtra("sendmsg", buyChatResp.data.sendmsg);
											mActivity.startActivity(intent);
										}
										@Override
										public void buyFalse() {
											
										}
									});
								}
							}
						}
						
						@Override
						public void onFailure(int errorCode, String msg) {
							// On failure only the progress dialog is dismissed and no screen
							// opens.
							super.onFailure(errorCode, msg);
							Utils.stopProgressDialog();
						}
					});
		}
	}
	/**
	 * Enters a chat with the given user, where non-star targets go straight to private chat. For
	 * star targets, a room id cached in preferences is reused to open the chat room without a
	 * request. Otherwise the server check decides between the returned room, the invite screen,
	 * private chat, or the pay-or-top-up flow.
	 */
	public void startChat(final String uid,final String name,final String head,final String level,final boolean isStar) {
		this.uid = uid;
		this.name = name;
		this.head = head;
		this.level = level;
		this.isStar = isStar;
		// Created on the calling thread, so the delayed dismissals below run on that thread's
		// Looper; the no-argument Handler constructor needs a thread that has one, such as the UI
		// thread.
		final Handler handler = new Handler();
		if(!isStar) {
			Intent intent = new Intent(mActivity,ChatPrivateDetailActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("name", name);
			intent.putExtra("head", head);
			intent.putExtra("level", level);
			intent.putExtra("isStar", isStar);
			mActivity.startActivity(intent);
		}else{
			// For uid 42 the key read here is "42roomid", the same key saved when the server
			// returns a room.
			roomId = PreUtil.getStrByName(uid+"roomid");
			if(AndroidUtils.isStringEmpty(roomId)) {
				Utils.startProgressDialog(mActivity);
				//点击房间立即进行进房操作		
				MesHttpManager.getInstance().doGet(
						mActivity,
						"http://api.chatapp.example:9080/mesapi/user/canchat", 
						new CheckCanTalkReq(uid),
						CheckCanTalkResp.class, new OnTaskListener() {
							@Override
							public void onSuccess(BaseResponse resp) {
								super.onSuccess(resp);
								Utils.stopProgressDialog();
								final CheckCanTalkResp canTalkResp = (CheckCanTalkResp) resp;
								// A non-empty chatroom in the reply is cached under the uid key,
								// so the next call skips this request, and then the room opens for
								// a result.
								if(!AndroidUtils.isStringEmpty(canTalkResp.data.chatroom)) {
									roomId = canTalkResp.data.chatroom;
									PreUtil.save(uid+"roomid", canTalkResp.data.chatroom);
									Intent intents = new Intent();
									intents.setClass(mActivity, ChatRoomFragmentActivity.class);
									intents.putExtra("uid", uid);
									intents.putExtra("name", name);
									intents.putExtra("roomId", roomId);
									intents.putExtra("head", head);
									intents.putExtra("level", level);
									intents.putExtra("isStar", isStar);
									mActivity.startActivityForResult(intents,LOGOUT_RESULTCODE);
								}else {
									// When the target is the current user and getIsGirl is true,
									// the invite screen opens instead of any chat.
									if(uid.equals(MesUser.getInstance().getUid()) && MesUser.getInstance().getIsGirl()) {
										Intent intent = new Intent(mActivity,TalkInviteActivity.class);
										mActivity.startActivity(intent);
									}else {
										if(canTalkResp.data.chat.flag == 1) {
											Intent intent = new Intent(mActivity,ChatPrivateDetailActivity.class);
											intent.putExtra("uid", uid);
											intent.putExtra("name", name);
											intent.putExtra("head", head);
											intent.putExtra("level", level);
											intent.putExtra("isStar", isStar);
											mActivity.startActivity(intent);
										}else if(canTalkResp.data.chat.flag == 0){
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													Utils.stopProgressDialog();
												}
											}, 3000);
											// Same balance check and dialogs as in pushTopPrivate.
											int money = MesUser.getInstance().getMoney();
											int buyMoney = canTalkResp.data.chat.buymibi;
											if(money < buyMoney) {	//蜜币不足
												PromptDialog dialog = new PromptDialog(
														mActivity, "蜜币不足啦", "您的蜜币余额不足，还差" + (buyMoney - money) + "蜜币。");
												dialog.setSureTitle("免费蜜币");
												dialog.setCancelTitle("立即充值");
												dialog.setSureListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Utils.openActivity(mActivity, TaskCenterActivity.class);
													}
												});
												dialog.setCancelListener(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
														Utils.openActivity(mActivity, RechargeFeeActivity.class);
													}
												});
												dialog.show();
											}else {	//蜜币足够   购买私聊次数
												final BuyPrivateChatWindow buyPrivateChatWindow = new BuyPrivateChatWindow(
														mActivity, new View(mActivity), uid);
												buyPrivateChatWindow.setCheckCanTalkResp(canTalkResp);
												buyPrivateChatWindow.show();
												buyPrivateChatWindow.setBuyPrivateResultListener(new BuyPrivateChatWindow.BuyPrivateResultListener() {
													@Override
													public void buySuc(BuyChatResp buyChatResp) {
														buyPrivateChatWindow.close();
														Intent intent = new Intent(mActivity,ChatPrivateDetailActivity.class);
														intent.putExtra("uid", uid);
														intent.putExtra("name", name);
														intent.putExtra("head", head);
														intent.putExtra("level", level);
														intent.putExtra("isStar", isStar);
														intent.putExtra("sendmsg", buyChatResp.data.sendmsg);
														mActivity.startActivity(intent);
													}
													@Override
													public void buyFalse() {
														
													}
												});
											}
										}
									}
								}
								
							}
							
							@Override
							public void onFailure(int errorCode, String msg) {
								super.onFailure(errorCode, msg);
								Utils.stopProgressDialog();
							}
						});
			}else {
				// With a cached room id, the room opens for a result without a network call, and
				// the handler dismisses the progress dialog 3000 ms later.
				Utils.startProgressDialog(mActivity);
				Intent intents = new Intent();
				intents.setClass(mActivity, ChatRoomFragmentActivity.class);
				intents.putExtra("uid", uid);
				intents.putExtra("name", name);
				intents.putExtra("roomId", roomId);
				intents.putExtra("level", level);
				intents.putExtra("head", head);
				intents.putExtra("isStar", isStar);
				mActivity.startActivityForResult(intents,LOGOUT_RESULTCODE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Utils.stopProgressDialog();
					}
				}, 3000);
			}
			
		}
	}
	
	//若女主主动邀聊
	public void invitePeopleToTalk() {
		// Only a girl account with a non-zero level posts the chat invite for its own uid. Beyond
		// the listener's base handling, this method adds nothing on success or failure.
		if(MesUser.getInstance().getIsGirl() && MesUser.getInstance().getLevel() != 0) {
			MesHttpManager.getInstance().doPost(
					mActivity,
					"http://api.chatapp.example:9080/mesapi/star/chat", 
					new TalkInviteReq(MesUser.getInstance().getUid()), 
					BaseResponse.class, new OnTaskListener() {
						@Override
						public void onSuccess(BaseResponse resp) {
							super.onSuccess(resp);
							if(resp.code.equals("200")) {
								
							}
						}
						
						@Override
						public void onFailure(int errorCode, String msg) {
							super.onFailure(errorCode, msg);
							
						}
					});
		}
	}
	
	/**
	 * 
	 * @param targetName 目标名称
	 * @param type 类型 private群组
	 * @param file1 耗蜜币文字
	 * @param file2 价格
	 * @param sendUid 接受者uid
	 * @param content 信息体
	 */
	public EMMessage getSendMessage(String targetName,String targetPic,String type,String file1,String file2,String sendUid,String content,String name,EMMessage.ChatType msgType) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		try {
			message.setChatType(msgType);
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// Sets the receiver id the message is addressed to.
			message.setReceipt(sendUid);
			message.setAttribute("user_pic", MesUser.getInstance().getUserHead());
			message.setAttribute("name",name);
			message.setAttribute("type", type);
			message.setAttribute("file1", file1);
			message.setAttribute("file2", file2);
			message.setAttribute("uid",MesUser.getInstance().getUid());
			message.setAttribute("targetName", targetName);
			message.setAttribute("targetPic", targetPic);
			message.setAttribute("local","true");
			message.setAttribute("level", MesUser.getInstance().getLevel());
			message.setAttribute("isStar", MesUser.getInstance().getIsGirl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * Compares only the calendar year, month and day of both dates in the default time zone,
	 * ignoring the time of day; 23:59 and 00:01 on the next day give false.
	 */
	public static boolean areSameDay(Date dateA,Date dateB) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(dateA);
        
        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(dateB);
        
        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
          && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
          && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
   }
	
	/**
	 * Stores the current time in milliseconds under uid plus "_beKickTime", the key isTimeReady
	 * reads.
	 */
	public static void saveKickTime(String uid) {
		PreUtil.save(uid+"_beKickTime", System.currentTimeMillis());
	}
	
	/**
	 * True once more than 600000 ms have passed since the time saved by saveKickTime. Example:
	 * saved at 1,000,000, a check at 1,600,000 gives false and one at 1,600,001 gives true.
	 */
	public static boolean isTimeReady(String uid) {
		long time = PreUtil.getLongByName(uid+"_beKickTime");
		long now = System.currentTimeMillis();
		if (now - time > 600000) { // 据上次被踢超过10分钟
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Keys combine the current user's uid, "_black_" and the target uid, so each logged-in account
	 * keeps its own flags; getBlackPeople reads the same key.
	 */
	public static void saveBlackPeople(String targetUid,boolean rs) {
		PreUtil.save(MesUser.getInstance().getUid()+"_black_"+targetUid, rs);
	}
	
	public static boolean getBlackPeople(String targetUid) {
		return PreUtil.getBoolByName(MesUser.getInstance().getUid()+"_black_"+targetUid);
	}
}
