/*
 * Shows one contest entrant's square photo, name, location and a vote progress bar, lets the
 * viewer vote for or against them, share them or open their profile, and lists in a grid the users
 * who already voted for them. onCreate injects the views, then initView and initData read the
 * launch extras and start the M529 request for voter ids. getFristPkNums loads the entrant total
 * from cache and the network, loadData fills the name and progress bar, and setListener wires the
 * clicks and pull-to-refresh. Voter ids flow from getVotedUid into getUserHead, which resolves
 * them to user records from cache or network and hands them to popAdapter. A vote click posts an
 * M355 request and closes the screen 1500 ms later through mHandler.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.adapter.HaiXuanPopAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M355Req;
import com.taldevia.mile.app.entity.requestbean.M502Req;
import com.taldevia.mile.app.entity.requestbean.M529Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M355Resp;
import com.taldevia.mile.app.entity.responsebean.M502Resp;
import com.taldevia.mile.app.entity.responsebean.M529Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.view.HaiXuanGridView;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 颜值海选
 *
 */
public class PlayerDetailsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.actionbar)
	private OFActionBar actionbar;

	@ViewInject(R.id.scrollView)
	private PullToRefreshScrollView scrollView;

	@ViewInject(R.id.head_layout)
	private LinearLayout headLayout;
	@ViewInject(R.id.head)
	private ImageView headImg;
	@ViewInject(R.id.name)
	private TextView name;
	// 赞助
	@ViewInject(R.id.zan)
	private ImageView zan;
	// 赞助的标志
	@ViewInject(R.id.zan_mark)
	private ImageView zanMark;
	// 踩
	@ViewInject(R.id.cai)
	private ImageView cai;
	// 踩的标志
	@ViewInject(R.id.cai_mark)
	private ImageView caiMark;
	// 拉票（分享）
	@ViewInject(R.id.lapiao)
	private ImageView lapiao;
	// 主页
	@ViewInject(R.id.home)
	private ImageView home;


	// 投票结束图标
	@ViewInject(R.id.pass_mark)
	private ImageView passMark;

	@ViewInject(R.id.progress)
	private ProgressBar progress;

	@ViewInject(R.id.location_image)
	private ImageView locationImage;

	@ViewInject(R.id.location_text)
	private TextView locationText;

	private HaiXuanPopAdapter popAdapter;

	/**
	 * Message what value that makes mHandler finish the activity; both vote buttons post it with a
	 * 1500 ms delay.
	 */
	public static final int FINSH = 1;
	/**
	 * Launch extra is_poll; when it equals "1" the vote buttons only play the pass-mark animation
	 * and send no vote.
	 */
	private String isPoll;

	@ViewInject(R.id.zan_grid)
	private HaiXuanGridView zanGrid;

	@ViewInject(R.id.zan_grid_layout)
	private LinearLayout zanGridLayout;



	/**
	 * Replaced by a new list on each initData call, so a pull-to-refresh collects voter ids from
	 * scratch instead of appending to the old ones.
	 */
	private List<String> userIdLists; // 已经给他投票的人的Id集合；

	// bottomListResp，底部赞助的集合。
	private UserInfoListResp bottomListResp;

	private SharePopupWindow shareWindow;

	private DisplayImageOptions circleOptions;

	private String head;
	private String aid;
	private String nname;
	private String location;

	/**
	 * Vote count from the zan_nums extra, parsed in loadData; getUserHead overwrites it with the
	 * number of voter ids received.
	 */
	private String zannums;
	private String caunums;
	private String pkNum; // 比赛总人数。

	private Animation caiMarkAnimation, zanMarkAnimation, passMarkAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.item_haixuan_head);
		super.onCreate(savedInstanceState);
		// Must run before initView and initData, since those use the @ViewInject fields this call
		// fills in.
		ViewUtils.inject(this);
		initView();
		initData();
		// Called before loadData so that a cached entrant total is already in pkNum when loadData
		// sets the progress bar maximum; the network value arrives later through getPkNums.
		getFristPkNums();
		loadData();
		setListener();
	}

	private void initData() {
		userIdLists = new ArrayList<String>();

		zanGrid.setFocusable(false);

		// Rounded-corner options with a 10-pixel radius; the placeholder shows while the photo
		// loads, and images are decoded with power-of-two subsampling.
		circleOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_200_200_square1)
				.displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		Intent i = getIntent();
		head = i.getStringExtra("head");
		aid = i.getStringExtra("aid");
		nname = i.getStringExtra("nname");
		zannums = i.getStringExtra("zan_nums");
		caunums = i.getStringExtra("cai_nums");
		location = i.getStringExtra("location");

		// A missing location extra makes isEmpty throw a NullPointerException, which the catch
		// swallows, so both location views then keep whatever visibility the layout gives them.
		try {
			if (!location.isEmpty()) {
				locationImage.setVisibility(View.VISIBLE);
				locationText.setVisibility(View.VISIBLE);
				locationText.setText(location);
			} else {
				locationImage.setVisibility(View.GONE);
				locationText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		isPoll = i.getStringExtra("is_poll");
		// initData runs after initView, so this square, screen-width size replaces the size set
		// there; each refresh applies it again.
		ViewGroup.LayoutParams headLayout = headImg.getLayoutParams();
		// 长等于宽
		headLayout.height = Utils.getScreenWidth(mActivity);
		headLayout.width = Utils.getScreenWidth(mActivity);
		headImg.setLayoutParams(headLayout);
		ImageLoader.getInstance().displayImage(head, headImg, circleOptions);

		// Starts the asynchronous voter-id request; its callbacks also end the pull-to-refresh, so
		// every refresh goes through here.
		getVotedUid(aid);
	}

	/**
	 * 监听器
	 */
	private void setListener() {

		cai.setOnClickListener(this);
		zan.setOnClickListener(this);
		lapiao.setOnClickListener(this);
		home.setOnClickListener(this);

		actionbar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A transparent selector, so pressed grid cells show no highlight.
		zanGrid.setSelector(new ColorDrawable(0));

		zanGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();

				// Position i indexes the adapter's zanPoplists; the size check guards only against
				// an empty list.
				if (popAdapter.zanPoplists.size() > 0) {
					String starId = popAdapter.zanPoplists.get(i).userid;
					UserUtils.openUser(mActivity, starId);
				}
			}
		});

		// Refresh reruns initData, which re-reads the extras, reloads the photo and requests the
		// voter ids again; loadData and the entrant total are not redone.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}
		});
	}

	private void initView() {
		// 加载标题
		actionbar.setTitles("\u65b0\u79c0\u6d77\u9009");
		shareWindow = new SharePopupWindow(mActivity, headLayout);
		caiMarkAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_haixuan_no);
		zanMarkAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_haixuan_zan);
		passMarkAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_haixuan_pass);
		// 调整图片大小

		ViewGroup.LayoutParams params = headImg.getLayoutParams();
		// 3/5 屏幕的高度。
		params.height = Utils.getScreenHeight(this) * 3 / 5;
		params.width = Utils.getScreenHeight(this);
		headImg.setLayoutParams(params);
	}

	/**
	 *加载数据
	 */
	private void loadData() {
		name.setText(nname);
		progress.setProgress(Integer.parseInt(zannums));
		// Integer.parseInt throws if zan_nums is null or not numeric, or if pkNum is not numeric.
		// pkNum is null here when no M502 data was cached before, and the max is then left as is.
		if (pkNum != null) {
			progress.setMax(Integer.parseInt(pkNum));
		}

		// A fresh, empty adapter is set here; getUserHead fills it later through setDataSources
		// once user records arrive.
		popAdapter = new HaiXuanPopAdapter(mActivity);
		zanGrid.setAdapter(popAdapter);
		
	}

	// 得到哪些用户给过票
	private void getVotedUid(String aaid) {
		// M529 returns the ids of users who voted for aaid; only a "200" code adds them and loads
		// their profiles, and both success and failure end the pull-to-refresh.
		MesDataManager.getInstance().getData(mActivity, new M529Req(aaid), M529Resp.class,
				new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						M529Resp m529Resp = (M529Resp) bean;
						if (m529Resp.code.equals("200")) {
							userIdLists.addAll(m529Resp.data);
							getUserHead();
						}
						scrollView.onRefreshComplete();
					}
					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.showToast(mActivity, "\u7f51\u7edc\u5f02\u5e38!");
						scrollView.onRefreshComplete();
					}
				});
	}

	// 得到参赛人数 M502Req
	private void getPkNums() {
		MesDataManager.getInstance().getData(mActivity, new M502Req(), M502Resp.class,
				new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						M502Resp mPKNums = (M502Resp) bean;
						// Stores the network total and caches the whole response so the next
						// getFristPkNums finds it; a failure leaves pkNum as it was.
						pkNum = mPKNums.data.pk_nums;
						CacheUtils.getInstance(mActivity).save502Data(mPKNums);
					}
					@Override
					public void onFailure(JSONObject jsonObj) {
					}
				});
	}

	// 先从缓存得到参赛人数，再从网络更新
	private void getFristPkNums() {
		M502Resp resp = CacheUtils.getInstance(mActivity).get502Data();
		if (resp != null) {
			pkNum = resp.data.pk_nums;
		}
		getPkNums();
	}

	/**
	 * 通过Ids获取用户的资料；
	 */
	private void getUserHead() {
		// With no voter ids it only shows a toast and leaves the grid and progress bar untouched.
		if (userIdLists.size() > 0) {
			// The progress bar shows the number of voters, e.g. 12 ids give progress 12 against
			// the pkNum maximum, and zannums is kept in step as "12".
			progress.setProgress(userIdLists.size());
			zannums="" + userIdLists.size();
			// Looks up user records for the whole id list in the local cache; a null result sends
			// the same list to the network without a progress dialog.
			UserInfoListResp userInfoList = CacheUtils.getInstance(mActivity).getUserInfoData(userIdLists);
			if (userInfoList == null) {
				UserUtils.getUserInfoListNoProgress(mActivity, userIdLists, new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse resp) {
						super.onSuccess(resp);
						UserInfoListResp userInfoList = (UserInfoListResp) resp;

						boolean isHasListData;

						if (userInfoList != null && userInfoList.data != null && userInfoList.data.size() > 0) {
							isHasListData = true;
						}else {
							isHasListData = false;
						}
						if (isHasListData) {
							// bottomListResp is set only while null, so once a non-empty list has
							// arrived, later replies, including those after a refresh, keep the
							// grid on that first list.
							if (bottomListResp == null) {
								bottomListResp = userInfoList;
							}
							// Network branch: the supporter background goes on the container
							// zanGridLayout before the list is handed to the adapter.
							zanGridLayout.setBackgroundResource(R.drawable.bg_like_supporterhx);
							popAdapter.setDataSources(bottomListResp);
						}
					}
					@Override
					public void onFailure(int code, String msg) {
						super.onFailure(code, msg);
						Utils.showToast(mActivity, msg);
					}
				});
			} else {

				boolean isHasListData;
				if (userInfoList != null && userInfoList.data != null && userInfoList.data.size() > 0) {
					isHasListData = true;
				}else {
					isHasListData = false;
				}
				if (isHasListData) {
					if (bottomListResp == null) {
						bottomListResp = userInfoList;
					}
					// Cached branch: the supporter background is set on zanGrid itself.
					zanGrid.setBackgroundResource(R.drawable.bg_like_supporterhx);
					popAdapter.setDataSources(bottomListResp);
				}

			}
		} else {
			Utils.showToast(mActivity, "\u6ca1\u4eba\u6295\u8fc7\u7968");
		}
	}

	// 投票：option 为 "1" 是赞，"0" 是踩
	public void updateZanCaiNums(final String aid, final String option) {
		// M355 posts one vote for aid; only a non-null "200" reply gives feedback, where option
		// "1" also broadcasts broadcast_zan carrying the aid and any other option shows the other
		// toast.
		MesDataManager.getInstance().postData(this, new M355Req(aid, option),
				M355Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						if (bean != null) {
							M355Resp res = (M355Resp) bean;

							if (res.code.equals("200")) {
								if (option.equals("1")) {
									Intent intent = new Intent("broadcast_zan");
									intent.putExtra("aid", aid);
									// 发送“赞助过”的广播
									mActivity.sendBroadcast(intent);

									Utils.showToast(mActivity, "\u8c22\u8c22\u60a8\u7684\u652f\u6301!");
								} else {
									Utils.showToast(mActivity, "\u4e0d\u548c\u60a8\u73a9\u4e86!");
								}
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.showToast(mActivity, "\u6295\u7968\u5931\u8d25,\u8bf7\u91cd\u8bd5!");
						dissmisProgressHUD();
					}
				});
	}

	/**
	 * Handles only FINSH, finishing the activity; any other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case FINSH:
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cai:
				// When is_poll is "1" voting is closed, so only the pass mark animates and no
				// request is sent; in both branches the screen finishes 1500 ms later.
				if (isPoll != null && isPoll.equals("1")) {
					passMark.setVisibility(View.VISIBLE);
					passMark.startAnimation(passMarkAnimation);
				} else {
					caiMark.setVisibility(View.VISIBLE);
					caiMark.startAnimation(caiMarkAnimation);
					updateZanCaiNums(aid, "0");
				}
				mHandler.sendEmptyMessageDelayed(FINSH, 1500);
				break;
			case R.id.zan:
				if (isPoll != null && isPoll.equals("1")) {
					passMark.setVisibility(View.VISIBLE);
					passMark.startAnimation(passMarkAnimation);
				} else {
					zanMark.setVisibility(View.VISIBLE);
					zanMark.startAnimation(zanMarkAnimation);
					// Option "1" records support, as "0" records the cai vote above.
					updateZanCaiNums(aid, "1");
				}
				mHandler.sendEmptyMessageDelayed(FINSH, 1500);
				break;
			case R.id.lapiao:
				shareWindow.setImageUrl(head);
				shareWindow.setOnShareScene(new SharePopupWindow.OnShareScene() {
					@Override
					public int getShareScene() {
						String uid = MesUser.getInstance().getUid();
						// Scene 8 when the viewer is the entrant shown, 7 otherwise; owner id and
						// pid both report aid.
						return uid.equals(aid) ? 8 : 7;
					}

					@Override
					public String getOwnerId() {
						return aid;
					}

					@Override
					public String getPid() {
						return aid;
					}
				});

				shareWindow.show();
				break;
			case R.id.home:
				// Opens the entrant's profile page, passing aid and the name from the launch
				// extras.
				Intent intent = new Intent();
				intent.putExtra("userId", aid);
				intent.putExtra("userName", nname);
				intent.setClass(mActivity, MesUserProActivity.class);
				startActivity(intent);
				break;

		}
	}

}
