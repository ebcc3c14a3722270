/*
 * Runs a chat room on EaseMob group chat: it reads the room id and the owner's identity from the
 * launching intent, joins the public group, and shows one of three bottom tabs (public chat,
 * private chat, audience) as fragments in one container. getInstanceByIndex builds each tab
 * fragment once and caches it, and switchFragment hides and shows them, with mContentFragment
 * tracking the visible one. A broadcast receiver registered in initRoom sends incoming messages by
 * chat type to the public, video or private adapters. Group events, disconnection and activity
 * results (cropped pictures, chosen videos) become label updates, finishes, or PIC_BROADCAST and
 * VIDEO_BROADCAST intents. The hooks depend on the order init, data, listener: data uses views
 * found in init, and listener uses the video adapter made in data.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.taldevia.mile.app.adapter.ChatPrivateAdapter;
import com.taldevia.mile.app.adapter.ChatPublicAdapter;
import com.taldevia.mile.app.adapter.ChatVideoAdapter;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.dialog.BuyPrivateChatWindow;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.CheckCanTalkReq;
import com.taldevia.mile.app.entity.requestbean.M143Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.BuyChatResp;
import com.taldevia.mile.app.entity.response.CheckCanTalkResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.fragment.chat.ChatGiftFragment;
import com.taldevia.mile.app.fragment.chat.ChatPeopleFragment;
import com.taldevia.mile.app.fragment.chat.ChatPrivateFragment;
import com.taldevia.mile.app.fragment.chat.ChatPrivateGirlFragment;
import com.taldevia.mile.app.fragment.chat.ChatPublicFragment;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.ChatCombineUtils;
import com.taldevia.mile.app.utils.ChatConversationUtil;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.MagicFileChooser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.app.wediget.freshlistview.XListView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 聊天室
 */
public class ChatRoomFragmentActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener, ConnectionListener {

	private static final String TAG = "ChatRoomFragmentActivity";
	/**
	 * Result code set in onDestroy, after the back button has already set RESULT_OK with the room
	 * id.
	 */
	private static final int LOGOUT_RESULTCODE = 1000;
	private FragmentManager fragmentManager;

	private RadioGroup chatRadioGroup; // 聊天底部按钮
	private RadioButton chatButtonOne; // 聊天底部按钮一
	private RadioButton chatButtonTwo; // 聊天底部按钮2
	private RadioButton chatButtonThree; // 聊天底部按钮3

	private DisplayImageOptions imageOptions;

	private NewMessageBroadcastReceiver receiver;
	/**
	 * Holds the id of the checked tab button. It starts at chat_one, so data() shows the public
	 * tab first, and the tab listener compares it with each new id so that re-checking the current
	 * tab does nothing.
	 */
	private int currentView = R.id.chat_one; // 当前选中页面
	/**
	 * A single underline drawable shared by the three tab buttons; the code moves it to whichever
	 * button is selected and clears it on the other two.
	 */
	private Drawable radioBtnBottomDraw; // 底部radiobutton样式

	/**
	 * Used both as the EaseMob group id and as the target that group messages must match to count
	 * as this room's.
	 */
	private String roomId; // 环信房间ID
	/**
	 * Id of the room's owner from the intent. When it equals the logged-in user's id, the viewer
	 * owns the room, which changes private-tab access, message blocking and group exit.
	 */
	private String uid; // 用户ID
	private String name; // 用户名字
	private String head;
	private String level;
	private boolean isStar;
	private XListView xListView;
	private Fragment fragment = null;
	private ChatGiftFragment giftFragment = null;
	/**
	 * True only while the gift fragment is attached. dismissSendGiftWindow and onKeyDown check it
	 * before removing that fragment.
	 */
	private boolean isShowFragment;
	/**
	 * Last unread private-message count read for the owner's conversation; it is shown in the
	 * private tab label only when greater than zero.
	 */
	private int chatPrivateCount;

	private ChatVideoAdapter videoAdapter;

	private ChatPublicAdapter chatPublicAdapter;
	private ChatPrivateAdapter privateAdapter;
	private MagicFileChooser magicFileChooser;
	private GroupChangeListener groupChangeListener;
	/**
	 * Group fetched by initRoom, which uses it to decide whether joining is allowed.
	 */
	EMGroup emGroup = null;

	ChatPrivateFragment chatPrivateFragment;
	ChatPrivateGirlFragment chatPrivateGirlFragment;
	ChatPeopleFragment chatPeopleFragment;
	ChatPublicFragment chatPublicFragment;
	/**
	 * The fragment currently visible in the chat container; switchFragment hides it before showing
	 * the next one.
	 */
	Fragment mContentFragment;
	/**
	 * Action broadcast with the big and small paths of a cropped picture.
	 */
	public static final String PIC_BROADCAST = "pic_broadcast";
	/**
	 * Action broadcast with a video path and its thumbnail path, sent either from request code 20
	 * results or from a chosen file that passes the checks.
	 */
	public static final String VIDEO_BROADCAST = "video_broadcast";
	/**
	 * Same string as the gift action that initRoom adds to the receiver's filter as a literal.
	 */
	public static final String INTENT_TO_GIFT = "intent_to_gift";

	/**
	 * Request code that beginCrop starts the crop screen with and that onActivityResult checks for
	 * the crop result.
	 */
	public static final int CROP_DATA = 10;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		try {

			// The extras are read and the owner is saved as a contact before the layout is set, so
			// the fields already hold values when later setup runs.
			this.uid = getIntent().getStringExtra("uid");
			this.name = getIntent().getStringExtra("name");
			this.roomId = getIntent().getStringExtra("roomId");
			this.head = getIntent().getStringExtra("head");
			this.level = getIntent().getStringExtra("level");
			this.isStar = getIntent().getBooleanExtra("isStar", false);
			MesMsgManager.getInstance().saveContact(uid, name, head, "",
					level, isStar);
			setContentView(R.layout.activity_chat_room);
			// setContentView comes before super.onCreate, so the layout already exists when the
			// base class's onCreate runs.
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * TargetApi covers View.setAlpha(float), which exists from API 11.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void init() {
		this.fragmentManager = this.getSupportFragmentManager();

		chatRadioGroup = (RadioGroup) findView(R.id.chat_radiogroup);
		chatButtonOne = (RadioButton) findView(R.id.chat_one);
		chatButtonTwo = (RadioButton) findView(R.id.chat_two);
		chatButtonThree = (RadioButton) findView(R.id.chat_three);
		magicFileChooser = new MagicFileChooser(this);
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_640)
				.showImageForEmptyUri(R.drawable.loading_640_640)
				.cacheInMemory(false).cacheOnDisk(true).build();
		xListView = (XListView) findView(R.id.chat_xlistview);
		// Each tab button gets a third of the screen width by integer division: 1080 px gives 360
		// px each, and 1081 px still gives 360.
		int wit = Utils.getScreenWidth(this);
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) chatButtonOne
				.getLayoutParams();
		l.width = wit / 3;
		chatButtonOne.setLayoutParams(l);
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) chatButtonTwo
				.getLayoutParams();
		ll.width = wit / 3;
		chatButtonTwo.setLayoutParams(ll);
		LinearLayout.LayoutParams lll = (LinearLayout.LayoutParams) chatButtonThree
				.getLayoutParams();
		lll.width = wit / 3;
		chatButtonThree.setLayoutParams(lll);
		radioBtnBottomDraw = getResources().getDrawable(
				R.drawable.text_down_line);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
		// the underline would not show. Only button one gets it, to match the starting value of
		// currentView.
		radioBtnBottomDraw.setBounds(0, 0, radioBtnBottomDraw
				.getMinimumWidth(), radioBtnBottomDraw.getMinimumHeight());
		chatButtonOne.setCompoundDrawables(null, null, null,
				radioBtnBottomDraw);

		// The owner's head image is shown at half opacity as the header background. It is cached
		// on disk only, and the loading image is used both as the placeholder and for an empty
		// uri.
		ImageView imgHeadBg = (ImageView) this.findViewById(R.id.imgHeadBg);
		imgHeadBg.setAlpha(0.5f);
		ImageLoader.getInstance().displayImage(head, imgHeadBg, imageOptions);

		// Girl users send an M143Req with "6" when the room opens; both callbacks are empty, so
		// the result is ignored. onDisConnected sends the same request with "2".
		if (MesUser.getInstance().getIsGirl()) {
			MesDataManager.getInstance().getData(this, new M143Req("6"),
					BaseResponseBean.class, new IBeanTaskListener() {
						@Override
						public void onFinish(BaseResponseBean bean) {
						}

						@Override
						public void onFailure(JSONObject jsonObj) {
						}
					});
		}

	}

	@Override
	protected void data() {
		// The private adapter is made here only for non-girl users. getInstanceByIndex creates it
		// later if the private tab needs it.
		chatPublicAdapter = new ChatPublicAdapter(this, roomId);
		videoAdapter = new ChatVideoAdapter(this, roomId, uid);
		if (!MesUser.getInstance().getIsGirl()) {
			privateAdapter = new ChatPrivateAdapter(this, uid);
		}

		// initRoom may call finish(), but this method keeps going and sets up the list and first
		// fragment anyway.
		initRoom();
		// Pull-to-refresh triggers onRefresh, which loads older video-list history; load-more is
		// off, so onLoadMore never has work.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAdapter(this.videoAdapter);

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The first fragment goes in with replace because the container is empty. mContentFragment
		// is set so that switchFragment has a fragment to hide on the first tab change.
		Fragment initFragment = getInstanceByIndex(currentView);
		fragmentTransaction.replace(R.id.chat_fragment, initFragment);
		fragmentTransaction.commitAllowingStateLoss();
		mContentFragment = initFragment;

	}

	@Override
	protected void listener() {

		mActionBar.setLeftBtnLitener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button returns the room id to the caller with RESULT_OK before
				// finishing.
				Intent intent = getIntent();
				intent.putExtra("roomId", roomId);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		chatRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, final int resId) {
				// resId is the newly checked button. Equal to currentView means the tab is already
				// showing, which also absorbs the re-entry caused when code below checks a button
				// programmatically.
				if (currentView != resId) {
					switch (radioGroup.getCheckedRadioButtonId()) {
					case R.id.chat_one:
						chatButtonOne.setCompoundDrawables(null, null, null,
								radioBtnBottomDraw);
						chatButtonTwo.setCompoundDrawables(null, null, null,
								null);
						chatButtonThree.setCompoundDrawables(null, null, null,
								null);

						dismissSendGiftWindow();
						currentView = resId;
						fragment = getInstanceByIndex(currentView);
						switchFragment(fragment);
						mContentFragment = fragment;

						break;
					case R.id.chat_two:

						// 若果是当前的用户 如果是女神
						if (uid.equals(MesUser.getInstance().getUid())
								&& MesUser.getInstance().getIsGirl()) {
							dismissSendGiftWindow();

							chatButtonOne.setCompoundDrawables(null, null,
									null, null);
							chatButtonTwo.setCompoundDrawables(null, null,
									null, radioBtnBottomDraw);
							chatButtonThree.setCompoundDrawables(null, null,
									null, null);
							currentView = resId;
							fragment = getInstanceByIndex(currentView);
							switchFragment(fragment);
							mContentFragment = fragment;
						} else {
							MesHttpManager
									.getInstance()
									.get(mActivity,
											"http://api.chatroom.example:9080/mesapi/user/canchat",
											new CheckCanTalkReq(uid),
											CheckCanTalkResp.class,
											new OnTaskListener() {
												@Override
												public void onSuccess(
														BaseResponse resp) {
													super.onSuccess(resp);
													CheckCanTalkResp checkCanTalkResp = (CheckCanTalkResp) resp;
													// flag 1 means private chat is already allowed, so
													// the tab switches at once.
													if (checkCanTalkResp.data.chat.flag == 1) {// 可以聊天
														dismissSendGiftWindow();

														chatButtonOne
																.setCompoundDrawables(
																		null,
																		null,
																		null,
																		null);
														chatButtonTwo
																.setCompoundDrawables(
																		null,
																		null,
																		null,
																		radioBtnBottomDraw);
														chatButtonThree
																.setCompoundDrawables(
																		null,
																		null,
																		null,
																		null);
														currentView = resId;
														fragment = getInstanceByIndex(currentView);
														switchFragment(fragment);
														mContentFragment = fragment;
													} else if (checkCanTalkResp.data.chat.flag == 0) {// 要购买
														// Checking button one fires this listener again.
														// currentView has not changed, so if the public tab
														// was showing this does nothing, but from the
														// audience tab it switches to the public tab. Any
														// flag other than 1 or 0 changes nothing here.
														chatButtonOne
																.setChecked(true);
														// 显示蜜币是否足够
														int money = MesUser
																.getInstance()
																.getMoney();
														int buymibi = checkCanTalkResp.data.chat.buymibi;
														// Shows the shortfall: a balance of 30 against a
														// price of 50 reports 20 missing. The sure button
														// opens the task center and the cancel button opens
														// recharge.
														if (money < buymibi) {
															PromptDialog promptDialog = new PromptDialog(
																	mActivity,
																	"蜜币不足啦",
																	"您的蜜币余额不足，还差"
																			+ (buymibi - money)
																			+ "蜜币。");
															promptDialog
																	.setSureTitle("免费蜜币");
															promptDialog
																	.setCancelTitle("立即充值");
															promptDialog
																	.setSureListener(new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View v) {
																			Utils.openActivity(
																					mActivity,
																					TaskCenterActivity.class);
																		}
																	});
															promptDialog
																	.setCancelListener(new View.OnClickListener() {

																		@Override
																		public void onClick(
																				View view) {
																			Utils.openActivity(
																					mActivity,
																					RechargeFeeActivity.class);
																		}
																	});
															promptDialog.show();
														} else {
															// 弹出对话框
															final BuyPrivateChatWindow buyPrivateChatWindow = new BuyPrivateChatWindow(
																	mActivity,
																	new View(
																			mActivity),
																	uid);
															buyPrivateChatWindow
																	.setCheckCanTalkResp(checkCanTalkResp);
															buyPrivateChatWindow
																	.show();

															buyPrivateChatWindow
																	.setBuyPrivateResultListener(new BuyPrivateChatWindow.BuyPrivateResultListener() {

																		@Override
																		public void buySuc(
																				BuyChatResp resp) {
																			buyPrivateChatWindow
																					.close();
																			// Checking button two re-enters this listener; since
																			// currentView still differs, that starts another
																			// can-chat request before the lines below switch the
																			// tab directly.
																			chatButtonTwo
																					.setChecked(true);
																			chatButtonOne
																					.setCompoundDrawables(
																							null,
																							null,
																							null,
																							null);
																			chatButtonTwo
																					.setCompoundDrawables(
																							null,
																							null,
																							null,
																							radioBtnBottomDraw);
																			chatButtonThree
																					.setCompoundDrawables(
																							null,
																							null,
																							null,
																							null);

																			dismissSendGiftWindow();
																			currentView = resId;
																			fragment = getInstanceByIndex(currentView);
																			switchFragment(fragment);
																			mContentFragment = fragment;
																		}

																		@Override
																		public void buyFalse() {
																		}
																	});

														}
													}
												}

												@Override
												public void onFailure(
														int failType, String msg) {
													super.onFailure(failType,
															msg);
												}
											});
						}
						break;
					case R.id.chat_three:
						// The audience tab needs no permission check.
						chatButtonOne.setCompoundDrawables(null, null, null,
								null);
						chatButtonTwo.setCompoundDrawables(null, null, null,
								null);
						chatButtonThree.setCompoundDrawables(null, null, null,
								radioBtnBottomDraw);

						dismissSendGiftWindow();
						currentView = resId;
						fragment = getInstanceByIndex(currentView);
						switchFragment(fragment);
						mContentFragment = fragment;

						break;
					}
				}
			}
		});

		// 聊天监听
		groupChangeListener =
				new GroupChangeListener() {
					@Override
					public void onUserRemoved(String groupId, String groupName) {

						// The UI work is posted with runOnUiThread because it changes views and
						// finishes the activity. The kick time is saved under the owner's uid, and
						// the message tells the user to wait ten minutes before entering again.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getRoomGuestList();
								ChatUtils.saveKickTime(uid);
								Utils.showToast(
										ChatRoomFragmentActivity.this
												.getApplicationContext(),
										"您已被房主踢出房间,请十分钟后在进入");
								ChatRoomFragmentActivity.this.finish();
							}
						});
					}

					@Override
					public void onInvitationReceived(String groupId,
							String groupName, String inviter, String reason) {
						// Invitation and application events only refresh the audience count label.
						getRoomGuestList();
					}

					@Override
					public void onInvitationDeclined(String groupId,
							String invitee, String reason) {
					}

					@Override
					public void onInvitationAccpted(String groupId,
							String inviter, String reason) {
						getRoomGuestList();
					}

					@Override
					public void onGroupDestroy(String groupId, String groupName) {
					}

					@Override
					public void onApplicationReceived(String groupId,
							String groupName, String applyer, String reason) {
						getRoomGuestList();
					}

					@Override
					public void onApplicationAccept(String groupId,
							String groupName, String accepter) {
						getRoomGuestList();
					}

					@Override
					public void onApplicationDeclined(String groupId,
							String groupName, String decliner, String reason) {

					}
				};
		// Registered with the global group manager, so onDestroy must remove it or it would keep
		// holding this activity.
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		// 接口更新回调
		videoAdapter
				.setonAdapterChangeListener(new ChatVideoAdapter.AdapterChangerListener() {

					@Override
					public void Changed() {
						// Each time the video adapter reports a change, the list scrolls to its
						// last row.
						xListView.setSelection(xListView.getCount() - 1);
					}
				});

	}

	/**
	 * 根据Resid获取页面
	 * 
	 * @param id
	 * @return
	 */
	public Fragment getInstanceByIndex(int id) {
		// Each tab fragment is built once, cached in its own field, and given its arguments when
		// created. The result is also stored in the shared fragment field, so an unmatched id
		// returns whatever that field last held.
		switch (id) {
		case R.id.chat_one:
			// The adapters are rebuilt if null, so this works even when called before data() has
			// run.
			if (chatPublicAdapter == null) {
				chatPublicAdapter = new ChatPublicAdapter(this, roomId);
			}
			if (videoAdapter == null) {
				videoAdapter = new ChatVideoAdapter(this, roomId, uid);
			}
			if (chatPublicFragment == null) {
				chatPublicFragment = ChatPublicFragment.getInstance(
						chatPublicAdapter, videoAdapter);
				Bundle bd1 = new Bundle();
				bd1.putString("roomId", roomId);
				bd1.putString("uid", uid);
				bd1.putString("name", name);
				bd1.putString("head", head);
				chatPublicFragment.setArguments(bd1);
				chatPublicFragment.setMagicFileChooser(magicFileChooser);
			}
			fragment = chatPublicFragment;
			break;
		case R.id.chat_two:
			// Here owner access depends on the isStar extra, while the tab listener uses
			// getIsGirl.
			if (uid.equals(MesUser.getInstance().getUid()) && isStar) {
				if (chatPrivateGirlFragment == null) {
					chatPrivateGirlFragment = ChatPrivateGirlFragment
							.getInstance();
					Bundle bd2 = new Bundle();
					bd2.putString("uid", uid);
					bd2.putString("name", name);
					bd2.putString("head", head);
					bd2.putString("level", level);
					chatPrivateGirlFragment.setArguments(bd2);
					chatButtonTwo.setText("私聊");
				}
				fragment = chatPrivateGirlFragment;
			} else {
				if (privateAdapter == null) {
					privateAdapter = new ChatPrivateAdapter(this, uid);
				}
				if (chatPrivateFragment == null) {
					chatPrivateFragment = ChatPrivateFragment
							.getInstance(privateAdapter);
					Bundle bd2 = new Bundle();
					bd2.putString("uid", uid);
					bd2.putString("name", name);
					bd2.putString("head", head);
					bd2.putString("level", level);
					chatPrivateFragment.setArguments(bd2);
					chatPrivateFragment.setMagicFileChooser(magicFileChooser);
					chatButtonTwo.setText("私聊");
				}
				fragment = chatPrivateFragment;
				// Opening the private tab clears the unread count on the conversation keyed by the
				// logged-in user's own id.
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(MesUser.getInstance().getUid());
				conversation.resetUnsetMsgCount();
			}
			break;
		case R.id.chat_three:
			// 群里人员添加
			EMGroup emgroup = null;
			try {
				emgroup = EMGroupManager.getInstance().getGroupFromServer(
						roomId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			// The label shows the member count minus one: a group of 6 members reads "观众(5)". If
			// fetching the group throws, the label stays as it was.
			if (emgroup != null) {
				List<String> uids = emgroup.getMembers();
				if (uids != null) {
					chatButtonThree.setText("观众(" + (uids.size() - 1) + ")");
				} else {
					chatButtonThree.setText(uids.size());
				}
			}
			if (chatPeopleFragment == null) {
				chatPeopleFragment = ChatPeopleFragment.getInstance();
				Bundle bd3 = new Bundle();
				bd3.putString("roomId", roomId);
				bd3.putString("name", name);
				bd3.putString("uid", uid);
				chatPeopleFragment.setArguments(bd3);
			}
			fragment = chatPeopleFragment;
			break;
		}
		return fragment;
	}

	/**
	 * Fragments are hidden rather than replaced, so each keeps its view and state across tab
	 * changes. commitAllowingStateLoss lets the transaction commit even after the activity state
	 * has been saved.
	 */
	private void switchFragment(Fragment to) {
		if (mContentFragment != to) {
			FragmentTransaction ft = fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.home_fade_in,
							R.anim.home_fade_out);
			// A fragment not yet added to the manager is added to the container; one already added
			// is just shown.
			if (!to.isAdded()) {
				ft.hide(mContentFragment).add(R.id.chat_fragment, to)
						.commitAllowingStateLoss();
			} else {
				ft.hide(mContentFragment).show(to).commitAllowingStateLoss();
			}
			mContentFragment = to;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Non-owners unblock group messages while the room is visible; onStop blocks them
			// again, so they receive room messages only in the foreground.
			if (roomId != null) {
				if (!uid.equals(MesUser.getInstance().getUid())) {
					EMGroupManager.getInstance().unblockGroupMessage(roomId);
				}
			}

			EMGroup emGroup = EMGroupManager.getInstance().getGroupFromServer(
					roomId);
			getRoomGuestList();
			final int count = emGroup.getMembers().size();
			// A result of -1 from the level config closes the room with a notice that users below
			// level 2 have no chat room.
			MesLevelDataConfig.getGroupChatNum(this, uid,
					new MesLevelDataConfig.GetConfigListener() {
						@Override
						public void onSucess(int result) {
							if (result == -1) {
								Utils.showToast(ChatRoomFragmentActivity.this,
										"2级以下蜜星没有聊天室");
								ChatRoomFragmentActivity.this.finish();
							}
						}

						@Override
						public void onFail(int errorCode, String bizMsg) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (!uid.equals(MesUser.getInstance().getUid())) {
				EMGroupManager.getInstance().blockGroupMessage(roomId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化房间
	 */
	private void initRoom() {
		try {
			emGroup = EMGroupManager.getInstance().getGroupFromServer(roomId);
			// Only public groups are joined. A private group finishes the activity and returns
			// before the connection listener and receiver are set up.
			if (emGroup.isPublic()) {
				EMGroupManager.getInstance().joinGroup(emGroup.getGroupId());
			} else {
				// 私有群退出
				Utils.showToast(mActivity.getApplicationContext(), "无法加入私有群");
				finish();
				return;
			}

			EMChatManager.getInstance().addConnectionListener(this);

			mActionBar.setTitles(name);

		} catch (EaseMobException e) {
			e.printStackTrace();
			// A failure whose text contains "banned" gets the banned message; any other SDK error
			// gets a generic login failure. Both finish, but the method still goes on to register
			// the receiver below.
			if (e.toString().contains("banned")) {
				Utils.showToast(mActivity.getApplicationContext(),
						"您已被拉入小黑屋，无法进入小黑屋");
				e.printStackTrace();
				finish();
			} else {
				Utils.showToast(mActivity.getApplicationContext(), "登录失败，请稍后再试");
				e.printStackTrace();
				finish();
			}

		} catch (Exception e) {
			finish();
		}

		// 注册广播接收者
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("MES_CUSTOM_MESSAGE");
		intentFilter.addAction("intent_to_gift");
		// Priority affects only ordered broadcasts of these actions.
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);

	}

	/**
	 * A new gift fragment is made on every call and replaces whatever sits in the gift container.
	 * For private gifts, the finished message goes to the fragment that
	 * ChatPrivateFragment.getInstance returns for the private adapter.
	 */
	private void showSendGiftWindow(boolean isPublick) {
		isShowFragment = true;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		giftFragment = ChatGiftFragment.getInstance(uid, chatPublicAdapter);
		Bundle bd1 = new Bundle();
		bd1.putString("roomId", roomId);
		bd1.putString("name", name);
		bd1.putBoolean("isPublic", isPublick);
		giftFragment.setArguments(bd1);

		if (!isPublick) {
			final ChatPrivateFragment chatPrivateFragment = ChatPrivateFragment
					.getInstance(privateAdapter);
			giftFragment
					.setOnSendGiftEndListener(new ChatGiftFragment.OnSendGiftEndListener() {
						@Override
						public void onFinished(String msg) {
							chatPrivateFragment.sendGiftMsg(msg);
						}
					});

		}
		ft.replace(R.id.gift_fragment, giftFragment);
		ft.commitAllowingStateLoss();
	}

	private void dismissSendGiftWindow() {
		// The flag guard lets every tab change call this without a gift fragment being attached.
		if (isShowFragment) {
			isShowFragment = false;
			fragmentManager.beginTransaction().remove(giftFragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the gift panel is open, back closes the panel; super is skipped so the press does
		// not reach the activity's own back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowFragment) {
			dismissSendGiftWindow();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		try {
			EMChatManager.getInstance().removeConnectionListener(this);
			if (groupChangeListener != null) {
				EMGroupManager.getInstance().removeGroupChangeListener(
						groupChangeListener);
			}
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			// The group is exited unless the viewer is a girl user who owns this room, so the
			// owner stays a member after leaving the screen.
			if (!MesUser.getInstance().getIsGirl()
					|| !MesUser.getInstance().getUid().equals(uid)) {
				EMGroup emGroup = EMGroupManager.getInstance()
						.getGroupFromServer(roomId);
				EMGroupManager.getInstance()
						.exitFromGroup(emGroup.getGroupId());
			}
			// Any failure in the cleanup above is caught and logged, and super.onDestroy still
			// runs.
			setResult(LOGOUT_RESULTCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Refreshes the audience label from the server's member list as member count minus one. Any
	 * failure while fetching is caught and logged, leaving the label unchanged.
	 */
	private void getRoomGuestList() {
		try {
			EMGroup emgroup = EMGroupManager.getInstance().getGroupFromServer(
					roomId);
			List<String> uids = emgroup.getMembers();
			int onlineCount = uids.size() - 1;
			if (uids != null) {
				chatButtonThree.setText("观众(" + onlineCount + ")");
			} else {
				chatButtonThree.setText(uids.size());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*************** 房间消息监听 ***************/

	// 接收广播的普通文字广播
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The gift action opens the gift panel; a missing isPublic extra counts as private.
			// Any other action is treated as a new chat message identified by msgid.
			if ("intent_to_gift".equals(action)) {
				boolean ispublick = intent.getBooleanExtra("isPublic", false);
				showSendGiftWindow(ispublick);
			} else {
				intent.getStringExtra("from");
				String msgid = intent.getStringExtra("msgid");
				EMMessage message = EMChatManager.getInstance().getMessage(
						msgid);
				// 如果这个人接收的是群聊消息
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {

					// Group messages for other rooms are ignored. Text goes to the public chat
					// list; everything else goes to the video list, which is then scrolled to its
					// end.
					if (message.getTo().equals(roomId)) {
						if (ChatConversationUtil.isText(message)) {
							chatPublicAdapter.data
									.add(ChatCombineUtils
											.getMsgStrByMsg(message));
							chatPublicAdapter.notifyDataSetChanged();
							ChatPublicFragment.getInstance(chatPublicAdapter,
									videoAdapter).scrollToBottom();
						} else {
							videoAdapter.data.add(ChatCombineUtils
									.getMsgStrByMsg(message));
							videoAdapter.refresh();
							xListView.setSelection(xListView.getCount() - 1);
						}

					}
					// 接收到的是单独消息
				} else if (message.getChatType() == EMMessage.ChatType.Chat) {
					// Private messages are handled only when addressed to the logged-in user.
					if (message.getTo()
							.equals(MesUser.getInstance().getUid())) {
						ChatPrivateFragment fragment = ChatPrivateFragment
								.getInstance(privateAdapter);
						TextMessageBody txtBody;
						if (message.getBody() instanceof TextMessageBody) {
							txtBody = (TextMessageBody) message.getBody();
							Log.e(TAG, "广播收到的消息：" + txtBody.getMessage());
						}
						// Non-girl users read the unread count of the owner's conversation; the
						// tab label shows "私聊(n)" only when n is above zero, and otherwise keeps
						// its old text.
						if (!MesUser.getInstance().getIsGirl()) {
							EMConversation conversation = EMChatManager
									.getInstance().getConversation(uid);
							chatPrivateCount = conversation.getUnreadMsgCount();
							if (chatPrivateCount > 0) {
								chatButtonTwo.setText("私聊("
										+ chatPrivateCount + ")");
							}

							privateAdapter.refresh(conversation);

							fragment = ChatPrivateFragment
									.getInstance(privateAdapter);
							fragment.scrollToBottom();
						} else {
							ChatPrivateGirlFragment chatPrivateGirlFragment = ChatPrivateGirlFragment
									.getInstance();
							try {
								// Girl users see the total unread private count across all
								// conversations, and the girl private list is reloaded.
								int allNumber = MesMsgManager.getInstance()
										.getMyAllUnreadPrivateNumber();
								if (allNumber > 0) {
									chatButtonTwo.setText("私聊(" + allNumber
											+ ")");
								}
								chatPrivateGirlFragment.refresh();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A crop result carries a PathInfo, whose big and small paths are rebroadcast for the
		// fragments to send.
		if (requestCode == CROP_DATA && resultCode == RESULT_OK) {
			PathInfo resultData = (PathInfo) data.getSerializableExtra("pathInfo");
			if (resultData != null) {
				Intent intent = new Intent(PIC_BROADCAST);
				intent.putExtra("bigPic", resultData.bigPath);
				intent.putExtra("smallPic", resultData.smallPath);
				sendBroadcast(intent);
			}
		} else {
			// ZCrop gets every other result first; a request code 20 result with path and
			// imagePath extras is then rebroadcast as a video.
			ZCrop.onActivityResult(this, requestCode, resultCode, data);
			if (requestCode == 20 && resultCode == RESULT_OK) {
				String videoSrc = data.getStringExtra("path");
				String videoPicSrc = data.getStringExtra("imagePath");
				Intent intent = new Intent(VIDEO_BROADCAST);
				intent.putExtra("videoPath", videoSrc);
				intent.putExtra("imgPath", videoPicSrc);
				sendBroadcast(intent);
			}
			// The file chooser claims its own results; only the first chosen uri and file are
			// used.
			boolean isResult = magicFileChooser.onActivityResult(requestCode,
					resultCode, data);
			if (isResult) {
				Uri[] uris = magicFileChooser.getChosenUris();
				File[] files = magicFileChooser.getChosenFiles();
				final Uri uri = uris[0];
				final File file = files[0];
				// 判断是否是MP4格式
				boolean isMP4 = (file.getPath().endsWith(".mp4"));
				if (!isMP4) {
					Toast.makeText(mActivity, "请选择MP4格式的视频", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 获取视频第一帧
				Bitmap bt = magicFileChooser.getVideoOriginalPicBt(uri);
				// 判断是否是正方形
				boolean isCouldVideoSize = (bt.getWidth() == bt.getHeight());
				if (!isCouldVideoSize) {
					Toast.makeText(mActivity, "请选择一个正方形的视频", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// result is the allowed length in seconds for the current user; if the lookup
				// fails, nothing is broadcast.
				MesLevelDataConfig.getVideoRecordTime(this, MesUser
						.getInstance().getUid(), new MesLevelDataConfig.GetConfigListener() {
					@Override
					public void onSucess(int result) {
						if (MesUser.getInstance().getIsGirl()) {
							UserProfileResp resp = CacheUtils.getInstance(
									ChatRoomFragmentActivity.this)
									.getUserProfileRespData(
											MesUser.getInstance().getUid());
							String role = resp.data.role;
							if (role.equals("STAR")) { // 蜜星
								String count = resp.data.starcharts.mi_level;
								int level = Integer.parseInt(count);
								MediaPlayer player = MediaPlayer.create(
										ChatRoomFragmentActivity.this, uri);
								int d = player.getDuration();// 时长 毫秒
								player.release();
								// Milliseconds are truncated to whole seconds: 15800 ms becomes
								// 15. With a limit of 15 it passes, since only a longer video is
								// rejected. Girl users whose role is not STAR skip the length
								// check.
								long time = TimeUnit.MILLISECONDS.toSeconds(d);
								if (time > result) {
									Toast.makeText(mActivity,
											"您现在是" + level + "级，请选择一个小于"
													+ result + "秒的视频", 0).show();
									return;
								}
							}
						} else {
							MediaPlayer player = MediaPlayer
									.create(ChatRoomFragmentActivity.this, uri);
							int d = player.getDuration();// 时长 毫秒
							player.release();
							// Non-girl users have a fixed limit: 9900 ms truncates to 9 and
							// passes, 10200 ms truncates to 10 and is rejected.
							if (TimeUnit.MILLISECONDS.toSeconds(d) >= 10) {
								Toast.makeText(mActivity, "请选择10秒以内的视频",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// The broadcast carries the absolute file path of the chosen uri and a
						// generated thumbnail path.
						Intent intent = new Intent(VIDEO_BROADCAST);
						intent.putExtra(
								"videoPath",
								MagicFileChooser.getAbsolutePathsFromUris(
										mActivity, new Uri[] { uri })[0]);
						intent.putExtra("imgPath", magicFileChooser
								.getVideoThumbnailPicPath(uri));
						sendBroadcast(intent);
					}

					@Override
					public void onFail(int errorCode, String bizMsg) {

					}
				});

			}
		}

	}

	/**
	 * Opens the crop screen with the picture uri as a string; the result comes back to
	 * onActivityResult under CROP_DATA.
	 */
	private void beginCrop(Uri pictureUri) {
		Intent intent = new Intent(this, CropAndEffectActivity.class);
		intent.putExtra("uri", pictureUri.toString());
		startActivityForResult(intent, CROP_DATA);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh loads older history into the video adapter and stops the refresh
		// indicator once the adapter reports it is done.
		videoAdapter.historyFefresh(new ChatVideoAdapter.RefreshOkListener() {
			@Override
			public void refreshOK() {
				xListView.stopRefresh();
			}
		});

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Only disconnection is handled; the other connection callbacks do nothing.
	 */
	@Override
	public void onConnected() {

	}

	@Override
	public void onConnecting(String reason) {

	}

	@Override
	public void onDisConnected(String errorString) {
		// Girl users send an M143Req with "2" on disconnect, with the result ignored.
		if (MesUser.getInstance().getIsGirl()) {
			MesDataManager.getInstance().getData(this, new M143Req("2"),
					BaseResponseBean.class, new IBeanTaskListener() {
						@Override
						public void onFinish(BaseResponseBean bean) {
						}

						@Override
						public void onFailure(JSONObject jsonObj) {
						}
					});
		}
		// Every disconnect closes the room; only the message differs. Text containing "conflict"
		// means logged in elsewhere, "beKick" also saves the kick time, and anything else,
		// including a null text, reports that the server cannot be reached.
		if (errorString != null && errorString.contains("conflict")) {
			Utils.showToast(getApplicationContext(), "别处登录");
			finish();
		} else if (errorString != null && errorString.contains("beKick")) {
			ChatUtils.saveKickTime(uid);
			Utils.showToast(getApplicationContext(), "您已被房主踢出房间,请十分钟后在进入");
			finish();
		} else {
			Utils.showToast(getApplicationContext(), "连接不到聊天服务器");
			finish();
		}
	}

	@Override
	public void onReConnected() {

	}

	@Override
	public void onReConnecting() {

	}

}
