/*
 * Shows one star's profile page: a square autoplaying video with an overlay header, follower, fan,
 * ranking and sentiment counters, a tabbed pager of photo, info, feed and optional game fragments,
 * and bottom actions for following, gifting, chatting and sharing. The star's id and name arrive
 * as intent extras. The profile is read from a local cache first and refetched over the network
 * when it is missing or older than a minute; both cached and network loads funnel through
 * setUserInfo, which fills the views and reattaches the pager adapter after a short delay. Child
 * fragments report their content heights by broadcast so the pager can be resized per tab, and the
 * video view's start and stop callbacks fade the header out and back in. Most navigation clicks
 * are ignored while the video is playing and pause media before leaving.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M051Req;
import com.taldevia.mile.app.entity.requestbean.M052Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CancelAttention;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
import com.taldevia.mile.app.fragment.action.MesStarProGameFragment;
import com.taldevia.mile.app.fragment.action.MesStarProInfoFragment;
import com.taldevia.mile.app.fragment.action.MesStarProPhotoFragment;
import com.taldevia.mile.app.fragment.action.MxFeedStarProFragment;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.MesVideoView;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * The receiver registered in init is unregistered in onDestroy, and onStop and the back key both
 * pause playback through stop().
 */
public class MesStarProActivity extends BaseFragmentActivity {
	private final String TAG = MesStarProActivity.class.getSimpleName();
	// ---------ui--------------------
	@ViewInject(R.id.scrollView) private PullToRefreshScrollView scrollView;
	@ViewInject(R.id.centerLayout) private RelativeLayout centerLayout;
	@ViewInject(R.id.bottomBtnLayout) private View bottomBtnLayout;

	@ViewInject(R.id.textureVideoView) private MesVideoView textureVideoView;
	@ViewInject(R.id.blankBtn) private Button blankBtn;
	@ViewInject(R.id.backBtn) private ImageView backBtn;
	@ViewInject(R.id.topFansLayout) private RelativeLayout topFansLayout;
	@ViewInject(R.id.topFansIv) private ImageView topFansIv;

	@ViewInject(R.id.headLayout) private LinearLayout headLayout;
	@ViewInject(R.id.vipIv) private ImageView vipIv;
	@ViewInject(R.id.certificationIv) private ImageView certificationIv;
	@ViewInject(R.id.girlNameTv) private TextView girlNameTv;
	@ViewInject(R.id.miLevelIv) private ImageView miLevelIv;
	@ViewInject(R.id.userLevelIv) private ImageView userLevelIv;

	@ViewInject(R.id.topInfoLayout) private LinearLayout topInfoLayout;
	@ViewInject(R.id.positionIv) private ImageView positionIv;
	@ViewInject(R.id.areaTv) private TextView areaTv;
	@ViewInject(R.id.editBtn) private TextView editBtn;
	@ViewInject(R.id.attentionBtn) private LinearLayout attentionBtn;
	@ViewInject(R.id.attentionTv) private TextView attentionTv;

	@ViewInject(R.id.viewPageLockBtn) private Button viewPageLockBtn;
	@ViewInject(R.id.btnGroup) private LinearLayout btnGroup;
	@ViewInject(R.id.rankTxtIv) private TextView rankTxtIv;
	@ViewInject(R.id.rankNumTv) private TextView rankNumTv;
	@ViewInject(R.id.rankBtn) private LinearLayout rankBtn;

	@ViewInject(R.id.likeNumTv) private TextView likeNumTv;
	@ViewInject(R.id.likeBtn) private LinearLayout likeBtn;
	@ViewInject(R.id.viewLine1) private View viewLine1;

	@ViewInject(R.id.fansNumTv) private TextView fansNumTv;
	@ViewInject(R.id.fansBtn) private LinearLayout fansBtn;

	@ViewInject(R.id.sentimentNumTv) private TextView sentimentNumTv;
	@ViewInject(R.id.sentimentBtn) private LinearLayout sentimentBtn;

	@ViewInject(R.id.cursor) private ImageView cursor;
	@ViewInject(R.id.photoListBtn) private TextView photoListBtn;
	@ViewInject(R.id.infoBtn) private TextView infoBtn;
	@ViewInject(R.id.actionBtn) private TextView actionBtn;
	@ViewInject(R.id.gameBtn) private TextView gameBtn;
	@ViewInject(R.id.viewPage) private ViewPager viewPage;

	@ViewInject(R.id.btnLayout) private LinearLayout btnLayout;
	@ViewInject(R.id.chatBtn) private LinearLayout chatBtn;
	@ViewInject(R.id.chatTv) private TextView chatTv;
	@ViewInject(R.id.giveFlowerBtn) private LinearLayout giveFlowerBtn;
	@ViewInject(R.id.giveFlowerTv) private TextView giveFlowerTv;
	@ViewInject(R.id.moreBtn) private LinearLayout moreBtn;

	// 网络错误时的UI布局
	@ViewInject(R.id.errorLayout) private View errorLayout;
	@ViewInject(R.id.refBtn) private TextView refBtn;

	private MesStarProPageAdapter mesStarProPageAdapter;
	private ViewPageChangeListener viewPageChangeListener;

	// -----------data----------------------
	private UserProfileResp userProfileResp;

	/**
	 * Index of the page the cursor sits under; onPageSelected reads it as the animation start
	 * before overwriting it with the new page.
	 */
	private int currIndex = 0;
	private MesStarProBroadReceiver mesStarProBroadReceiver;

	/**
	 * True when the shown profile belongs to the logged-in user; set on each pass through
	 * setUserInfo.
	 */
	private boolean isSelf = false;
	private String mStarId;
	private String mStarName;
	/**
	 * Id of the star's top guardian and the target of the top-fan click; null or empty hides that
	 * entry.
	 */
	private String topUserId;
	private String topUserName;
	/**
	 * Compared in getUserInfo with the age of the cached profile, both in milliseconds.
	 */
	private long cacheTime = 60000L;// 1分钟过期
	private boolean isAutoPlay = false;
	/**
	 * Duration in milliseconds of each header fade built by getAppear and getDisappear.
	 */
	private int animTime = 1000;
	/**
	 * Per-tab pager heights reported by the fragments through broadcast_modify_size; each value
	 * only grows, and the one for the selected tab is applied to the pager.
	 */
	private int starPhotoViewHeight = 0;
	private int starInfoViewHeight = 0;
	private int starActionViewHeight = 0;
	private int starGameViewHeight = 0;
	/**
	 * Width in pixels of one tab slot under the tab buttons: screen width divided by the number of
	 * fragments.
	 */
	private int cursorLength = 0;
	private DisplayImageOptions circleOptions;
	/**
	 * Pager pages in tab order; starts with three fragments and gains the game fragment as a
	 * fourth when the profile has game data.
	 */
	private ArrayList<BaseFragment> fragmentList;
	private Handler mHandler;
	/**
	 * Held apart from fragmentList because it is only appended once game data is known.
	 */
	private MesStarProGameFragment mesStarProGameFragment;
	/**
	 * Last tab chosen through checkTabBtn; reapplied each time the adapter is rebuilt.
	 */
	private int viewPageTab = 0;
	/**
	 * True while no cached profile existed, so a failed network load must show the error layout
	 * rather than leave the content empty.
	 */
	private boolean noDataRef = false;
	private Drawable likeLeftDrawable;
	private Drawable unLikeLeftDrawable;
	private String girlHead;
	private int level;
	private PromptDialog updateDialog;
	private PromptDialog delAttentDialog;
	private SendGiftWindow sendGiftWindow;
	/**
	 * 1 when the current user follows this star, 0 otherwise; decides between sending a follow and
	 * showing the unfollow dialog.
	 */
	private int isAttention;
	/**
	 * Mirrors the video view's downloading state as reported by its listener.
	 */
	private boolean mIsDownloading = false;
	private int sentimentNum;
	private SharePopupWindow shareWindow;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_mes_star_pro);
		super.onCreate(arg0);
	}

	@Override
	protected void init() {
		// Binds the @ViewInject fields to views of the layout; the receiver registered after it
		// updates those views.
		ViewUtils.inject(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_modify_size");
		intentFilter.addAction("broadcast_send_flower");
		intentFilter.addAction("broadcast_attent");
		intentFilter.addAction("broadcast_pause_pro_video");
		// Handles pager heights, gift totals, follow changes and video pause requests until
		// onDestroy unregisters it.
		mesStarProBroadReceiver = new MesStarProBroadReceiver();
		registerReceiver(mesStarProBroadReceiver, intentFilter);
	}

	@Override
	protected void data() {
		// Every request, window and child fragment below is keyed on the starId extra.
		mStarId = getIntent().getStringExtra("starId");
		mStarName = getIntent().getStringExtra("starName");
		shareWindow = new SharePopupWindow(this, new View(
						this), new int[] { 4, 3, 2, 7,
						4097, 4098 });
		shareWindow.setStarInfo(mStarId, mStarName);
		sendGiftWindow = new SendGiftWindow(this, new View(this));
		mHandler = new Handler();
		// setCompoundDrawables draws a drawable within its bounds, so both heart icons get bounds
		// of their minimum size here before being swapped onto attentionTv.
		likeLeftDrawable = getResources().getDrawable(R.drawable.home_like_c);
		unLikeLeftDrawable = getResources().getDrawable(R.drawable.home_like);
		likeLeftDrawable.setBounds(0, 0,
				likeLeftDrawable.getMinimumWidth(),
				likeLeftDrawable.getMinimumHeight());
		unLikeLeftDrawable.setBounds(0, 0,
				unLikeLeftDrawable.getMinimumWidth(),
				unLikeLeftDrawable.getMinimumHeight());
		editBtn.setVisibility(View.GONE);
		// On one's own profile the gift and chat buttons are removed and the weight sum drops to 2
		// so the remaining buttons share the bar.
		if (TextUtils.equals(mStarId, MesUser.getInstance().getUid())) {
			giveFlowerBtn.setVisibility(View.GONE);
			chatBtn.setVisibility(View.GONE);
			btnLayout.setWeightSum(2);
		}

		// One bundle is shared by the photo, info and game fragments; the feed fragment takes the
		// id through a setter instead.
		Bundle bundle = new Bundle();
		bundle.putString("starId", mStarId);
		bundle.putString("starName", mStarName);
		bundle.putBoolean("couldModifyPhoto", false);
		fragmentList = new ArrayList<BaseFragment>();
		MesStarProPhotoFragment mesStarProPhotoFragment = new MesStarProPhotoFragment();
		MesStarProInfoFragment mesStarProInfoFragment = new MesStarProInfoFragment();
		MxFeedStarProFragment mesStarProActionFragment = new MxFeedStarProFragment();
		mesStarProGameFragment = new MesStarProGameFragment();
		mesStarProPhotoFragment.setArguments(bundle);
		mesStarProActionFragment.setStarId(mStarId);
		mesStarProInfoFragment.setArguments(bundle);
		mesStarProGameFragment.setArguments(bundle);
		// Only three pages are added now; setUserInfo appends the game page once the profile shows
		// game data.
		fragmentList.add(mesStarProPhotoFragment);
		fragmentList.add(mesStarProInfoFragment);
		fragmentList.add(mesStarProActionFragment);

		sendGiftWindow.setId(mStarId, null);

		// With pull-to-refresh disabled, the refresh listener set in listener() does not fire
		// while this mode stays.
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		textureVideoView.setVisablePlayBtn(false);
		textureVideoView.setVisableGuardian(true);
		textureVideoView.setVisableMineSend(false);
		textureVideoView.setVisablePlayAnim(true);
		textureVideoView.setVisableStopAnim(true);
		textureVideoView.setAutoPlay(true);
		textureVideoView.setNoPause(true);

		// The load may call setUserInfo at once from cache before circleOptions is built, but
		// setUserInfo only uses circleOptions in a runnable posted to the same thread's handler,
		// which runs after data() has returned.
		getUserInfo();
		// Corner radius of 30 dp in pixels, e.g. 90 px at a density of 3, used for the round
		// guardian avatar.
		int cireleRound = Utils.convertDipOrPx(this, 30);
		circleOptions = new DisplayImageOptions.Builder()
				// 设置图片Uri为空或是错误的时候显示的图片
				.showStubImage(R.drawable.loading_head_200_200).showImageOnLoading(R.drawable.loading_head_200_200)
				.showImageOnFail(R.drawable.loading_head_200_200).showImageForEmptyUri(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(cireleRound))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		// The video view is made square, both sides equal to the screen width.
		android.view.ViewGroup.LayoutParams videoViewParams = textureVideoView.getLayoutParams();
		videoViewParams.width = Utils.getScreenWidth(mActivity);
		videoViewParams.height = Utils.getScreenWidth(mActivity);
		textureVideoView.setLayoutParams(videoViewParams);
		shareWindow.setInfo(6, mStarId, mStarId, 1);
		// Shown when a follow request answers with code 203; its sure button opens the recharge
		// screen.
		updateDialog = new PromptDialog(mActivity, "提示");
		updateDialog.setSureTitle("我要升级");
		updateDialog.setCancelTitle("我知道了");
		updateDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, RechargeFeeActivity.class);
				startActivity(intent);
			}
		});
		updateDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		// Confirmation before unfollowing; only its sure button calls delAttention.
		delAttentDialog = new PromptDialog(mActivity, "提示", "您是否要取消喜欢" + mStarName);
		delAttentDialog.setSureTitle("确定");
		delAttentDialog.setCancelTitle("取消");
		delAttentDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAttention();
				delAttentDialog.dismiss();
			}
		});
		delAttentDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAttentDialog.dismiss();
			}
		});
	}

	@Override
	protected void listener() {
		// Reloads straight from the network, skipping the cache check in getUserInfo.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getUserInfoByNet();
			}
		});

		blankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 发送广播暂停其他视频
				Utils.sendBroadcast(mActivity, "broadcast_pause_all_media");
				textureVideoView.setPauseAnimToPlay(true);
				textureVideoView.start0pause();
			}
		});
		// Supplies head, nickname, mixing count and an empty fourth slot for the guardian; with no
		// profile or no guardian all four entries stay null.
		textureVideoView.setOnChangeGuardianDataListener(new MesVideoView.OnChangeGuardianDataListener() {
			@Override
			public String[] getGuardianData() {
				String[] tmps = new String[4];
				if (userProfileResp != null
						&& userProfileResp.data.starGuardian != null) {
					tmps[0] = userProfileResp.data.starGuardian.head;
					tmps[1] = userProfileResp.data.starGuardian.user_nickname;
					tmps[2] = userProfileResp.data.starGuardian.mixing + "";
					tmps[3] = "";
				}
				return tmps;
			}
		});
		topFansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Like the other navigation clicks, this is ignored while the video plays; stop()
				// pauses it and other media before leaving.
				if (!textureVideoView.isPlaying()) {
					stop();
					UserUtils.openUser(mActivity, topUserId);
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!textureVideoView.isPlaying()) {
					stop();
					finish();
				}
			}
		});
		attentionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only on someone else's profile: when already followed it asks to confirm
				// unfollowing, otherwise it sends the follow request.
				if (!TextUtils.equals(mStarId, MesUser.getInstance().getUid())) {
					if (!isSelf) {
						if (isAttention == 1) {
							delAttentDialog.show();
						} else {
							toAttention();
						}
					} else {
						if (!textureVideoView.isPlaying()) {
							stop();
							Intent intent = new Intent();
							intent.putExtra("type", true);
							intent.setClass(mActivity, ApplyContentActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
		giveFlowerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGiftWindow.show();
			}
		});
		photoListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tab clicks pass isTab true so the pager itself moves; the page listener later
				// calls back with false.
				checkTabBtn(0, true);
			}
		});
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkTabBtn(1, true);
			}
		});
		actionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkTabBtn(2, true);
			}
		});
		gameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkTabBtn(3, true);
			}
		});
		chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textureVideoView.isPlaying()) {
					stop();
					ChatUtils.getInstance(mActivity).startChat(mStarId, mStarName, girlHead, level + "", true);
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
				if (!textureVideoView.isPlaying()) {
					// The followed-stars list opens only for one's own profile or a followed star;
					// otherwise a toast says the star is not followed.
					if (isSelf || isAttention == 1) {
						stop();
						Intent intent = new Intent();
						intent.setClass(mActivity, AttetionActivity.class);
						intent.putExtra("which", "home");
						intent.putExtra("list", true);
						startActivity(intent);
					} else {
						Toast.makeText(mActivity, "您未关注该蜜星", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		fansBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textureVideoView.isPlaying()) {
					stop();
					Intent intent = new Intent();
					intent.putExtra("starId", mStarId);
					intent.putExtra("starName", mStarName);
					intent.setClass(mActivity, StarFansActivity.class);
					startActivity(intent);
				}
			}
		});
		rankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textureVideoView.isPlaying()) {
					stop();
					// Only a star profile opens the ranking list, with type female when sex is "1"
					// and male otherwise; it reads userProfileResp, so a loaded profile is
					// expected.
					if (TextUtils.equals(userProfileResp.data.role, "STAR")) {// 判断是否为蜜星
						Intent intent = new Intent();
						if (TextUtils.equals(userProfileResp.data.starBasicInfor.sex, "1")) {
							intent.putExtra("whichRank", "all");
							intent.putExtra("type", "female");
						} else {
							intent.putExtra("whichRank", "all");
							intent.putExtra("type", "male");
						}
						intent.setClass(mActivity, RankListActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		sentimentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textureVideoView.isPlaying()) {
					stop();
					Intent intent = new Intent();
					intent.putExtra("starId", mStarId);
					intent.putExtra("starName", mStarName);
					intent.putExtra("sentimentNum", sentimentNum);
					intent.setClass(mActivity, MesStarProRoadActivity.class);
					startActivity(intent);
				}
			}
		});
		sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {

			@Override
			public void sendGift(String giftName, String rqValue) {
				// Adds the gift's value to the displayed count, e.g. shown "120" plus rqValue "30"
				// gives "150"; both strings are expected to parse as integers.
				int rq = Integer.parseInt(sentimentNumTv.getText().toString());
				int addRq = Integer.parseInt(rqValue);
				sentimentNumTv.setText(rq + addRq + "");
			}

			@Override
			public void senGiftError(JSONObject jsonObj) {

			}
		});
		refBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry: without a network the error layout stays, otherwise the
				// cache-then-network load runs again.
				if (!Utils.isNetWorking(mActivity)) {
					visableErrorLayout(true);
				} else {
					getUserInfo();
				}
			}
		});

		textureVideoView.setOnDownloadingListener(new MesVideoView.OnDownloadingListener() {

			@Override
			public void downloading(boolean isDownloading) {
				mIsDownloading = isDownloading;
			}
		});
		// Video start fades the overlay out, and video stop fades it back in.
		textureVideoView.setOnStartAnimListener(new MesVideoView.OnStartAnimListener() {
			@Override
			public void startAnim() {
				playingAnim();
			}
		});
		textureVideoView.setOnStopAnimListener(new com.taldevia.mile.app.wediget.MesVideoView.OnStopAnimListener() {
			@Override
			public void stopAnim() {
				pauseAnim();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(mesStarProBroadReceiver);
	}

	// -------------net---------------------
	private void getUserInfo() {
		// Cache first: with no cached entry the network is the only source, so noDataRef is set
		// and a failure shows the error layout. With an entry older than cacheTime, e.g. saved
		// 90000 ms ago against 60000, the stale data is shown at once and refreshed from the
		// network; a fresher entry is shown with no request.
		userProfileResp = CacheUtils.getInstance(
				this).getUserProfileRespData(mStarId);
		if (userProfileResp == null) {
			noDataRef = true;
			if (!Utils.isNetWorking(mActivity)) {
				visableErrorLayout(true);
			} else {
				getUserInfoByNet();
			}
		} else {
			if ((new Date().getTime() - userProfileResp.cacheTime) > cacheTime) {
				noDataRef = false;
				setUserInfo();
				getUserInfoByNet();
			} else {
				noDataRef = false;
				setUserInfo();
			}
		}
	}

	private void getUserInfoByNet() {
		// The pull-to-refresh is completed and the progress dialog hidden on both success and
		// failure; a null response leaves the current views as they are.
		Utils.startProgressDialog(this);
		UserUtils.getUserDetailProfileWithoutLoading(this, mStarId, new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse resp) {
						scrollView.onRefreshComplete();
						Utils.stopProgressDialog();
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
						// With cached data already on screen a failure keeps it; only when nothing
						// was cached does the error layout replace the content.
						if (noDataRef) {
							visableErrorLayout(true);
						}
					}
				});
	}

	/**
	 * Swaps the content and bottom bar with the error layout, so exactly one side is visible.
	 */
	private void visableErrorLayout(boolean isVisable) {
		if (isVisable) {
			centerLayout.setVisibility(View.GONE);
			bottomBtnLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			centerLayout.setVisibility(View.VISIBLE);
			bottomBtnLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	private void setUserInfo() {
		// Does nothing unless data and starBasicInfor are both present; starcharts, wealth and
		// info are then expected to be present too.
		if (userProfileResp.data != null
				&& userProfileResp.data.starBasicInfor != null) {
			UserProfileResp.StarBasicInfor starBasicInfor = userProfileResp.data.starBasicInfor;
			UserProfileResp.Starcharts starcharts = userProfileResp.data.starcharts;
			shareWindow.setImageUrl(starBasicInfor.head);
			// The follow state comes from the local cache, not from the response.
			if (!TextUtils.equals(mStarId, MesUser.getInstance().getUid())) {// 不是自己
				isSelf = false;
				boolean attent = CacheUtils.getInstance(this).isAttentStar(mStarId);
				if (attent) {
					attentionTv.setCompoundDrawables(likeLeftDrawable, null,
							null, null);
					isAttention = 1;
				} else {
					attentionTv.setCompoundDrawables(unLikeLeftDrawable, null,
							null, null);
					isAttention = 0;
				}
			} else {
				isSelf = true;
				attentionTv.setText("编辑");
				Drawable attentDrawable = mActivity.getResources().getDrawable(
						R.drawable.home_edit);
				attentDrawable.setBounds(0, 0,
						attentDrawable.getMinimumWidth(),
						attentDrawable.getMinimumHeight());
				attentionTv.setCompoundDrawables(attentDrawable, null, null,
						null);
			}
			// 视频封面：优先使用视频封面图，其次展示图，最后使用头像
			String picUrl = starBasicInfor.show_video_pic;
			if (TextUtils.isEmpty(picUrl)) {
				picUrl = starBasicInfor.show_pic;
			}
			if (TextUtils.isEmpty(picUrl)) {
				picUrl = starBasicInfor.head;
			}
			textureVideoView.setDataSource(starBasicInfor.show_video, picUrl);
			// The like counter shows the size of the user's concerned list; with no list, or on
			// someone else's profile as checked below, the like button and its divider go and the
			// header weight drops to 3.
			if (userProfileResp.data.list != null
					&& userProfileResp.data.list.concernedFromMeList != null) {
				likeNumTv.setText(userProfileResp.data.list.concernedFromMeList.size() + "");
			} else {
				viewLine1.setVisibility(View.GONE);
				likeBtn.setVisibility(View.GONE);
				headLayout.setWeightSum(3);
			}
			if (!TextUtils.equals(MesUser.getInstance().getUid(), mStarId)) {
				viewLine1.setVisibility(View.GONE);
				likeBtn.setVisibility(View.GONE);
				headLayout.setWeightSum(3);
			}
			fansNumTv.setText(starcharts.fans_num + "");
			// A weekly rank above 50 is capped in the text, e.g. "73" shows "50+" and "12" shows
			// "12"; an empty rank leaves the previous text.
			if (!TextUtils.isEmpty(starcharts.week_ranking)) {
				if (Integer.parseInt(starcharts.week_ranking) > 50) {
					rankNumTv.setText("50+");
				} else {
					rankNumTv.setText(starcharts.week_ranking + "");
				}
			}
			sentimentNumTv.setText(starcharts.mixing + "");
			// sentimentNum is passed to the sentiment screen on click; mixing is expected to parse
			// as an integer.
			sentimentNum = Integer.parseInt(starcharts.mixing);
			// Star profiles get a rank label by sex, with "1" taking the first label; other roles
			// get a third label.
			if (TextUtils.equals(userProfileResp.data.role, "STAR")) {// 判断是否为蜜星
				if (TextUtils.equals(userProfileResp.data.starBasicInfor.sex, "1")) {
					rankTxtIv.setText("女神榜");
				} else {
					rankTxtIv.setText("男神榜");
				}
			} else {
				rankTxtIv.setText("富豪榜");
			}
			// starGuardian may be null. An empty userid hides the top-fan entry
			// below.
			topUserId = userProfileResp.data.starGuardian != null ? userProfileResp.data.starGuardian.userid : null;
			topUserName = userProfileResp.data.starGuardian != null ? userProfileResp.data.starGuardian.user_nickname : null;
			final String guardianHead = userProfileResp.data.starGuardian != null ? userProfileResp.data.starGuardian.head : null;
			// The guardian avatar is loaded in a runnable posted to the handler, after the current
			// call returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							guardianHead,
							topFansIv, circleOptions);
				}
			});
			if (TextUtils.isEmpty(topUserId)) {
				topFansLayout.setVisibility(View.GONE);
			} else {
				topFansLayout.setVisibility(View.VISIBLE);
			}
			girlHead = userProfileResp.data.starBasicInfor.head;
			level = Integer.parseInt(userProfileResp.data.starcharts.mi_level);
			girlNameTv.setText(mStarName);

			String city = userProfileResp.data.starBasicInfor.location;
			// Null, empty and whitespace-only locations hide the pin and text with INVISIBLE,
			// which keeps their space in the layout.
			if (TextUtils.isEmpty(city)) {
				positionIv.setVisibility(View.INVISIBLE);
				areaTv.setVisibility(View.INVISIBLE);
			} else if (city.trim().length() == 0) {
				positionIv.setVisibility(View.INVISIBLE);
				areaTv.setVisibility(View.INVISIBLE);
			} else {
				positionIv.setVisibility(View.VISIBLE);
				areaTv.setVisibility(View.VISIBLE);
			}
			areaTv.setText(city);
			Utils.createVipNumPic(miLevelIv, level);
			Utils.createUserNumPic(userLevelIv, Integer.parseInt(userProfileResp.data.wealth.wealthLevel));
			if (TextUtils.equals(userProfileResp.data.info.vip, "0")) {
				vipIv.setBackgroundResource(R.drawable.icon_vip_gold_off);
			} else {
				vipIv.setBackgroundResource(R.drawable.icon_vip_gold);
			}
			if (TextUtils.isEmpty(starBasicInfor.auth_text)) {// 认证
				certificationIv.setVisibility(View.GONE);
			} else {
				certificationIv.setVisibility(View.VISIBLE);
			}
			// The size check keeps the game page from being added twice when setUserInfo runs
			// again after a refresh.
			if (userProfileResp.data.mesGirlGameInfor != null
					&& userProfileResp.data.mesGirlGameInfor.size() > 0
					&& fragmentList.size() == 3) {// 判断是否有游戏信息
				gameBtn.setVisibility(View.VISIBLE);
				fragmentList.add(mesStarProGameFragment);
			}
			// Slot width per tab, e.g. a 1080 px screen over 3 pages gives 360, over 4 gives 270.
			cursorLength = Utils.getScreenWidth(mActivity)
					/ fragmentList.size();
			// The cursor width and the page listener are set only on the first load.
			if (viewPageChangeListener == null) {
				android.view.ViewGroup.LayoutParams cursorLP = cursor
						.getLayoutParams();
				cursorLP.width = cursorLength;
				cursor.setLayoutParams(cursorLP);
				viewPageChangeListener = new ViewPageChangeListener();
				viewPage.setOnPageChangeListener(viewPageChangeListener);
			}
			// The adapter is attached 500 ms later through delayPostSetViewPagerAdapter, after
			// fragmentList has its size for this load.
			mHandler.postDelayed(delayPostSetViewPagerAdapter, 500);
		}
	}

	/**
	 * Serves fragments straight from fragmentList, so the page count follows that list; refData
	 * only asks the pager to re-read it.
	 */
	private class MesStarProPageAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;

		public MesStarProPageAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		public void refData() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}
	}

	/**
	 * Attached only to the fade-out set: when a fade-out ends the pager lock button is removed.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			viewPageLockBtn.setVisibility(View.GONE);
		}
	};

	/**
	 * Sends the follow request. Code "200" subscribes, shows the filled heart, sets isAttention to
	 * 1 and caches the follow; "202" only toasts; "203" shows the upgrade dialog with the server's
	 * message; any other code changes nothing. The progress dialog closes on every path.
	 */
	private void toAttention() {
		Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().postData(mActivity,
				new M051Req(mStarId),
				CodeResponseBean.class,
				new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean bean) {
						CodeResponseBean codeBean = (CodeResponseBean) bean;
						if (codeBean != null) {
							if (codeBean.code.equals("200")) {
								AVOSUtils.getInstance(mActivity).toAttetionSubscribe(MesUser.getInstance().getUid());
								Utils.showToast(mActivity, "关注成功");
								attentionTv.setCompoundDrawables(likeLeftDrawable, null, null, null);
								isAttention = 1;
								CacheUtils.getInstance(mActivity).cacheAttentById(
												MesUser.getInstance().getUid(),
												mStarId, true);
							} else if (codeBean.code.equals("202")) {// 您已关注
								Utils.showToast(mActivity, "该蜜星已关注");
							} else if (codeBean.code.equals("203")) {
								updateDialog.setContent(codeBean.msg);
								updateDialog.show();
							}
						}
						Utils.stopProgressDialog();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.stopProgressDialog();
					}
				});
	}

	/**
	 * Sends the unfollow request; only code "200" clears isAttention, restores the empty heart and
	 * caches the unfollow, while the progress dialog closes in all cases.
	 */
	private void delAttention() {
		Utils.startProgressDialog(mActivity);
		MesDataManager.getInstance().getData(mActivity,
				new M052Req(mStarId),
				CancelAttention.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						if (bean != null) {
							CancelAttention resp = (CancelAttention) bean;
							if (resp.code.equals("200")) {
								Utils.showToast(mActivity, "取消关注成功");
								isAttention = 0;
								attentionTv.setCompoundDrawables(unLikeLeftDrawable, null, null, null);
								CacheUtils.getInstance(mActivity).cacheAttentById(
												MesUser.getInstance().getUid(),
												mStarId, false);
							}
						}
						Utils.stopProgressDialog();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.stopProgressDialog();
					}
				});
	}

	// ---------utils---------------------
	private void pauseAnim() {
		// Each header view gets a freshly built set from getAppear, fading it back to full
		// opacity.
		backBtn.startAnimation(getAppear());
		topFansLayout.startAnimation(getAppear());
		headLayout.startAnimation(getAppear());
		topInfoLayout.startAnimation(getAppear());
	}

	private void playingAnim() {
		backBtn.startAnimation(getDisappear());
		topFansLayout.startAnimation(getDisappear());
		headLayout.startAnimation(getDisappear());
		topInfoLayout.startAnimation(getDisappear());
	}

	/**
	 * One-second fade to transparent; fillAfter keeps the views invisible after it ends, and the
	 * listener removes the pager lock button.
	 */
	private AnimationSet getDisappear() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(animationListener);
		return animationSet;
	}

	/**
	 * Reverse of getDisappear, from alpha 0 to 1, with no listener.
	 */
	private AnimationSet getAppear() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		return animationSet;
	}

	/**
	 * Colors the selected tab's text white and the others pink, as ARGB values; an index outside 0
	 * to 3 leaves all four at 0, which is fully transparent. isTab true also moves the pager,
	 * while the page listener passes false because the pager is already there. The index is kept
	 * in viewPageTab for the next adapter rebuild.
	 */
	private void checkTabBtn(int viewPageTab, boolean isTab) {
		int whiteColor = 0xffffffff;
		int photoListColor = 0;
		int myInformationColor = 0;
		int myActionColor = 0;
		int myGameColor = 0;
		int orangeTxtColor = 0xffffb3c7;
		this.viewPageTab = viewPageTab;
		switch (viewPageTab) {// 实现在不同界面时按钮的状态
		case 0:
			photoListColor = whiteColor;
			myInformationColor = orangeTxtColor;
			myActionColor = orangeTxtColor;
			myGameColor = orangeTxtColor;
			break;
		case 1:
			photoListColor = orangeTxtColor;
			myInformationColor = whiteColor;
			myActionColor = orangeTxtColor;
			myGameColor = orangeTxtColor;
			break;
		case 2:
			photoListColor = orangeTxtColor;
			myInformationColor = orangeTxtColor;
			myActionColor = whiteColor;
			myGameColor = orangeTxtColor;
			break;
		case 3:
			photoListColor = orangeTxtColor;
			myInformationColor = orangeTxtColor;
			myActionColor = orangeTxtColor;
			myGameColor = whiteColor;
			break;
		}
		if (isTab) {
			viewPage.setCurrentItem(this.viewPageTab);
		}
		photoListBtn.setTextColor(photoListColor);
		infoBtn.setTextColor(myInformationColor);
		actionBtn.setTextColor(myActionColor);
		gameBtn.setTextColor(myGameColor);
	}

	/**
	 * Pauses this video without the pause-to-play animation and broadcasts
	 * broadcast_pause_all_media so other players stop as well.
	 */
	private void stop() {
		textureVideoView.setPauseAnimToPlay(false);
		textureVideoView.pause();
		Utils.sendBroadcast(this, "broadcast_pause_all_media");
	}

	/**
	 * Used by page switches and height reports to fit the pager to the selected tab's content.
	 */
	private void setViewPageSize(int viewPageHeight) {
		android.view.ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
		lp.height = viewPageHeight;
		viewPage.setLayoutParams(lp);
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides the cursor from the old slot to the new one, e.g. with 360 px slots from page
			// 0 to 2 it moves from x 0 to 720, and fillAfter keeps it there.
			Animation animation = new TranslateAnimation(cursorLength
					* currIndex, cursorLength * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Tab colors follow the swipe and the pager takes the height last reported for that
			// page, which is 0 if no report has arrived yet.
			if (currIndex == 0) {
				checkTabBtn(0, false);
				setViewPageSize(starPhotoViewHeight);
			} else if (currIndex == 1) {
				checkTabBtn(1, false);
				setViewPageSize(starInfoViewHeight);
			} else if (currIndex == 2) {
				checkTabBtn(2, false);
				setViewPageSize(starActionViewHeight);
			} else if (currIndex == 3) {
				checkTabBtn(3, false);
				setViewPageSize(starGameViewHeight);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops playback and finishes, then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posted through mHandler as a Runnable, so run executes on the handler's thread. It builds a
	 * new adapter on each load and restores the last chosen tab; any exception is dropped.
	 */
	private Thread delayPostSetViewPagerAdapter = new Thread() {
		@Override
		public void run() {
			try {
				mesStarProPageAdapter = new MesStarProPageAdapter(getSupportFragmentManager());
				viewPage.setAdapter(mesStarProPageAdapter);
				viewPage.setCurrentItem(viewPageTab);
			} catch (Exception e) {
			}
		}
	};

	private class MesStarProBroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String aciton = intent.getAction();
			// Height reports add 50 dp to the fragment's height, e.g. 800 px plus 150 px at
			// density 3 gives 950, and are kept only if not smaller than the stored value. Pages
			// 0, 2 and 3 resize the pager at once when current; page 1's height is applied on the
			// next switch to it.
			if (aciton.equals("broadcast_modify_size")) {
				int height = intent.getIntExtra("height", -1) + Utils.convertDipOrPx(mActivity, 50);
				int activePage = intent.getIntExtra("activePage", -1);
				if (activePage == 0 && height >= starPhotoViewHeight) {
					starPhotoViewHeight = height;
					if (activePage == viewPage.getCurrentItem()) {
						android.view.ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
						lp.height = starPhotoViewHeight;
						viewPage.setLayoutParams(lp);
					}
				} else if (activePage == 1 && height >= starInfoViewHeight) {
					starInfoViewHeight = height;
				} else if (activePage == 2 && height >= starActionViewHeight) {
					starActionViewHeight = height;
					if (activePage == viewPage.getCurrentItem() && viewPage.getHeight() != starActionViewHeight) {
						setViewPageSize(starActionViewHeight);
					}
				} else if (activePage == 3 && height >= starGameViewHeight) {
					starGameViewHeight = height;
					if (activePage == viewPage.getCurrentItem()
							&& viewPage.getHeight() != starGameViewHeight) {
						setViewPageSize(starGameViewHeight);
					}
				}
			} else if (TextUtils.equals(aciton, "broadcast_send_flower")) {
				// Adds the rq extra to the shown sentiment count, the same way the gift listener
				// does.
				int addRq = Integer.parseInt(intent.getStringExtra("rq"));
				int rq = Integer.parseInt(sentimentNumTv.getText().toString());
				sentimentNumTv.setText(rq + addRq + "");
			} else if (TextUtils.equals(aciton, "broadcast_attent")) {
				// A follow change announced elsewhere triggers a fresh network load.
				getUserInfoByNet();
			} else if (TextUtils.equals(aciton,
					"broadcast_pause_pro_video")) {
				textureVideoView.pause();
			}
		}
	}

}
