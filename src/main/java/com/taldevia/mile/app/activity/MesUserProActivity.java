/*
 * Shows one user's profile: an avatar header with level, VIP, rank, currency and follow counts,
 * and a two-page ViewPager with a photo page and an info page. Profile data is read from
 * CacheUtils first. Fresh data is shown as is, stale data is shown and then refreshed, and when
 * there is none it is fetched from the network. setUserInfo renders the response and schedules the
 * pager adapter to be attached 500 ms later. The child pages report their content heights by
 * broadcast; the screen stores them per page and applies each as the pager height when that page
 * is selected. Several buttons behave differently when the shown user id equals the signed-in
 * user's id.
 */
package com.taldevia.mile.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.UserInfo;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.fragment.more.HomeMineUserInfoFragment;
import com.taldevia.mile.app.fragment.more.HomeMineUserPhotoFragment;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.download.ZDownloadManager;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

public class MesUserProActivity extends BaseFragmentActivity {
	/**
	 * 编辑资料请求码
	 */
	private static final int REQ_EDIT = 0;

	private String mUserId;// 用户Id
	private String mUserName;// 用户名

	private String mUserHead;// 用户头像
	private int mUserLevel;// 用户等级

	@ViewInject(R.id.headLayout)
	private LinearLayout headLayout;

	@ViewInject(R.id.topInfoLayout)
	private LinearLayout topInfoLayout;

	@ViewInject(R.id.backBtn)
	private ImageView backBtn;// 返回按钮

	@ViewInject(R.id.userPhotoIv)
	private ImageView userPhotoIv;

	@ViewInject(R.id.girlNameTv)
	private TextView girlNameTv;// 昵称
	@ViewInject(R.id.userLevelIv)
	private ImageView userLevelIv;// 用户等级图片
	@ViewInject(R.id.miLevelIv)
	private ImageView miLevelIv;// 用户蜜币等级图片
	@ViewInject(R.id.vipIv)
	private ImageView vipIv;// 用户VIP图标
	@ViewInject(R.id.certificationIv)
	private ImageView certificationIv;// 女神认证图片

	@ViewInject(R.id.actionBtn)
	private TextView actionBtn;// 动态按钮

	@ViewInject(R.id.giveFlowerBtn)
	private LinearLayout giveFlowerBtn;// 献花按钮

	@ViewInject(R.id.attentionBtn)
	private LinearLayout attentionBtn;// 关注按钮

	@ViewInject(R.id.attentionTv)
	private TextView attentionTv;
	@ViewInject(R.id.areaTv)
	private TextView areaTv;

	@ViewInject(R.id.rankBtn)
	private LinearLayout rankBtn;// 排名按钮

	@ViewInject(R.id.rankNumTv)
	private TextView rankNumTv;

	@ViewInject(R.id.mibiBtn)
	private LinearLayout mibiBtn;// 蜜币按钮
	
	@ViewInject(R.id.likeBtn)
	private LinearLayout likeBtn;//关注按钮

	@ViewInject(R.id.mibiTv)
	private TextView mibiTv;

	@ViewInject(R.id.mibiNumTv)
	private TextView mibiNumTv;

	@ViewInject(R.id.likeNumTv)
	private TextView likeNumTv;

	@ViewInject(R.id.moreBtn)
	private LinearLayout moreBtn;// 更多按钮

	@ViewInject(R.id.chatBtn)
	private LinearLayout chatBtn;// 私信按钮

	@ViewInject(R.id.fansBtn)
	private LinearLayout fansBtn;// 粉丝按钮

	@ViewInject(R.id.fansNumTv)
	private TextView fansNumTv;

	@ViewInject(R.id.btnGroup)
	private LinearLayout btnGroup;

	private SendGiftWindow sendGiftWindow;
	private SharePopupWindow shareWindow;

	private ArrayList<BaseFragment> fragmentList;// 碎片集合
	private int currIndex = 0;// 当前碎片索引
	private boolean isChanged;// 是否有数据改变

	private boolean isSelf = false;
	private long lastCacheTime;

	private UserProfileResp userProfileResp;
	@ViewInject(R.id.scrollView)
	private PullToRefreshScrollView scrollView;

	@ViewInject(R.id.refBtn)
	private TextView refBtn;
	/**
	 * Maximum age of cached profile data before a refetch: 1000 * 60 * 5 = 300000 ms, five
	 * minutes.
	 */
	private long cacheTime = 1000 * 60 * 5;
	private int animTime = 1000;

	/**
	 * Both heights start at 0 and only grow, because the receiver accepts a reported height only
	 * if it is at least the stored one.
	 */
	private int photoViewHeight = 0;// 照片页的高度
	private int infoViewHeight = 0;// 资料页的高度

	/**
	 * True only when nothing was cached, so a network failure has nothing else to show and
	 * switches to the error layout.
	 */
	private boolean noDataRef = false;// 没数据的时候允许重新获取数据


	@ViewInject(R.id.viewPage)
	private ViewPager viewPage;

	@ViewInject(R.id.cursor)
	private ImageView cursor;// 页卡指示条

	@ViewInject(R.id.photoListBtn)
	private TextView photoListBtn;// 照片按钮
	@ViewInject(R.id.infoBtn)
	private TextView infoBtn;// 资料按钮

	@ViewInject(R.id.btnLayout)
	private LinearLayout btnLayout;

	@ViewInject(R.id.centerLayout)
	private RelativeLayout centerLayout;

	@ViewInject(R.id.setBtn)
	private TextView setBtn;// 设置按钮

	@ViewInject(R.id.editBtn)
	private TextView editBtn;// 编辑按钮

	private MesUserProPageAdapter mesUserProPageAdapter;

	/**
	 * Remembers the selected tab so the delayed adapter setup can reopen the pager on it.
	 */
	private int viewPageTab = UserTabType.PHOTO;// 需要切换到的子界面

	public static final int CROP_DATA = 10;
	private HomeMainUserBroadReceiver homeMainUserBroadReceiver;

	private Handler mHandler;


	private DisplayImageOptions option;

	@ViewInject(R.id.bottomBtnLayout)
	private View bottomBtnLayout;// 底部按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mes_user_pro);
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	protected void init() {
		// Fills every @ViewInject field from the layout; it must run before any of those views is
		// used.
		ViewUtils.inject(MesUserProActivity.this);
		// Listens for page height reports and for follow changes. It is paired with
		// unregisterReceiver in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_modify_size");
		intentFilter.addAction("broadcast_attent");
		homeMainUserBroadReceiver = new HomeMainUserBroadReceiver();
		registerReceiver(homeMainUserBroadReceiver, intentFilter);
	}

	@Override
	protected void data() {
		// The user id also drives the self check: each comparison with MesUser's uid decides which
		// buttons appear and what they do.
		mUserId = getIntent().getStringExtra("userId");
		mUserName = getIntent().getStringExtra("userName");

		actionBtn.setVisibility(View.GONE);

		giveFlowerBtn.setVisibility(View.GONE);
		attentionBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);

		// 点进自己主页
		if (TextUtils.equals(mUserId, MesUser.getInstance().getUid())) {
			// On one's own profile there is no chat button, and the attention button is relabelled
			// and given an icon so that it opens the profile editor.
			chatBtn.setVisibility(View.GONE);
			attentionBtn.setVisibility(View.VISIBLE);
			attentionTv.setText("编辑");
			Drawable attentDrawable = mActivity.getResources().getDrawable(
					R.drawable.home_edit);
			// setCompoundDrawables draws a drawable only within its own bounds, so the bounds are
			// set first to the drawable's minimum size.
			attentDrawable.setBounds(0, 0, attentDrawable.getMinimumWidth(),
					attentDrawable.getMinimumHeight());

			attentionTv.setCompoundDrawables(attentDrawable, null, null, null);
		} else {
			setBtn.setVisibility(View.GONE);
		}

		btnLayout.setWeightSum(2);

		headLayout.setWeightSum(3);

		shareWindow = new SharePopupWindow(mActivity, new View(mActivity));

		sendGiftWindow = new SendGiftWindow(mActivity, new View(mActivity));

		// 头像区域为正方形，高度等于屏幕宽度
		ViewGroup.LayoutParams lp = userPhotoIv.getLayoutParams();
		lp.height =  Utils.getScreenWidth(mActivity);
		userPhotoIv.setLayoutParams(lp);

		mHandler = new Handler();

		

		// Both pages get the same arguments, and photo editing is turned off for them.
		Bundle bundle = new Bundle();
		bundle.putString("userId", mUserId);
		bundle.putString("userName", mUserName);
		bundle.putBoolean("couldModifyPhoto", false);

		// With pull-to-refresh disabled, a drag does not start the refresh listener registered in
		// listener().
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED);

		fragmentList = new ArrayList<BaseFragment>();
		HomeMineUserPhotoFragment homeMineUserPhotoFragment = new HomeMineUserPhotoFragment();
		HomeMineUserInfoFragment homeMineUserInfoFragment = new HomeMineUserInfoFragment();

		homeMineUserPhotoFragment.setArguments(bundle);

		homeMineUserInfoFragment.setArguments(bundle);

		fragmentList.add(homeMineUserPhotoFragment);


		fragmentList.add(homeMineUserInfoFragment);

		// The adapter is only created here; it is attached to the pager in
		// delayPostSetViewPagerAdapter after the data has been rendered.
		mesUserProPageAdapter = new MesUserProPageAdapter(
				getSupportFragmentManager());

		sendGiftWindow.setId(mUserId, null);
		getUserInfo();

		ViewGroup.LayoutParams cursorLP = cursor.getLayoutParams();
		// The cursor spans one of the two tabs, so its width is half the screen. The page listener
		// moves it by the same amount.
		cursorLP.width = Utils.getScreenWidth(mActivity) / 2;
		cursor.setLayoutParams(cursorLP);

		shareWindow.setInfo(6, mUserId, mUserId, 1);
		
		// Used when the downloaded avatar file is shown. The placeholder covers loading, failure
		// and an empty URI, and the image fades in over 200 ms.
		option = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_640_640)//加载过程中的默认图片
		.showImageOnLoading(R.drawable.loading_640_640)// 加载过程中显示的图片
		.showImageOnFail(R.drawable.loading_640_640)// 加载失败显示的默认图片
		.showImageForEmptyUri(R.drawable.loading_640_640)// url地址为空或者null的时候显示的默认图片
		.displayer(new FadeInBitmapDisplayer(200))
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		
	}

	@Override
	protected void listener() {
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 刷新获取用户资料
				getUserInfoByNet();
			}
		});

		viewPage.setOnPageChangeListener(new ViewPageChangeListener());

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		photoListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true also moves the pager. The page listener then calls checkTabBtn
				// again with false, which only recolours the tabs.
				checkTabBtn(UserTabType.PHOTO, true);
			}
		});

		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkTabBtn(UserTabType.INFO, true);
			}
		});

		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, SettingActivity.class);
				startActivity(intent);
			}
		});

		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, UserInfoActivity.class);
				startActivityForResult(intent, REQ_EDIT);
			}
		});

		chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatUtils.getInstance(mActivity).startChat(mUserId, mUserName,
						mUserHead, "" + mUserLevel, false);
			}
		});

		attentionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On another user's profile this button does nothing.
				if (TextUtils.equals(mUserId, MesUser.getInstance().getUid())) {
					Intent intent = new Intent();
					intent.setClass(mActivity, UserInfoActivity.class);
					startActivityForResult(intent, REQ_EDIT);
				}
			}
		});

		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWindow.show();
			}
		});
		
		likeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.equals(mUserId, MesUser.getInstance().getUid())) {
					Intent intent = new Intent();
					intent.setClass(mActivity, AttetionActivity.class);
					intent.putExtra("which", "home");
					intent.putExtra("list", true);
					startActivity(intent);
				}
			}
		});

		mibiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击支出
				if (TextUtils.equals(mUserId, MesUser.getInstance().getUid())) {
					Intent intent = new Intent();
					intent.setClass(mActivity, CostDetailActivity.class);
					intent.putExtra("userme", "userme");
					startActivity(intent);
				}
			}
		});

		rankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("whichRank","rich");
				intent.putExtra("type","none");
				intent.setClass(mActivity, RankListActivity.class);
				startActivity(intent);
			}
		});

		refBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a network the error layout stays; otherwise the cache-then-network load
				// runs again.
				if (!Utils.isNetWorking(mActivity)) {
					visableErrorLayout(true);
				} else {
					getUserInfo();
				}
			}
		});
	}

	/**
	 * Picks a load path by cache age. For example, data cached 6 minutes ago is 360000 ms old,
	 * which is more than 300000, so the cached data is shown at once and a network refresh
	 * follows.
	 */
	private void getUserInfo() {

		// 如果有缓存先取缓存
		userProfileResp = CacheUtils.getInstance(mActivity)
				.getUserProfileRespData(mUserId);
		if (userProfileResp == null) {
			getUserInfoByNet();
			// Marks the no-data case so that a failed request shows the error layout instead of an
			// empty profile.
			noDataRef = true;
			if (!Utils.isNetWorking(mActivity)) {
				visableErrorLayout(true);
			} else {
				getUserInfoByNet();
			}
		} else if (new Date().getTime() - userProfileResp.cacheTime > cacheTime) {
			// Cached data is on screen, so a failed refresh keeps it instead of showing the error
			// layout.
			noDataRef = false;
			setUserInfo();
			getUserInfoByNet();
		} else {
			noDataRef = false;
			setUserInfo();
		}
	}

	/**
	 * Shows a progress dialog and requests the profile. On success the response replaces
	 * userProfileResp and is rendered again. Both callbacks close the dialog and end any
	 * pull-to-refresh state.
	 */
	private void getUserInfoByNet() {
		Utils.startProgressDialog(mActivity);
		UserUtils.getUserDetailProfileWithoutLoading(mActivity, mUserId,
				new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						Utils.stopProgressDialog();
						scrollView.onRefreshComplete();
						// A null response leaves the current data and the layout as they were.
						if (resp != null) {
							userProfileResp = (UserProfileResp) resp;
							visableErrorLayout(false);
							setUserInfo();
						}
						super.onSuccess(resp);
					}

					@Override
					public void onFailure(int code, String msg) {
						Utils.stopProgressDialog();
						scrollView.onRefreshComplete();
						super.onFailure(code, msg);
						// A failure only hides the profile when nothing was cached, as set by
						// getUserInfo.
						if (noDataRef == true)
							visableErrorLayout(true);
					}
				});
	}

	/**
	 * true hides the profile content and bottom buttons and shows the error layout; false does the
	 * reverse.
	 */
	private void visableErrorLayout(boolean b) {
		if (b) {
			centerLayout.setVisibility(View.GONE);
			bottomBtnLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			centerLayout.setVisibility(View.VISIBLE);
			bottomBtnLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	@ViewInject(R.id.errorLayout)
	private View errorLayout;

	/**
	 * Needs userProfileResp with data, wealth, info and list filled in. wealthLevel must be a
	 * decimal integer string for Integer.parseInt.
	 */
	private void setUserInfo() {
		UserProfileResp.WealthInfo wealth = userProfileResp.data.wealth;
		UserInfo userInfo = userProfileResp.data.info;
		girlNameTv.setText(userInfo.nickname);
		String city = userInfo.city;
		if (TextUtils.isEmpty(city)) {
			// INVISIBLE rather than GONE keeps the area's space, so the header layout does not
			// shift when there is no city.
			areaTv.setVisibility(View.INVISIBLE);
		} else {
			areaTv.setVisibility(View.VISIBLE);
		}
		areaTv.setText(city);

		miLevelIv.setVisibility(View.GONE);
		certificationIv.setVisibility(View.GONE);
		// 用户等级图标
		Utils.createUserNumPic(userLevelIv,
				Integer.parseInt(userProfileResp.data.wealth.wealthLevel));
		// A vip value of "0" hides the badge; any other value, null included, shows it.
		if (TextUtils.equals(userInfo.vip, "0")) {
			vipIv.setVisibility(View.GONE);
		} else {
			vipIv.setVisibility(View.VISIBLE);
		}

		// The mid-size thumbnail is downloaded to a file first and then shown by downloadImage's
		// success callback.
		downloadImage(ThumbUtils.midThumb(userInfo.avatar));

		// Kept for the chat button, which passes head and level to the chat screen.
		mUserHead = userInfo.avatar;
		mUserLevel = Integer.parseInt(userProfileResp.data.wealth.wealthLevel);

		if (!TextUtils.isEmpty(wealth.wealthTop)) {// 排行
			// Ranks above 50 are capped in the display. For example, 73 shows "50+" and 12 shows
			// "12". An empty rank leaves the text unchanged.
			if (Integer.parseInt(wealth.wealthTop) > 50) {
				rankNumTv.setText("50+");
			} else {
				rankNumTv.setText("" + wealth.wealthTop);
			}
		}

		if (TextUtils.equals(mUserId, MesUser.getInstance().getUid())) {// 是自己
			// The owner sees the current balance; other viewers see the total that has been
			// accumulated.
			mibiNumTv.setText(wealth.mibiExisting);
			mibiTv.setText("蜜币余额");
		} else {
			mibiNumTv.setText(wealth.mibiCount);
			mibiTv.setText("累计蜜币");
		}

		likeNumTv.setText("" + userProfileResp.data.list.concernedFromMeList.size());

		// The adapter is attached 500 ms later. The Thread is never started: the Handler runs its
		// run() on the main thread, which is required for ViewPager calls.
		mHandler.postDelayed(delayPostSetViewPagerAdapter, 500);

	}

	/**
	 * 切换碎片
	 */

	private Thread delayPostSetViewPagerAdapter = new Thread() {
		@Override
		public void run() {

			try {
				viewPage.setAdapter(mesUserProPageAdapter);
				viewPage.setCurrentItem(viewPageTab);
			} catch (Exception e) {
				
			}

		}
	};

	/**
	 * Serves the pages from fragmentList in order: index 0 is the photo page and index 1 is the
	 * info page.
	 */
	private class MesUserProPageAdapter extends FragmentPagerAdapter {

		private FragmentManager fragmentManager;

		public MesUserProPageAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int i) {
			return fragmentList.get(i);
		}
	}

	/**
	 * On each page change it slides the cursor, recolours the tab labels and sets the pager height
	 * to the height stored for the new page.
	 */
	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between tab positions. With a 1080 px screen this is 540, so going from page 0
		 * to page 1 slides the cursor from x = 0 to x = 540.
		 */
		int one = Utils.getScreenWidth(mActivity) / 2;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int i) {
			// The start point uses the old currIndex, which is updated only after the animation is
			// built. setFillAfter keeps the cursor at its end position.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* i, 0, 0);
			currIndex = i;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);

			ViewGroup.LayoutParams lp;

			// Only indices 0 and 1 are handled, matching the two pages in fragmentList.
			if (currIndex == 0) {
				checkTabBtn(UserTabType.PHOTO, false);
				lp = viewPage.getLayoutParams();
				lp.height = photoViewHeight;
				viewPage.setLayoutParams(lp);
			} else if (currIndex == 1) {
				checkTabBtn(UserTabType.INFO, false);
				lp = viewPage.getLayoutParams();
				lp.height = infoViewHeight;
				viewPage.setLayoutParams(lp);
			}

		}
	}

	/**
	 * Stores the heights that the pages report and refetches the profile when a follow change is
	 * broadcast.
	 */
	private class HomeMainUserBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String aciton = intent.getAction();
			// 50 dp is added to every reported height. A missing extra gives -1 plus 50 dp.
			int height = intent.getIntExtra("height", -1)
					+ Utils.convertDipOrPx(mActivity, 50);
			int heightAddend = Utils.convertDipOrPx(mActivity, 20);
			int activePage = intent.getIntExtra("activePage", -1);

			if (aciton.equals("broadcast_modify_size")) {
				// 设置高度
				if (activePage == 0 && height >= photoViewHeight) {
					photoViewHeight = height;
					if (activePage == viewPage.getCurrentItem()) {// 当前的更新大小
						ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
						lp.height = photoViewHeight;
						viewPage.setLayoutParams(lp);

					}
				} else if (activePage == 1 && height >= infoViewHeight) {
					// The info page gets another 20 dp. The comparison above uses the height
					// without these 20 dp, so an equal report is still accepted.
					infoViewHeight = height + heightAddend;
				}
			} else if (TextUtils.equals(aciton, "broadcast_attent")) {
				// 信息改变,重拉数据
				getUserInfoByNet();
			}
		}

	}

	/**
	 * Tab indices used by checkTabBtn and viewPageTab. ACTION has a colour case but no page in the
	 * pager.
	 */
	private class UserTabType {
		public static final int PHOTO = 0;// 照片
		public static final int INFO = 1;// 资料
		public static final int ACTION = 2;// 动态
	}

	/**
	 * Only a successful download acts: it shows the local file. Every other callback is empty.
	 */
	private void downloadImage(String picUrl) {
		ZDownloadManager.getInstance(mActivity).download(picUrl,
				new ZDownloadManager.OnDownloadCallBackListener() {
					
					@Override
					public void onSuccess(String filePath) {
						ImageLoader.getInstance().displayImage("file://" + filePath, userPhotoIv, option);
					}
					
					

					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void needDownload(boolean isNeed) {
					}
				});
	}

	/**
	 * Records the tab and colours the labels: the active one gets opaque white 0xFFFFFFFF and the
	 * others 0xFFFFB3C7. An index outside the cases leaves all three colours at 0, which is fully
	 * transparent.
	 */
	private void checkTabBtn(int i, boolean isCheck) {
		int photoColor = 0;
		int inforColor = 0;
		int actionColor = 0;
		viewPageTab = i;
		switch (i) {
		case UserTabType.PHOTO:
			photoColor = 0xFFFFFFFF;
			inforColor = 0xFFFFB3C7;
			actionColor = 0xFFFFB3C7;
			break;
		case UserTabType.INFO:
			photoColor = 0xFFFFB3C7;
			inforColor = 0xFFFFFFFF;
			actionColor = 0xFFFFB3C7;
			break;
		case UserTabType.ACTION:
			photoColor = 0xFFFFB3C7;
			inforColor = 0xFFFFB3C7;
			actionColor = 0xFFFFFFFF;
			break;

		default:
			break;
		}
		// false is used when the pager already moved, as in the page listener, to avoid setting
		// the same item again.
		if (isCheck) {
			viewPage.setCurrentItem(viewPageTab);
		}
		photoListBtn.setTextColor(photoColor);
		infoBtn.setTextColor(inforColor);
		actionBtn.setTextColor(actionColor);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				// Drops the pending adapter setup so it cannot run after the screen closes.
				mHandler.removeCallbacks(delayPostSetViewPagerAdapter);
			} catch (Exception e) {
				
			}

			finish();
			break;
		}
		// After finish() the key event still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in init().
		mActivity.unregisterReceiver(homeMainUserBroadReceiver);
	}

}
