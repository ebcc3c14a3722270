/*
 * Shows the members of one chat group, leaving out the member whose uid equals starId. A tap opens
 * that member's profile, and a long press lets the room's star remove the member if that star is a
 * girl. The member uids come from the EaseMob group server on every resume, on a REFRESH_PEOPLE
 * broadcast and after each kick. They are then turned into user info through UserUtils and handed
 * to ChatPeopleAdapter. The arguments must hold roomId, name and uid before the view is built.
 * onDestroy unregisters the receiver that initData registered and clears the static instance.
 */
package com.taldevia.mile.app.fragment.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MesUserProActivity;
import com.taldevia.mile.app.adapter.ChatPeopleAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

public class ChatPeopleFragment extends BaseFragment {
    private static final String REFRESH_KICK_SYS = "kick_sys";
    private static final String TAG = "ChatPeopleFragment";
    private Activity mActivity;
    private static final String REFRESH_PEOPLE="refresh_prople";
    private static final String GETPEOPLE="getPeople";
    private ListView exListView;	
    /**
     * Shared instance handed out by getInstance. onDestroy sets it back to null, so the next
     * getInstance call builds a new fragment.
     */
    public static ChatPeopleFragment instance = null;
    private ChatPeopleAdapter adapter;
    private String roomId;
    private NewPeopleBroadcastReceiver receiver;
    private String starId;
    private String starName;;
    public static ChatPeopleFragment getInstance(){
        if(instance == null){
            instance = new ChatPeopleFragment();
        }
        return instance;
    } 
    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }
	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_people, null);
		// getArguments() must not be null here. roomId is the group id used by every server
		// lookup. starId is both the uid left out of the list and the uid the current user must
		// match to kick.
		roomId=getArguments().getString("roomId");
		starName = getArguments().getString("name");
		starId=getArguments().getString("uid");
		Log.e(TAG, "roomId:"+roomId);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before setLisener, because the listeners are attached to exListView.
		// The list is found through the activity, not through the inflated view, so the layout
		// must already be attached.
		initView();
		initData();
		setLisener();
	}
	
	private void initView() {
		exListView=(ListView) mActivity.findViewById(R.id.chat_people_elistview);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the group from the server and builds a new adapter, so the list is
		// fresh whenever the fragment comes back.
		getRoomGuestList();
	}
	private void initData() {
		receiver=new NewPeopleBroadcastReceiver();
		IntentFilter filter=new IntentFilter(REFRESH_PEOPLE);
		mActivity.registerReceiver(receiver, filter);
	}
	/**
	 * Refreshes the list when REFRESH_PEOPLE is broadcast. Unlike getRoomGuestList, it keeps the
	 * current adapter and only replaces its data.
	 */
	private class NewPeopleBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "收到广播");
			if (REFRESH_PEOPLE.equals(intent.getAction())) {
				EMGroup group = null;
				try {
					// If the server call throws, group stays null and this refresh is skipped.
					group = EMGroupManager.getInstance().getGroupFromServer(roomId);
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}
				if (group == null) {
					return;
				}
				List<String> uids = group.getMembers();
				List<String> list = new ArrayList<String>();
				// For example, with members [s, a, b] and starId s, list becomes [a, b].
				for (int i = 0; i < uids.size(); i++) {
					String tmpUid = (String) uids.get(i);
					if (!tmpUid.equals(starId)) {
						list.add(tmpUid);
					}
				}
				// The progress dialog is closed in both onSuccess and onFailure.
				Utils.startProgressDialog(getActivity());
				UserUtils.getUserInfoListNoProgress(getActivity(), list,
						new OnTaskListener() {

							@Override
							public void onSuccess(final BaseResponse resp) {
								super.onSuccess(resp);
								UserInfoListResp userInfoList=(UserInfoListResp) resp;
								adapter.setData(userInfoList);
								Utils.stopProgressDialog();
							}

							@Override
							public void onFailure(int code, String msg) {
								super.onFailure(code, msg);
								Utils.stopProgressDialog();
							}
						});
			}			
		}
	}
	private void setLisener() {
		exListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					final int i, long id) {
				// The kick dialog appears only when the signed-in user is this room's star and
				// getIsGirl() is true. In every case the method returns true, which consumes the
				// long press so no item click follows it.
				if(MesUser.getInstance().getUid().equals(starId)&&MesUser.getInstance().getIsGirl()){
					final PromptDialog dialog = new PromptDialog(getActivity(), "提示", "是否踢Ta出去？");
					dialog.setCancelTitle("取消");
					dialog.setSureTitle("确定");
					dialog.setSureListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							try {
								// the user is removed from the group, then the list is read again
								EMGroupManager.getInstance().removeUserFromGroup(roomId, adapter.getUid(i));
								getRoomGuestList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					dialog.show();
				}

				return true;
			}
		});
		exListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				
				final String uid = adapter.getUid(position);
				// Prefixing "" turns a null uid into the string "null", so equals cannot throw.
				// Tapping your own row does nothing.
				if (("" + uid).equals(MesUser.getInstance().getUid())) {
					return;
				}
				// The cached profile is used when present. On a cache miss, the profile is fetched
				// without a loading dialog and the same role-based navigation runs in the
				// callback, followed by an early return.
				UserProfileResp userProfileResp = CacheUtils.getInstance(getActivity()).getUserProfileRespData(uid);
				if (userProfileResp == null) {
					UserUtils.getUserProfileWithoutLoading(getActivity(), uid, new OnTaskListener() {

						@Override
						public void onSuccess(BaseResponse resp) {
							super.onSuccess(resp);
							UserProfileResp userData = (UserProfileResp) resp;
							// Role "STAR" opens MesStarProActivity with starId and starName. Any
							// other role opens MesUserProActivity with userId and userName.
							if (userData.data.role.equals("STAR")) {
								Intent i = new Intent();
								i.putExtra("starId", userData.data.userid);
								i.putExtra("starName", userData.data.starBasicInfor.girl_nname);
								i.setClass(activity, MesStarProActivity.class);
								activity.startActivity(i);
							}else{
								Intent i = new Intent();
								i.putExtra("userId", userData.data.userid);
								i.putExtra("userName", userData.data.info.nickname);
								i.setClass(mActivity, MesUserProActivity.class);
								startActivity(i);
							}
						}

						@Override
						public void onFailure(int code, String msg) {
							super.onFailure(code, msg);
						}
					});
					return;
				}
				if (userProfileResp.data.role.equals("STAR")) {
					Intent i = new Intent();
					i.putExtra("starId", userProfileResp.data.userid);
					i.putExtra("starName", userProfileResp.data.starBasicInfor.girl_nname);
					i.setClass(activity, MesStarProActivity.class);
					activity.startActivity(i);
				}else{
					Intent i = new Intent();
					i.putExtra("userId", userProfileResp.data.userid);
					i.putExtra("userName", userProfileResp.data.info.nickname);
					i.setClass(mActivity, MesUserProActivity.class);
					startActivity(i);
				}
				
			}
		});
	}

	/**
	 * Reads the group members, leaves out starId, and puts a new adapter in place before the user
	 * info arrives. That adapter then gets its data from the callback. If the lookup throws or
	 * returns null, the current list is left as it is.
	 */
	private void getRoomGuestList(){
		EMGroup group = null;
		try {
			group = EMGroupManager.getInstance().getGroupFromServer(roomId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		// As in the receiver, a failed server lookup leaves the list as it is.
		if (group == null) {
			return;
		}
		List<String> uids = group.getMembers();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < uids.size(); i++) {
			String tmpUid = (String) uids.get(i);
			if(!tmpUid.equals(starId))
				list.add(tmpUid);
		}
		adapter=new ChatPeopleAdapter(mActivity);
		exListView.setAdapter(adapter);
		Utils.startProgressDialog(getActivity());
		UserUtils.getUserInfoListNoProgress(getActivity(), list, new OnTaskListener() {

				@Override
				public void onSuccess(final BaseResponse resp) {
					super.onSuccess(resp);
					UserInfoListResp userInfoList=(UserInfoListResp) resp;
					adapter.setData(userInfoList);
					Utils.stopProgressDialog();
				}

				@Override
				public void onFailure(int code, String msg) {
					super.onFailure(code, msg);
					Utils.stopProgressDialog();
				}
			});
	}
	@Override
	public void onDestroy() {
		// Undoes the registration made in initData, and clears instance so getInstance builds a
		// new fragment afterwards.
		mActivity.unregisterReceiver(receiver);
		instance = null;
		super.onDestroy();
	}
}
