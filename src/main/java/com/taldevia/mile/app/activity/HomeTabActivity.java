/*
 * Hosts the main screen with a radio group of tab buttons and a release button. Each checked
 * button id is mapped to a fragment by the HomeTabManager singleton, and showTab places it in
 * R.id.homeTabContent. A fragment is added once and afterwards only hidden or shown, and
 * tabFragments and currentFragment track what this activity has added. A receiver registered in
 * init and unregistered in onDestroy handles four jobs: switching to the first page or the action
 * tab, closing for login, and refreshing the unread badge and message list.
 */
package com.taldevia.mile.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.HomeTabHelpWindow;
import com.taldevia.mile.app.dialog.StarReleaseWindow;
import com.taldevia.mile.app.dialog.UserReleaseWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.home.HomeMessageFragment;
import com.taldevia.mile.app.manager.HomeTabManager;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.Constants;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部的首页、活动、消息、我的四个tab和发布按钮
 */
public class HomeTabActivity extends BaseFragmentActivity {

	private RadioGroup homeTabGroup;
	private ImageView homeReleaseImage;// 发布
	private TextView homeMsgNumTv;// 未读消息数
	private HomeTabBroadcast homeTabBroadcast;
	private List<Fragment> tabFragments = new ArrayList<Fragment>();// 已加入的tab fragment
	private Fragment currentFragment;// 正在显示的tab fragment

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_tab);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		homeTabGroup = findView(R.id.homeTabGroup);
		homeReleaseImage = findView(R.id.homeReleaseImage);
		homeMsgNumTv = findView(R.id.homeMsgNumTv);
		// 每个主界面用自己的tab fragment（缓存的可能还挂在上一个主界面上）
		HomeTabManager.getInstance().clear();

		homeTabBroadcast = new HomeTabBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.BROADCAST_TOFIRSTPAGE);
		filter.addAction(Constants.BROADCAST_TO_ACTION);
		filter.addAction(Constants.BROADCAST_LOGIN);
		filter.addAction(MesMsgManager.REFRESH_UNREAD_ACTION);
		filter.addAction(MesMsgManager.MES_CUSTOM_MESSAGE);
		registerReceiver(homeTabBroadcast, filter);
	}

	@Override
	protected void data() {
		// showTab returns early when the fragment is already current, so the explicit call is
		// harmless even if checking the button also triggered it.
		homeTabGroup.check(R.id.homeIndexBtn);
		showTab(R.id.homeIndexBtn);
		refreshUnread();
		// 明星第一次进入时显示引导
		if (MesUser.getInstance().getIsGirl() && !PreUtil.getBoolByName("homeTabHelp")) {
			// The flag is saved before the guide opens, so it only appears the first time, even if
			// closed at once.
			PreUtil.saveBool("homeTabHelp", true);
			// Deferred with post so the help window is built after the current pass, when
			// homeTabGroup can serve as its anchor.
			homeTabGroup.post(new Runnable() {
				@Override
				public void run() {
					new HomeTabHelpWindow(mActivity, homeTabGroup).show();
				}
			});
		}
	}

	@Override
	protected void listener() {
		homeTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		homeReleaseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MesUser.getInstance().getIsGirl()) {
					new StarReleaseWindow(mActivity, homeTabGroup).show();
				} else {
					new UserReleaseWindow(mActivity, homeTabGroup).show();
				}
			}
		});
	}

	/**
	 * 显示tab按钮对应的fragment：第一次加入，之后只切换显示（fragment不销毁，
	 * 缓存的fragment再加入会让它的子fragment出错）
	 */
	private void showTab(int tabId) {
		Fragment fragment = HomeTabManager.getInstance().getFragmentByIndex(tabId);
		// A null means the id maps to no tab; the current-fragment check avoids hiding and showing
		// the same fragment.
		if (fragment == null || fragment == currentFragment) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		// A fragment seen for the first time is added, and one already added is only shown again,
		// so a tab keeps its state across switches.
		if (tabFragments.contains(fragment)) {
			transaction.show(fragment);
		} else {
			tabFragments.add(fragment);
			transaction.add(R.id.homeTabContent, fragment);
		}
		// commitAllowingStateLoss lets a switch driven by a broadcast proceed even after the
		// activity state has been saved.
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/**
	 * 去掉已加入的tab fragment，各tab重新创建
	 */
	private void clearTabs() {
		// Every added fragment is removed in one transaction; the list, the current fragment and
		// the manager's cache are then reset.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : tabFragments) {
			transaction.remove(fragment);
		}
		transaction.commitAllowingStateLoss();
		tabFragments.clear();
		currentFragment = null;
		HomeTabManager.getInstance().clear();
	}

	/**
	 * 刷新消息tab上的未读数
	 */
	private void refreshUnread() {
		int size = MesMsgManager.getInstance().getAllUnreadNum();
		HomeTabManager.getInstance().setMessageSize(size);
		homeMsgNumTv.setText(String.valueOf(size));
		// The badge is hidden when nothing is unread.
		homeMsgNumTv.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
	}

	private class HomeTabBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.BROADCAST_TOFIRSTPAGE.equals(action)) {
				// 重新登录后换了用户，各tab重新创建
				clearTabs();
				// clearTabs left currentFragment null, so this showTab always adds a fresh home
				// fragment, even if the home button was already checked and no change event fires.
				homeTabGroup.check(R.id.homeIndexBtn);
				showTab(R.id.homeIndexBtn);
			} else if (Constants.BROADCAST_TO_ACTION.equals(action)) {
				// Only the button is checked, and the switch itself comes from the checked-change
				// listener calling showTab.
				homeTabGroup.check(R.id.homeActionBtn);
			} else if (Constants.BROADCAST_LOGIN.equals(action)) {
				// 去登录前关闭主界面
				HomeTabManager.getInstance().clear();
				finish();
			} else if (MesMsgManager.REFRESH_UNREAD_ACTION.equals(action)
					|| MesMsgManager.MES_CUSTOM_MESSAGE.equals(action)) {
				// 未读数变化或收到新消息，消息tab已有时也刷新它的列表
				refreshUnread();
				HomeMessageFragment messages = HomeTabManager.getInstance().getHomeMessageFragment();
				if (messages != null) {
					messages.refreshMsgData();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到前台时（如读完消息回来）刷新未读数
		refreshUnread();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(homeTabBroadcast);
		super.onDestroy();
	}
}
