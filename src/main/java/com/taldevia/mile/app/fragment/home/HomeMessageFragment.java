/*
 * Shows the user's message list, filled from MesMsgManager.getHomeMsgAllContact and drawn by
 * MyMessageListAdapter. The view is built in onCreateFragmentContainer, listener() attaches click
 * handlers and a connection listener in onActivityCreated, and onResume loads the list while it is
 * empty. Rows 0 to 4 open fixed screens (invites, visitors, comments, then gift or system messages
 * depending on MesUser.getIsGirl), and other rows go to startToTalk. The action bar title follows
 * the chat connection state.
 */
package com.taldevia.mile.app.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.taldevia.mile.app.activity.CommentMessageActivity;
import com.taldevia.mile.app.activity.GiftMessageActivity;
import com.taldevia.mile.app.activity.SystemMessageActivity;
import com.taldevia.mile.app.activity.TalkInviteActivity;
import com.taldevia.mile.app.activity.VisitActivity;
import com.taldevia.mile.app.adapter.MyMessageListAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesContact;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import java.util.ArrayList;

public class HomeMessageFragment extends BaseFragment{
	

	private ListView msgListView;

	private OFActionBar actionBar;

	private MyMessageListAdapter messageAdapter;
	/**
	 * Replaced as a whole on each refresh; a row's list position is also its index here, which
	 * onItemClick relies on.
	 */
	ArrayList<MesContact> totalMsgs = new ArrayList<MesContact>();
	/**
	 * Shared by every getInstance call, so the same fragment object is returned until the class is
	 * unloaded.
	 */
	private static HomeMessageFragment homeMessageFragment;
	
	public static HomeMessageFragment getInstance(){
		if (homeMessageFragment == null) {
			homeMessageFragment = new HomeMessageFragment();
		}
		return homeMessageFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listener();
	}
	
	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_message, null);
		init(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Created here or in refreshMsgData, whichever runs first; both paths check for null.
		if (messageAdapter == null) {
			messageAdapter = new MyMessageListAdapter(getActivity());
		}
		// Loading happens only while no rows are held, so coming back to a filled list does not
		// reload it here.
		if (totalMsgs.size() == 0) {
			msgListView.setAdapter(messageAdapter);
			refreshMsgData();
		}
	}
	
	private void init(View view) {
		this.actionBar = (OFActionBar) findView(view, R.id.actionBar);
		this.msgListView = (ListView) findView(view, R.id.msgListView);
		this.actionBar.getLeftBtn().setVisibility(View.GONE);
		this.actionBar.setTitles("我的消息");
	}

	public void refreshMsgData(){
		try {
			// Posting to the UI thread lets callers on any thread refresh the list. A null
			// getActivity() throws inside the try, and the exception is only printed.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The cast requires the manager to return an ArrayList; any other List type
					// would throw ClassCastException.
					totalMsgs = (ArrayList<MesContact>) MesMsgManager.getInstance().getHomeMsgAllContact();
					if (messageAdapter == null) {
						messageAdapter = new MyMessageListAdapter(getActivity());
						msgListView.setAdapter(messageAdapter);
					}
					messageAdapter.setDataSource(totalMsgs);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void listener(){
		MesMsgManager.getInstance().setConnectionListener(new MyConnectionListener());
		
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int curPos, long id) {
				MesContact msg = totalMsgs.get(curPos);
				
				// The row position picks the target screen. For a non-girl user, row 3 opens
				// system messages and row 4 already counts as a private chat.
				switch (curPos) {
					case 0:{// 邀请列表
						if(msg != null){
			            	// The unread count is reset as the string "0" and saved, then the same
			            	// list is handed back to the adapter so the badge redraws before the
			            	// screen opens.
			            	msg.setUnreadMsgCount("0");
			            	msg.save();
			            }
			            messageAdapter.setDataSource(totalMsgs);
			            
			            Intent intent = new Intent(getActivity(),TalkInviteActivity.class);
						getActivity().startActivity(intent);
					}break;
					case 1:{// 来访者列表
		            	if(msg != null){
		            		msg.setUnreadMsgCount("0");
		            		msg.save();
		            	}
		            	messageAdapter.setDataSource(totalMsgs);
		            	
		            	Intent intent = new Intent(getActivity(),VisitActivity.class);
						getActivity().startActivity(intent);
					}break;
					case 2:{// 评论列表
		            	if(msg != null){
		            		msg.setUnreadMsgCount("0");
		            		msg.save();
		            	}
		            	messageAdapter.setDataSource(totalMsgs);
		            	
		            	Intent intent = new Intent(getActivity(),CommentMessageActivity.class);
						getActivity().startActivity(intent);
					}break;
					case 3:{// 系统/礼物消息
		            	if(MesUser.getInstance().getIsGirl()){
		            		if(msg != null){
			            		msg.setUnreadMsgCount("0");
			            		msg.save();
			            	}
			            	messageAdapter.setDataSource(totalMsgs);
			            	
			            	Intent intent = new Intent(getActivity(),GiftMessageActivity.class);
							getActivity().startActivity(intent);
		            	}else {
		            		msg.setUnreadMsgCount("0");
		            		msg.save();
		            		messageAdapter.setDataSource(totalMsgs);
		            		
		            		Intent intent = new Intent(getActivity(),SystemMessageActivity.class);
							getActivity().startActivity(intent);
						}
					}break;
					case 4:{// 系统消息
						if(MesUser.getInstance().getIsGirl()){
							if(msg != null){
			            		msg.setUnreadMsgCount("0");
			            		msg.save();
			            	}
			            	messageAdapter.setDataSource(totalMsgs);
			            	
			            	Intent intent = new Intent(getActivity(),SystemMessageActivity.class);
							getActivity().startActivity(intent);
						}else{
							startToTalk(msg);
						}
					}break;
					default:{// 私信列表
						startToTalk(msg);						
					}break;
				}
			}
		});
		msgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				// Returning true consumes the long press, so no click follows it; nothing else
				// happens.
				return true;
			}
		});
	}
	
	/**
	 * 删除某个对话
	 */
	@SuppressWarnings("unused")
	private void showAlert(final MesContact dataContent){
		// On confirm, the conversation is deleted from EMChatManager by the contact's uid, the
		// local record is deleted, the list is reloaded, and a refresh broadcast is sent.
		final PromptDialog dialog = new PromptDialog(getActivity(), "提示", "是否删除该对话？");
		dialog.setCancelTitle("取消");
		dialog.setSureTitle("确定");
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();

				EMChatManager.getInstance().deleteConversation(dataContent.getUId());
				
				dataContent.delete();
				refreshMsgData();
				
				// 刷新HomeTabActivity
        		Intent intent1 = new Intent("REFRESH_UNREAD_ACTION_HOMETABACTIVITY");
	        	getActivity().sendBroadcast(intent1);
			}
		});
		dialog.show();
	}

	/**
	 * 私信
	 */
	private void startToTalk(MesContact msg){
		// Collects the contact's uid, name, header, level and star flag under the keys uid, name,
		// head, level and isStar.
		Bundle bundle = new Bundle();
		bundle.putString("uid", msg.getUId());
		bundle.putString("name", msg.getName());
		bundle.putString("head", msg.getHeader());
		bundle.putString("level", msg.getLevel());
		bundle.putBoolean("isStar", msg.getIsStar());
		
		// 将该会话顶置
		ChatUtils.getInstance(getActivity()).pushTopPrivate(msg.getUId(),msg.getName(),msg.getHeader(),msg.getLevel(),msg.getIsStar());
		
		// Only redraws the rows from the current totalMsgs; it does not fetch them again from
		// MesMsgManager.
		messageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each callback sets the title directly: the plain title when connected or reconnected, and a
	 * status text while disconnected or connecting.
	 */
	private class MyConnectionListener implements ConnectionListener {
		@Override
		public void onConnected() {
			actionBar.setTitles("我的消息");
		}

		@Override
		public void onDisConnected(String errorString) {
			actionBar.setTitles("我的消息（未连接）");
		}

		@Override
		public void onReConnected() {
			actionBar.setTitles("我的消息");
		}

		@Override
		public void onReConnecting() {
			actionBar.setTitles("重新连接中...");
		}

		@Override
		public void onConnecting(String progress) {
			actionBar.setTitles("连接中...");
		}
	}
}
