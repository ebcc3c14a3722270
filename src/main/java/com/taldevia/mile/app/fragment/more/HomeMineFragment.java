/*
 * Builds the personal page: a header with avatar, name, level, VIP badge, ID, currency balance,
 * rank and follow count, above a settings list, with two paths chosen by MesUser.getIsGirl. View
 * creation runs initView, then setListener, then setData, which first shows cached data from
 * CacheUtils and then requests fresh data from the server. Each response writes into the same
 * header views. For members, a selection-status request sets listData, isCouldClick and
 * miStarState, and the list click handler reads all three later. One shared Intent field carries
 * most navigation, and a receiver registered in initView and removed in onDestroyView lets
 * broadcasts trigger a status refresh.
 */
package com.taldevia.mile.app.fragment.more;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.activity.ApplyActivity;
import com.taldevia.mile.app.activity.ApplyContentActivity;
import com.taldevia.mile.app.activity.ConvertCenterActivity;
import com.taldevia.mile.app.activity.CostDetailActivity;
import com.taldevia.mile.app.activity.MxPersonalActivity;
import com.taldevia.mile.app.activity.MyAttentionActivity;
import com.taldevia.mile.app.activity.PlayerDetailsActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.RicherListActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.activity.UserProfileActivity;
import com.taldevia.mile.app.adapter.HomeMineAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.HomeMineData;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M002Req;
import com.taldevia.mile.app.entity.requestbean.M022Req;
import com.taldevia.mile.app.entity.requestbean.M351Req;
import com.taldevia.mile.app.entity.requestbean.M357Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.taldevia.mile.app.entity.responsebean.M022Resp;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.entity.responsebean.M351Resp;
import com.taldevia.mile.app.entity.responsebean.M357Resp;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 首页-我的
 */
public class HomeMineFragment extends BaseFragment {

	/**
	 * Request code for the member profile screen; onActivityResult reloads the header only for
	 * this code with RESULT_OK.
	 */
	private static final int REQ_EDIT = 0;

	private OFActionBar actionBar;
	private RelativeLayout userInfoLayout;
	private ImageView photoIv;
	private TextView userNameTv;
	private ImageView userLevelIv;
	private TextView userLevelTv;	
	private ImageView userVipIv;
	private TextView mileIdTv;
	private LinearLayout mibiBtn;
	private TextView currencyTitleTv;
	private TextView mibiNumTv;
	private LinearLayout rankBtn;
	private TextView rankTitleTv;
	private TextView rankTv;
	private LinearLayout focusBtn;
	private TextView focusTv;
	private ListView setListView;
	private Button testPushBtn;

	private HomeMineAdapter homeMineAdapter;

	private ArrayList<HashMap<String, Object>> listData;

	/**
	 * Created once in initView and reused by most click handlers: setClass retargets it, while
	 * extras put by earlier clicks stay on it.
	 */
	private Intent intent;

	/**
	 * Avatar URL handed to ApplyActivity; the member path stores the midHead thumbnail URL, the
	 * star path the raw head value.
	 */
	private String photoUrl;
	/**
	 * Balance string last shown, passed to RechargeFeeActivity as the "mibi" extra.
	 */
	private String mibiNum;

	/**
	 * Set in onAttach and used as the Context for Utils.fillerNumber when formatting balances.
	 */
	private Context context;

	/**
	 * Only assigned in onActivityCreated, so image loads that read it are posted or triggered by
	 * responses rather than run directly during view creation.
	 */
	private DisplayImageOptions circleOptions;

	/**
	 * Static, so the selection state is shared by every instance of this fragment and outlives a
	 * single view; 1 means apply, 3 in selection, 4 complete profile, as the click switch reads
	 * it.
	 */
	private static int miStarState = 0;

	private boolean isCouldClick = true; // 判断美星状态的点击事件
	private boolean isHasUserData = false; // 是否有缓存的会员数据
	private boolean isHasGirlData = false; // 是否有缓存的美星数据

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so the field is set as soon as the fragment is attached.
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Setup order matters: views must be found before listeners attach, and setData writes
		// into those views.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		initView(view);
		setListener();
		setData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shared by every avatar load: stub image while loading, memory and disk caching, RGB_565
		// bitmaps, power-of-two sampling and a corner radius of 100 for the rounded head.
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	/**
	 * Filled from the M357 response just before being copied into PlayerDetailsActivity extras.
	 */
	private String aid;
	private String nname;
	private String head;
	private String zan_nums;
	private String cai_nums;

	/**
	 * Requests the member's selection entry and, only on code "200" with non-null data, opens
	 * PlayerDetailsActivity with name, head, like and dislike counts and uid; a failure only shows
	 * a toast.
	 */
	private void getUserHaiXuanInfo() {
		MesDataManager.getInstance().getData(getActivity(), new M357Req(),
				M357Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						M357Resp gvList = (M357Resp) bean;
						if (gvList != null && gvList.code.equals("200")) {
							if (gvList.data != null) {
								aid = gvList.data.uid;
								nname = gvList.data.nname;
								head = gvList.data.head;
								zan_nums = gvList.data.zan_nums;
								cai_nums = gvList.data.cai_nums;

								intent.setClass(getActivity(),
										PlayerDetailsActivity.class);
								intent.putExtra("nname", nname);
								intent.putExtra("head", head);
								intent.putExtra("zan_nums", zan_nums);
								intent.putExtra("cai_nums", cai_nums);
								intent.putExtra("aid", aid);
								startActivity(intent);
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.showToast(getActivity(), "查询用户信息失败");
					}
				});
	}

	/**
	 * 头部数据缓存刷新
	 */
	private void resume() {
		// Stars refresh from the server and take the fixed girl rows; members start the status
		// request, which replaces listData when it answers, and the profile request.
		if (MesUser.getInstance().getIsGirl()) {
			currencyTitleTv.setText("星币余额");
			getGirlInfo();
			listData = HomeMineData.getGirlListData();
		} else {
			currencyTitleTv.setText(R.string.fan_menoy);
			getUserHaiXuanStatus();
			getUserInfo();
		}
		// The adapter is built on the first call and only notified afterwards, so later calls
		// redraw whatever list the adapter already holds.
		if (homeMineAdapter == null) {
			homeMineAdapter = new HomeMineAdapter(getActivity(), listData);
			setListView.setAdapter(homeMineAdapter);
		} else {
			homeMineAdapter.notifyDataSetChanged();
		}
		// Channel subscriptions run on every call, whichever user type is shown.
		AVOSUtils.getInstance(getActivity()).toAuditSubscribe();
		// 自己订阅自己审核的频道
		AVOSUtils.getInstance(getActivity()).toHXAuditSubscribe();
	}

	/**
	 * 数据展示
	 */
	private void getFrstInfo() {
		// Shows cached data first, then resets the member list state to the default apply row.
		if (MesUser.getInstance().getIsGirl()) {// 美星
			currencyTitleTv.setText("星币余额");
			getFirstGirlInfo();// 加载美星界面基本信息
		} else {// 会员
			currencyTitleTv.setText(R.string.fan_menoy);
			getUserHaiXuanStatus();// 会员初始化三种界面状态
			getFristUserInfo();// 加载会员界面基本信息
		}
		// Runs for both user types: for stars, the resume call that setData makes next sets the
		// girl rows again; for members, the status response replaces this default list later.
		listData = HomeMineData.getUserListData(true, null);
		// 设置会员第一个条目为海选条目
		isCouldClick = true;
		// Row 4 means "apply" until getUserHaiXuanStatus reports otherwise.
		miStarState = 1;
	}

	/**
	 * 设置界面数据
	 */
	private void setData() {
		actionBar.setTitles("我");
		// Rank label text is chosen once at creation; a later change of user type does not update
		// it.
		if (MesUser.getInstance().getIsGirl()) {
			// 美星
			rankTitleTv.setText(R.string.richer_rank_2);
		} else {
			// 会员
			rankTitleTv.setText(R.string.richer_rank_1);
		}
		// The left action-bar button is hidden because this page sits on a home tab.
		actionBar.getLeftBtn().setVisibility(View.GONE);
		getFrstInfo();
		// Called after getFrstInfo so the adapter exists even before any response arrives; on the
		// star path resume has already run once inside getFirstGirlInfo.
		resume();
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		setListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Member lists lack the row at index 1, so indices after 0 shift up by one: a
				// member tapping row 3 reaches position 4, the selection-state row, while a star's
				// row 3 is position 3, settings.
				if (!MesUser.getInstance().getIsGirl() && position > 0) {
					position++;
				}
				if (position == 0) {
					StatUtil.statisic(getActivity(), 28);
					intent.setClass(getActivity(), TaskCenterActivity.class);
					startActivity(intent);
				} else if (position == 1) {
					if (MesUser.getInstance().getIsGirl()) {
						intent.setClass(getActivity(),
								ConvertCenterActivity.class);
						// Level from the last successful parse, 0 until then.
						intent.putExtra("level", userLevel);
						startActivity(intent);
					} else {
						Utils.showToast(getActivity(), "功能暂未开放,敬请期待");
					}
				} else if (position == 2) {
					// Recharge needs a logged-in uid; otherwise a string resource message is
					// shown.
					if (!AndroidUtils.isStringEmpty(MesUser.getInstance()
							.getUid())) {
						StatUtil.statisic(getActivity(), 29);
						intent.setClass(getActivity(), RechargeFeeActivity.class);
						// Passes the level as shown in the label, not the userLevel field.
						intent.putExtra("level", userLevelTv.getText().toString());
						intent.putExtra("mibi", mibiNum);
						startActivity(intent);
					} else {
						Utils.showToast(activity.getApplicationContext(),
								activity.getResources().getString(
										R.string.no_message));
					}
				} else if (position == 3) {
					// A fresh local Intent shadows the shared field, so settings opens without
					// leftover extras.
					Intent intent = new Intent();
					intent.setClass(getActivity(), SettingActivity.class);
					startActivity(intent);
				} else if (position == 4) {
					// False while the status is "2" (under review), making the row ignore taps;
					// state 1 opens the application, 3 fetches the selection details first, 4
					// opens profile completion.
					if (isCouldClick) {
						switch (miStarState) {
						case 1:// 申请
							intent.setClass(getActivity(), ApplyActivity.class);
							intent.putExtra("photo", photoUrl);
							startActivity(intent);
							break;
						case 3:// 海选中
							getUserHaiXuanInfo();
							break;
						case 4:// 请完善资料
							WanShanInfo();
							break;
						default:
							break;
						}
					}
				}
			}
		});
		mibiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches open CostDetailActivity and differ only in the extra key ("me" or
				// "userme").
				if (MesUser.getInstance().getIsGirl()) {
					intent.setClass(getActivity(), CostDetailActivity.class);
					intent.putExtra("me", "me");
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), CostDetailActivity.class);
					intent.putExtra("userme", "userme");
					startActivity(intent);
				}

			}
		});
		rankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(getActivity(), RicherListActivity.class);
				startActivity(intent);
			}
		});
		focusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(getActivity(), MyAttentionActivity.class);
				intent.putExtra("which", "mine");
				startActivity(intent);
			}
		});
		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stars open their public page with id and name; members open their profile for
				// result so an edit reloads this header.
				if (MesUser.getInstance().getIsGirl()) {
					// 美星
					intent.putExtra("starId", MesUser.getInstance().getUid());
					intent.putExtra("starName", MesUser.getInstance()
							.getNname());
					intent.setClass(getActivity(), MxPersonalActivity.class);
					startActivity(intent);
				} else {
					// 会员
					intent.setClass(getActivity(), UserProfileActivity.class);
					intent.putExtra("userId", MesUser.getInstance().getUid());
					startActivityForResult(intent, REQ_EDIT);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits leave the header as is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_EDIT) {
				getFrstInfo();
			}
		}
	}

	/**
	 * 完善资料，跳转到写资料界面
	 */
	private void WanShanInfo() {
		// Opens the application form with the current user head and "type" false, through the
		// shared Intent.
		intent.setClass(getActivity(), ApplyContentActivity.class);
		intent.putExtra("photo", MesUser.getInstance().getUserHead());
		intent.putExtra("type", false);
		startActivity(intent);
	}

	private HomeMineReciver homeMineReciver;

	/**
	 * 初始化UI
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// Must exist before setListener, since every click handler but the settings row reuses
		// this object.
		intent = new Intent();
		actionBar = (OFActionBar) findView(view, R.id.actionBar);
		userInfoLayout = (RelativeLayout) findView(view, R.id.userInfoLayout);
		photoIv = (ImageView) findView(view, R.id.photoIv);
		userNameTv = (TextView) findView(view, R.id.userNameTv);
		userLevelIv = (ImageView) findView(view, R.id.userLevelIv);
		userLevelTv = (TextView) findView(view, R.id.userLevelTv);
		userVipIv = (ImageView) findView(view, R.id.userVipIv);
		mileIdTv = (TextView) findView(view, R.id.mileIdTv);
		mibiBtn = (LinearLayout) findView(view, R.id.mibiBtn);
		currencyTitleTv = (TextView) findView(view, R.id.currencyTitleTv);
		mibiNumTv = (TextView) findView(view, R.id.mibiNumTv);
		rankBtn = (LinearLayout) findView(view, R.id.rankBtn);
		rankTitleTv = (TextView) findView(view, R.id.rankTitleTv);
		rankTv = (TextView) findView(view, R.id.rankTv);
		focusBtn = (LinearLayout) findView(view, R.id.focusBtn);
		focusTv = (TextView) findView(view, R.id.focusTv);
		setListView = (ListView) findView(view, R.id.setListView);
		testPushBtn = (Button) findView(view, R.id.testPushBtn);
		// 广播刷新
		IntentFilter intentFilter = new IntentFilter();
		// Registers only these two actions; onReceive acts on the haixuan action.
		intentFilter.addAction("broadcast_applyref");
		intentFilter.addAction("broadcast_haixuan_applyref");
		homeMineReciver = new HomeMineReciver();
		// Registered against the host activity on each view creation and unregistered in
		// onDestroyView.
		getActivity().registerReceiver(homeMineReciver, intentFilter);

		// Debug button that sends a test push through AVOSUtils.
		testPushBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AVOSUtils.getInstance(getActivity()).testPush();
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Unregisters only while attached and clears the field so a second call does not
		// unregister again.
		if (homeMineReciver != null && getActivity() != null) {
			getActivity().unregisterReceiver(homeMineReciver);
			homeMineReciver = null;
		}
		super.onDestroyView();
	}

	/**
	 * 获取用户级别图标类型
	 * 
	 * @param level
	 * @return
	 */
	public int getDrawableInt(int level) {
		// Maps levels 0 to 23 to level_u_* badges; any other level returns 0.
		int imageUrl = 0;
		switch (level) {
		case 0:
			imageUrl = R.drawable.level_u_0;
			break;
		case 1:
			imageUrl = R.drawable.level_u_01;
			break;
		case 2:
			imageUrl = R.drawable.level_u_02;
			break;
		case 3:
			imageUrl = R.drawable.level_u_03;
			break;
		case 4:
			imageUrl = R.drawable.level_u_04;
			break;
		case 5:
			imageUrl = R.drawable.level_u_05;
			break;
		case 6:
			imageUrl = R.drawable.level_u_06;
			break;
		case 7:
			imageUrl = R.drawable.level_u_07;
			break;
		case 8:
			imageUrl = R.drawable.level_u_08;
			break;
		case 9:
			imageUrl = R.drawable.level_u_09;
			break;
		case 10:
			imageUrl = R.drawable.level_u_10;
			break;
		case 11:
			imageUrl = R.drawable.level_u_11;
			break;
		case 12:
			imageUrl = R.drawable.level_u_12;
			break;
		case 13:
			imageUrl = R.drawable.level_u_13;
			break;
		case 14:
			imageUrl = R.drawable.level_u_14;
			break;
		case 15:
			imageUrl = R.drawable.level_u_15;
			break;
		case 16:
			imageUrl = R.drawable.level_u_16;
			break;
		case 17:
			imageUrl = R.drawable.level_u_17;
			break;
		case 18:
			imageUrl = R.drawable.level_u_18;
			break;
		case 19:
			imageUrl = R.drawable.level_u_19;
			break;
		case 20:
			imageUrl = R.drawable.level_u_20;
			break;
		case 21:
			imageUrl = R.drawable.level_u_21;
			break;
		case 22:
			imageUrl = R.drawable.level_u_22;
			break;
		case 23:
			imageUrl = R.drawable.level_u_23;
			break;
		default:
			break;
		}
		return imageUrl;
	}

	private int userLevel;

	/**
	 * 展示VIP信息
	 */
	private void showVIP(Object obj) {
		// Reads the VIP type from whichever response shape is passed; other objects leave it 0.
		int vipType = 0;
		if (obj instanceof M032Resp) { // 普通用户
			vipType = ((M032Resp) obj).data.vip_type;
		} else if (obj instanceof M002Resp) { // 美星
			vipType = ((M002Resp) obj).data.user_info.vip_type;
		} else if (obj instanceof UserProfileResp) { // UserProfileResp
			// The profile response holds VIP as a string; an unparseable value is caught and
			// leaves 0, which hides the badge.
			String vipStr = ((UserProfileResp) obj).data.info.vip;
			try {
				vipType = Integer.parseInt(vipStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Shown first, then hidden by the default branch, so only types 1 (silver) and 2 (gold)
		// keep it visible.
		userVipIv.setVisibility(View.VISIBLE);
		switch (vipType) {
		case 1:
			userVipIv.setImageResource(R.drawable.icon_vip_silver);
			break;
		case 2:
			userVipIv.setImageResource(R.drawable.icon_vip_gold);
			break;
		default:
			userVipIv.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 获取会员界面数据
	 */
	private void getFristUserInfo() {
		// Cached profile first for an immediate header, then the server copy, which overwrites the
		// same views when it arrives.
		getCachedUserInfo();
		getUserInfo();
	}

	/**
	 * 加载本地缓存数据
	 */
	private void getCachedUserInfo() {
		String userId = MesUser.getInstance().getUid();
		final UserProfileResp resp = CacheUtils.getInstance(getActivity())
				.getUserProfileRespData(userId);
		// Nothing is shown when there is no cache entry or its data is null; the server request
		// still follows.
		if (resp != null && resp.data != null) {
			// Posting defers setUserInfo to a later pass of the current thread's looper, after the
			// current setup call has returned.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					setUserInfo(resp);
				}
			});
		}
	}

	/**
	 * 加载服务器数据
	 */
	private void getUserInfo() {
		String userId = MesUser.getInstance().getUid();
		// Loads without a progress dialog; only success is handled, so on failure the cached
		// values stay.
		UserUtils.getUserProfileWithoutLoading(getActivity(), userId,
				new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						UserProfileResp profile = (UserProfileResp) resp;
						setUserInfo(profile);
					}
				});
	}

	/**
	 * 展示会员信息
	 */
	private void setUserInfo(final UserProfileResp resp) {
		// Fills the header from a profile response, whether cached or from the server.
		showVIP(resp); // 会员VIP
		mileIdTv.setText("蜜乐号：" + Utils.takeOutEmpty(resp.data.info.mid));// 蜜乐号

		photoUrl = ThumbUtils.midHead(resp.data.info.avatar);
		// The tag is written only on the star path; the image reloads only when the URL is
		// non-empty and differs from it.
		String cachePhoto = (String) photoIv.getTag();
		if (photoUrl != null && !photoUrl.equals("")
				&& !photoUrl.equals(cachePhoto)) {
			ImageLoader
					.getInstance()
					.displayImage(photoUrl, photoIv, circleOptions);
		}

		// 关注数量
		if (resp.data.list.concernedFromMeList != null) {
			// Follow count is the size of the concerned-from-me list, "0" when the list is null.
			focusTv.setText(resp.data.list.concernedFromMeList.size() + "");
		} else {
			focusTv.setText("0");
		}
		// Built by string concatenation, so it is never null or empty and the formatted balance is
		// always set.
		mibiNum = resp.data.wealth.mibiExisting + "";// 蜜币数量
		if (mibiNum != null && !mibiNum.equals("")) {
			mibiNumTv.setText(Utils.fillerNumber(Float.parseFloat(mibiNum),
					R.string.total_renqi, context));
		}

		String ranking = resp.data.wealth.wealthTop + "";
		if (!AndroidUtils.isStringEmpty(ranking)) {
			// Ranks above 50 show as "50+": 73 shows "50+", 12 shows "12".
			if (Integer.parseInt(ranking) > 50) {
				rankTv.setText("50+");
			} else {
				rankTv.setText(ranking);
			}
		} else {
			rankTv.setText("0");
		}
		// 个人级别
		userLevel = 0;
		// Reset to 0 first, so a wealthLevel that fails to parse shows level 0 with the level_u_0
		// badge.
		try {
			userLevel = Integer.parseInt(resp.data.wealth.wealthLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		userLevelTv.setText(userLevel + "");
		userLevelIv.setImageResource(getDrawableInt(userLevel));
		userNameTv.setText(resp.data.info.nickname);
	}

	/**
	 * 加载美星界面基本信息
	 */
	private void getFirstGirlInfo() {
		// Star header from the cached M002 response; without a cache it only clears isHasGirlData
		// before resume.
		final M002Resp resp = CacheUtils.getInstance(getActivity()).getM002Data();
		if (resp != null) {
			showVIP(resp); // 美星VIP
			isHasGirlData = true;
			mileIdTv.setText("蜜乐号：" + Utils.takeOutEmpty(resp.data.mid));

			// The avatar load is posted, and the tag written there lets getGirlInfo skip reloading
			// an unchanged URL.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					String photo = ThumbUtils.midHead(resp.data.head);
					photoIv.setTag(photo);
					ImageLoader
							.getInstance()
							.displayImage(photo, photoIv, circleOptions);
				}
			});

			photoUrl = resp.data.head;

			if (resp.data.user_info.girl_nums != null) {
				focusTv.setText(resp.data.user_info.girl_nums);// 关注数量
			}
			// Balance, rank, level and name are shown only when user_info.level is non-null; the
			// ID, avatar, VIP badge and follow count do not depend on it.
			if (resp.data.user_info.level != null) {
				mibiNum = resp.data.xingbi;
				if (mibiNum != null && !mibiNum.equals("")) {
					mibiNumTv.setText(Utils.fillerNumber(
							Float.parseFloat(mibiNum), R.string.total_renqi,
							context));
				}
				if (resp.data.ranking != null
						&& !AndroidUtils.isStringEmpty(resp.data.ranking)) {
					// The emptiness check and the number shown both read data.ranking.
					if (Integer.parseInt(resp.data.ranking) > 50) {
						rankTv.setText("50+");
					} else {
						rankTv.setText(Integer.parseInt(resp.data.ranking) + "");
					}
				} else {
					rankTv.setText("0");
				}
				// As on the member path, a bad mi_level is caught and the level is left as it was.
				try {
					userLevel = Integer.parseInt(resp.data.mi_level);
					// The level is drawn as a number picture, not with getDrawableInt as on the
					// member path.
					Utils.createNumPic(userLevelIv, Integer.parseInt(resp.data.mi_level));
				} catch (Exception e) {
					e.printStackTrace();
				}
				userNameTv.setText(resp.data.girl_nname);
			}
		} else {
			isHasGirlData = false;
		}
		// Starts the server refresh, getGirlInfo on the star path, and sets the girl list rows.
		resume();
	}

	/**
	 * 获取美星界面数据
	 */
	private void getGirlInfo() {
		// Server refresh of the star header; a failure response is ignored and cached values stay.
		MesDataManager.getInstance().getData(getActivity(), new M002Req(),
				M002Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						// All processing sits in one try, so an exception such as a bad number
						// stops the remaining view updates and is only printed.
						try {
							if (bean == null) {
								return;
							}
							M002Resp resp = (M002Resp) bean;
							// Caches the response only on code "200" with data, so the next
							// getFirstGirlInfo starts from this copy.
							if (resp.code.equals("200") && resp.data != null) {
								showVIP(resp); // 美星VIP
								CacheUtils.getInstance(getActivity())
										.saveM002Data(resp);
								mileIdTv.setText("蜜乐号："
										+ Utils.takeOutEmpty(resp.data.mid));

								String photo = ThumbUtils.midHead(resp.data.head);
								String cachePhoto = (String) photoIv.getTag();
								if (photo != null && !photo.equals("")
										&& !photo.equals(cachePhoto)) {
									ImageLoader.getInstance().displayImage(
											photo, photoIv, circleOptions);
								}

								photoUrl = resp.data.head;

								if (resp.data.user_info.girl_nums != null) {
									focusTv.setText(resp.data.user_info.girl_nums);// 关注数量
								}
								if (resp.data.user_info.level != null) {
									mibiNum = resp.data.xingbi;
									if (mibiNum != null && !mibiNum.equals("")) {
										mibiNumTv
												.setText(Utils
														.fillerNumber(Float
																.parseFloat(mibiNum),
																R.string.total_renqi,
																context));
									}
									if (!AndroidUtils.isStringEmpty(resp.data.ranking)) {
										if (Integer.parseInt(resp.data.ranking) > 50) {
											rankTv.setText("50+");
										} else {
											rankTv.setText(Integer
													.parseInt(resp.data.ranking)
													+ "");
										}
									} else {
										rankTv.setText("0");
									}
									// Unlike the cached path, a bad mi_level here throws into the
									// outer catch, skipping the name update.
									userLevel = Integer.parseInt(resp.data.mi_level);
									Utils.createNumPic(userLevelIv, Integer.parseInt(resp.data.mi_level));
									userNameTv.setText(resp.data.girl_nname);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
					}
				});
	}

	/**
	 * 会员海选初始化三种界面状态
	 */
	private void getUserHaiXuanStatus() {
		// Asks for the member's selection status and turns it into list rows and click state;
		// failures are ignored.
		MesDataManager.getInstance().getData(getActivity(), new M351Req(),
				M351Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						if (bean != null) {
							M351Resp m351Resp = (M351Resp) bean;
							if (m351Resp.data != null) {
								// Status "1" means a record exists and info.state picks the label:
								// "1" review failed (apply again, state 1), "2" under review
								// (clicks off), "3" in selection (state 3), "4" profile incomplete
								// (state 4); any other status gives the default row and state 1.
								if (m351Resp.data.status.equals("1")) {
									String ste = m351Resp.data.info.state;
									if (ste.equals("1")) {
										// 海选审核失败
										listData = HomeMineData.getUserListData(
												true, "审核失败");
										isCouldClick = true;
										miStarState = 1;
									} else if (ste.equals("2")) {
										// 美星资料审核中
										listData = HomeMineData.getUserListData(
												true, "资料审核中");
										// miStarState keeps its previous value, but clicks are
										// ignored while this flag is false.
										isCouldClick = false;
									} else if (ste.equals("3")) {
										// 海选审核通过，进入海选
										listData = HomeMineData.getUserListData(
												true, "海选中");
										isCouldClick = true;
										miStarState = 3;
									} else if (ste.equals("4")) {
										// 个人资料不完善
										listData = HomeMineData.getUserListData(
												true, "请完善资料");
										isCouldClick = true;
										miStarState = 4;
									}
								} else {
									listData = HomeMineData.getUserListData(
											true, null);
									isCouldClick = true;
									miStarState = 1;
								}
								// The response can arrive after the fragment detaches, so the
								// adapter is only created while an activity is attached; an
								// existing adapter gets the new list through setData.
								if (homeMineAdapter == null) {
									if (getActivity()!= null) {
										homeMineAdapter = new HomeMineAdapter(
												getActivity(), listData);
										setListView
												.setAdapter(homeMineAdapter);
									}
								} else {
									homeMineAdapter.setData(listData);
								}
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
					}
				});
	}

	/**
	 * 获取会员消费信息
	 */
	private void getXingbiCostDetailData() {
		// Loads the first page of M022 cost details and shows its balance only when the list is
		// non-empty and the balance is not empty.
		MesDataManager.getInstance().getData(getActivity(),
				new M022Req(1), M022Resp.class,
				new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						if (bean != null) {
							M022Resp resp = (M022Resp) bean;
							if (resp.code.equals("200")) {
								if (resp.data.list.size() > 0) {
									if (!resp.data.info.balance
											.equals("")) {
										mibiNumTv
												.setText(Utils.fillerNumber(
														Float.parseFloat(resp.data.info.balance),
														R.string.total_renqi,
														context));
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

	/**
	 * Inner receiver registered on the host activity in initView.
	 */
	protected class HomeMineReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.gc();
			if (action.equals("broadcast_tabuserstatus")) {
				// 刷新用户状态
				MesUser.getInstance().setIsGirl(true);
				resume();
			} else if (action.equals("broadcast_haixuan_applyref")) {
				// A haixuan broadcast re-queries the selection status, rebuilding the member rows
				// and click state.
				getUserHaiXuanStatus();
			}

		}
	}
}
