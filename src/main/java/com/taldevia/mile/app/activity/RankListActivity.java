/*
 * Shows ranking screens chosen by the intent extras "whichRank" and "type": female or male god
 * rankings with week and total tabs, a rich list, and a fans list. For god rankings, getGodRank
 * shows any cached ranking and then getGodRankByNet fetches and saves it. CacheUtils reports the
 * save through the listener set in listener(), which calls setRankData. setRankData splits the
 * cached record into a top three and a paged grid, fetches user details for both, and fills the
 * float view. The rich list goes through getRichInfo and setRichData instead, which take the top
 * three straight from the response. The fields selectType, listType and whichType, plus the page
 * starts and isUpRef, carry the current choice between these steps.
 */
package com.taldevia.mile.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.adapter.RankListGridAdapter;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.WeekRankReq;
import com.taldevia.mile.app.entity.requestbean.M036Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.UserInfoListResp.UserInfo;
import com.taldevia.mile.app.entity.response.WeekRankResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M036Resp;
import com.taldevia.mile.app.entity.responsebean.M036Resp.RankRichBean;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TAllRank;
import com.taldevia.mile.app.utils.db.bean.TWeekRank;
import com.taldevia.mile.app.wediget.NoScrollGridView;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase.Mode;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orm.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RankListActivity extends BaseFragmentActivity{

	@ViewInject(R.id.backBtn)
	private ImageView backBtn;
	/**
	 * weekrankTv labels the week tab. It differs only in case from weekRankTv below, which shows a
	 * place number in the float view.
	 */
	@ViewInject(R.id.weekrankTv)
	private TextView weekrankTv;
	@ViewInject(R.id.weekRankTv)
	private TextView weekRankTv;
	@ViewInject(R.id.allRankTv)
	private TextView allRankTv;
	@ViewInject(R.id.weekRankBtn)
	private LinearLayout weekRankBtn;
	@ViewInject(R.id.allRankBtn)
	private LinearLayout allRankBtn;
	@ViewInject(R.id.cursor)
	private ImageView cursor;
	@ViewInject(R.id.scrollView)
	private PullToRefreshScrollView scrollView;
	@ViewInject(R.id.gridView)
	private NoScrollGridView gridView;
	@ViewInject(R.id.gridHeadView)
	private View gridHeadView;
	@ViewInject(R.id.topStarLayout)
	private RelativeLayout topStarLayout;
	@ViewInject(R.id.topStarPhotoIv)
	private ImageView topStarPhotoIv;
	@ViewInject(R.id.topStarNameTv)
	private TextView topStarNameTv;
	@ViewInject(R.id.topRqTv)
	private TextView topRqTv;
	@ViewInject(R.id.topStarAddressBottomTv)
	private TextView topStarAddressBottomTv;
	@ViewInject(R.id.secondStarLayout)
	private RelativeLayout secondStarLayout;
	@ViewInject(R.id.secondStarPhotoIv)
	private ImageView secondStarPhotoIv;
	@ViewInject(R.id.secondStarNameTv)
	private TextView secondStarNameTv;
	@ViewInject(R.id.secondRqTv)
	private TextView secondRqTv;
	@ViewInject(R.id.secondStarAddressBottomTv)
	private TextView secondStarAddressBottomTv;
	@ViewInject(R.id.thirdStarLayout)
	private RelativeLayout thirdStarLayout;
	@ViewInject(R.id.thirdStarPhotoIv)
	private ImageView thirdStarPhotoIv;
	@ViewInject(R.id.thirdStarNameTv)
	private TextView thirdStarNameTv;
	@ViewInject(R.id.thirdRqTv)
	private TextView thirdRqTv;
	@ViewInject(R.id.thirdStarAddressBottomTv)
	private TextView thirdStarAddressBottomTv;
	@ViewInject(R.id.headTopRankIv)
	private ImageView headTopRankIv;
	@ViewInject(R.id.headSecondRankIv)
	private ImageView headSecondRankIv;
	@ViewInject(R.id.headThirdRankIv)
	private ImageView headThirdRankIv;
	@ViewInject(R.id.headTopBottomLayout)
	private RelativeLayout headTopBottomLayout;
	@ViewInject(R.id.headSecondBottomLayout)
	private RelativeLayout headSecondBottomLayout;
	@ViewInject(R.id.headThirdBottomLayout)
	private RelativeLayout headThirdBottomLayout;
	/**
	 * Float bar at the bottom showing one user's avatar, name, popularity and places. blankView is
	 * shown and hidden along with it.
	 */
	@ViewInject(R.id.floatView)
	private View floatView;
	@ViewInject(R.id.floatPhotoIv)
	private ImageView floatPhotoIv;
	@ViewInject(R.id.floatNameTv)
	private TextView floatNameTv;
	@ViewInject(R.id.rqTv)
	private TextView rqTv;
	@ViewInject(R.id.lastWeekRankTv)
	private TextView lastWeekRankTv;
	@ViewInject(R.id.lastWeekIv)
	private ImageView lastWeekIv;
	@ViewInject(R.id.lastWeekLayout)
	private LinearLayout lastWeekLayout;
	@ViewInject(R.id.headLayout)
	private LinearLayout headLayout;
	@ViewInject(R.id.blankView)
	private View blankView;
	@ViewInject(R.id.topStarVipIv)
	private ImageView topStarVipIv;
	@ViewInject(R.id.secondStarVipIv)
	private ImageView secondStarVipIv;
	@ViewInject(R.id.thirdStarVipIv)
	private ImageView thirdStarVipIv;

	/**
	 * Accepted values of the "whichRank" extra. WHICH_ALL shows both tabs with the sliding cursor,
	 * WHICH_WEEK shows only the week tab, and WHICH_TOTAL shows only the total tab.
	 */
	public static final String WHICH_WEEK = "week";
	public static final String WHICH_ALL = "all";
	public static final String WHICH_TOTAL = "total";

	/**
	 * Values of "whichRank" for the fans and rich lists. data() sets their whichType only when
	 * type is TYPE_NONE.
	 */
	public static final String WHICH_FANS = "fans";
	public static final String WHICH_RICH = "rich";

	/**
	 * Values of the "type" extra. Female and male pick the god ranking through selectType; none is
	 * the only path that sets up the rich and fans lists.
	 */
	public static final String TYPE_MALE = "male";
	public static final String TYPE_FEMALE = "female";
	public static final String TYPE_NONE = "none";
	/**
	 * Sent with each ranking request and used as the cache key for week and total records: "1" for
	 * female, "2" for male. It stays null for the rich and fans lists.
	 */
	private String selectType;
	private String whichType; //1:女怪兽榜,2:男怪兽榜,3:富豪榜,4:粉丝榜
	private String listType; //1:周榜,2:总榜
	private String type;
	private String topId;
	private String secondId;
	private String thirdId;
	/**
	 * Start position of the next page in the week and total bottom lists. Pull-up adds offset; a
	 * tab switch or a pull-down resets both to 0.
	 */
	private int weekFrom = 0;
	private int allFrom = 0;
	/**
	 * Page size. Each pull-up moves the start by 21, and setRankData asks the cached record for 21
	 * ids and rq values from that start.
	 */
	private int offset = 21;
	/**
	 * Ids and rq values of the first three entries, replaced on every setRankData run.
	 */
	private List<String> headIdsList;
	private List<String> headRqsList;
	/**
	 * Ids and rq values of the grid rows, kept index-aligned. They grow page by page while isUpRef
	 * is true and are cleared otherwise. bottomInfoMap maps a user id to the details fetched for
	 * it.
	 */
	private List<String> bottomIdsList;
	private List<String> bottomRqsList;
	private Map<String, UserInfoListResp.UserInfo> bottomInfoMap;
	private RankListGridAdapter rankListGridAdapter;
	/**
	 * cacheTWeekRank is the week record read back from CacheUtils. tWeekRank is the record last
	 * saved, handed in by the transaction listener, and it supplies items when the cached copy has
	 * none. The total pair works the same way.
	 */
	private TWeekRank cacheTWeekRank;
	private TWeekRank tWeekRank;
	private TAllRank cacheTAllRank;
	private TAllRank tAllRank;
	private UserInfoListResp headUserInfoListResp;
	/**
	 * Pixel width of the tab cursor, converted from 60dp in data(). cursorMoveTo slides the cursor
	 * by this much per tab index, and currIndex is the tab it now sits under.
	 */
	private int cursorLength;
	private int currIndex;
	/**
	 * Float view values copied from the cached rank record: the user id, last week's place
	 * (sranking), the current place (branking) and the popularity figure rq.
	 */
	private String floatId;
	private String floatLastWeekRank;
	private String floatWeekRank;
	private String floatRq;
	private String which;
	private String mStarId;
	/**
	 * True while a pull-up page is loading, so that setRankData appends to the bottom lists
	 * instead of clearing them.
	 */
	private boolean isUpRef;

	private Drawable richLeftDrawable;

	private DisplayImageOptions roundOption;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rank_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		// Fills every @ViewInject field from the layout set in onCreate. Any view field read
		// before this point is null.
		ViewUtils.inject(this);
		rankListGridAdapter = new RankListGridAdapter(this);
		// Options for the top-three photos. They use the disk cache only, with RGB_565 and
		// power-of-two downsampling to save memory, and show a placeholder for an empty URI.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.loading_200_200)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		// Same settings with rounded corners of radius 90, used for the float view's avatar.
		roundOption = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_head_200_200).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(90))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		headIdsList = new ArrayList<String>();
		headRqsList = new ArrayList<String>();
		bottomIdsList = new ArrayList<String>();
		bottomRqsList = new ArrayList<String>();
		bottomInfoMap = new HashMap<String, UserInfoListResp.UserInfo>();
		richLeftDrawable = getResources().getDrawable(R.drawable.rank_mb);  
		// setCompoundDrawables uses the drawable's existing bounds, so the bounds are set here to
		// its minimum size before the rich list assigns it to text views.
		richLeftDrawable.setBounds(0, 0, richLeftDrawable.getMinimumWidth(), richLeftDrawable.getMinimumHeight());

		// Both pull directions start enabled. data() narrows this to pull-down for the rich and
		// fans lists, and setRankData does the same once paging runs past the ranked count.
		scrollView.setMode(Mode.BOTH);
	}

	@Override
	protected void data() {
		// whichRank picks the tabs and the kind of list; type picks the gender or none. Both are
		// read once here and drive the branches below.
		which = getIntent().getStringExtra("whichRank");
		type = getIntent().getStringExtra("type");
		//由于要根据屏幕宽度动态设置Layout的参数，在这里处理
		int width = Utils.getScreenWidth(this) * 2 / 3;
		cursorLength = Utils.convertDipOrPx(mActivity, 60);
		// This local offset is the cursor's left margin, not the page-size field. It is half the
		// screen less one cursor length: for example 540 - 180 = 360 px when 60dp is 180 px.
		// cursorMoveTo then shifts the cursor right by one cursor length for index 1.
		int offset = Utils.getScreenWidth(this) / 2 - cursorLength;

		// The top photo frame is made square and the grid header just as tall, at two thirds of
		// the screen width: 720 px on a 1080 px screen.
		ViewGroup.LayoutParams params = topStarLayout.getLayoutParams();
		params.width = width;
		params.height = width;
		topStarLayout.setLayoutParams(params);

		params = gridHeadView.getLayoutParams();
		params.height = width;
		gridHeadView.setLayoutParams(params);


		LinearLayout.LayoutParams cursorLp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		cursorLp.width = cursorLength;
		cursorLp.setMargins(offset, 0, 0, 0);
		cursor.setLayoutParams(cursorLp);

		// Each whichRank value sets which tab controls show and the starting listType ("1" week,
		// "2" total). The fans and rich branches relabel the week tab and leave listType unset.
		if(TextUtils.equals(which, WHICH_ALL)){
			weekrankTv.setVisibility(View.VISIBLE);
			allRankBtn.setVisibility(View.VISIBLE);
			listType = "1";
		}else if(TextUtils.equals(which, WHICH_WEEK)){
			weekrankTv.setVisibility(View.VISIBLE);
			allRankBtn.setVisibility(View.GONE);
			cursor.setVisibility(View.GONE);
			listType = "1";
		}else if(TextUtils.equals(which, WHICH_TOTAL)){
			weekrankTv.setVisibility(View.GONE);
			allRankBtn.setVisibility(View.VISIBLE);
			cursor.setVisibility(View.GONE);
			listType = "2";
		}else if(TextUtils.equals(which, WHICH_FANS)){
			mStarId = getIntent().getStringExtra("starId");
			weekrankTv.setText("粉丝");
			weekRankBtn.setVisibility(View.VISIBLE);
			allRankBtn.setVisibility(View.GONE);
			cursor.setVisibility(View.GONE);
		}else if(TextUtils.equals(which, WHICH_RICH)){
			weekrankTv.setText("财富榜");
			weekRankBtn.setVisibility(View.VISIBLE);
			allRankBtn.setVisibility(View.GONE);
			cursor.setVisibility(View.GONE);
		}
		
		gridView.setAdapter(rankListGridAdapter);

		// type decides what loads. Female or male sets selectType and whichType, then loads the
		// god ranking with isUpRef false so the grid starts empty. None loads the rich list or
		// only prepares the fans list. Any other value loads nothing.
		if (TextUtils.equals(type, TYPE_FEMALE)) {
			selectType = "1";
			whichType = "1";
			isUpRef = false;
			getGodRank();
		}else if (TextUtils.equals(type, TYPE_MALE)) {
			selectType = "2";
			whichType = "2";
			isUpRef = false;
			getGodRank();
		} else if (TextUtils.equals(type, TYPE_NONE)) {
			if(TextUtils.equals(which, WHICH_RICH)){
				weekRankBtn.setGravity(Gravity.CENTER);
				whichType = "3";
				getRichInfo();
				//富豪榜不分页，在这里不需要上拉
				scrollView.setMode(Mode.PULL_FROM_START);
			}else if(TextUtils.equals(which, WHICH_FANS)){
				whichType = "4";
				mStarId = getIntent().getStringExtra("starId");
				scrollView.setMode(Mode.PULL_FROM_START);
			}

		}

	}

	@Override
	protected void listener() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Switching tabs animates the cursor and sets listType at once. After 300 ms, the cursor
		// animation's length, it restarts paging and fetches that tab from the network; the
		// display follows when CacheUtils reports the save.
		weekRankBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cursorMoveTo(0);
				listType = "1";
				//让滑动有一个时间
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						isUpRef = false;
						weekFrom = 0;
						allFrom = 0;
						getGodRankByNet();
					}
				}, 300);

			}
		});
		// Same as the week tab, for the total ranking (listType "2").
		allRankBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cursorMoveTo(1);
				listType = "2";

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						isUpRef = false;
						weekFrom = 0;
						allFrom = 0;
						getGodRankByNet();
					}
				}, 300);
			}
		});
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down on the god ranks resets paging and re-enables pull-up, which
				// setRankData may have turned off. The rich list reloads the rich data; the fans
				// list, which loads nothing when it opens, only ends the pull.
				if (TextUtils.equals(whichType, "1") || TextUtils.equals(whichType, "2")) {
					scrollView.setMode(Mode.BOTH);
					isUpRef = false;
					weekFrom = 0;
					allFrom = 0;
					getGodRankByNet();
				}else if (TextUtils.equals(whichType, "3")) {
					getRichInfo();
				}else {
					scrollView.onRefreshComplete();
				}
				

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up only pages the god rankings. It advances the current tab's start by one
				// page, for example weekFrom 0 to 21, and rebuilds from the cached record without
				// a new ranking request. The rich and fans lists have pull-up turned off.
				if (TextUtils.equals(whichType, "1") || TextUtils.equals(whichType, "2")) {
					if (TextUtils.equals(listType, "1")) {
						weekFrom = weekFrom + offset;
					} else {
						allFrom = allFrom + offset;
					}
					isUpRef = true;
					setRankData();
				}
				
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds UserInfo rows for god rankings and RankRichBean rows for the
				// rich list, depending on which setDataSource was called last. Other row types are
				// ignored.
				Object object = rankListGridAdapter.getItem(position);
				if (object instanceof UserInfoListResp.UserInfo) {
					UserInfoListResp.UserInfo item = (UserInfoListResp.UserInfo) rankListGridAdapter
							.getItem(position);
					UserUtils.openUser(mActivity, item.userid);
				}else if (object instanceof RankRichBean) {
					RankRichBean item = (RankRichBean) rankListGridAdapter
							.getItem(position);
					UserUtils.openUser(mActivity, item.user_id);
				}
				
			}
		});
		// Each of the three top photos opens the user whose id setRankData or setRichData last
		// stored for that place.
		topStarPhotoIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserUtils.openUser(mActivity, topId);
			}
		});
		secondStarPhotoIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserUtils.openUser(mActivity, secondId);
			}
		});
		thirdStarPhotoIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserUtils.openUser(mActivity, thirdId);
			}
		});
		floatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For god rankings the float opens the id from the rank record. For the rich list
				// it opens the signed-in user from stored preferences. On the fans list a tap does
				// nothing.
				if (TextUtils.equals(whichType, "1") || TextUtils.equals(whichType, "2")) {
					UserUtils.openUser(mActivity, floatId);
				}else if (TextUtils.equals(whichType, "3")) {
					UserUtils.openUser(mActivity, PreUtil.load("user_id"));
				}
				
			}
		});
		// Completes the god-ranking load. After saveWeekRank or saveAllRank finishes, the saved
		// model arrives here and is kept so setRankData can borrow its items if the cached record
		// lacks them. Only the two rank tables trigger a rebuild.
		CacheUtils.getInstance(mActivity).setOnTransactionSucc(new CacheUtils.OnTransactionSucc() {

			@Override
			public void transactionSuccess(Model data, String tableName) {
				if(TextUtils.equals(tableName, "TWeekRank") || TextUtils.equals(tableName, "TAllRank")){
					if (data instanceof TWeekRank) {
						tWeekRank = (TWeekRank) data;
					}
					if (data instanceof TAllRank) {
						tAllRank = (TAllRank) data;
					}
					setRankData();
				}
			}
		});
	}

	private void cursorMoveTo(int index) {
		// Slides from the current tab's offset to the target's: 0 to 1 with a 180 px cursor
		// animates from 0 to 180. currIndex must be read before the next line updates it, and
		// setFillAfter keeps the cursor where it stops.
		Animation animation = new TranslateAnimation(cursorLength * currIndex,
				cursorLength * index, 0f, 0f);
		currIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
		// The selected tab label turns white and the other turns pink. Index values other than 0
		// and 1 leave the colours unchanged.
		if (index == 0) {
			weekrankTv.setTextColor(0xffffffff);
			allRankTv.setTextColor(0xffffb3c7);
		} else if (index == 1) {
			weekrankTv.setTextColor(0xffffb3c7);
			allRankTv.setTextColor(0xffffffff);
		}
	}

	private void getGodRank() {
		// Shows cached data first when either the week or the total record exists for this gender.
		// If only the other tab's record exists, setRankData finds none for listType and just ends
		// the pull. A network fetch follows whenever the device is online.
		boolean isNotNull = CacheUtils.getInstance(this).getWeekRankInfo(selectType) != null
				|| CacheUtils.getInstance(this).getAllRankInfo(selectType) != null;
		if (isNotNull) {
			setRankData();
		}
		if (Utils.isNetWorking(this)) {
			getGodRankByNet();
		}
		
	}

	private void getGodRankByNet() {
		
		// Requests the ranking for selectType and listType. The response is only saved here, to
		// the week or total table according to listType as it reads when the response arrives. The
		// screen updates through the transaction listener.
		MesHttpManager.getInstance().doGet(this, "http://api.example:9080/mesapi/mes/week",
				new WeekRankReq(selectType, listType), WeekRankResp.class,
				new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						super.onSuccess(resp);
						WeekRankResp item = (WeekRankResp) resp;
						if (TextUtils.equals(listType, "1")) {
							CacheUtils.getInstance(mActivity)
									.saveWeekRank(item, selectType);
						} else {
							CacheUtils.getInstance(mActivity)
									.saveAllRank(item, selectType);
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						super.onFailure(code, msg);
					}
				});

	}

	private void setRankData() {

		// The head lists are rebuilt every time; the bottom lists and the info map keep earlier
		// pages only during a pull-up.
		headIdsList.clear();
		headRqsList.clear();
		if (!isUpRef) {
			bottomIdsList.clear();
			bottomInfoMap.clear();
			bottomRqsList.clear();
		}

		// The week and total branches are the same apart from the record type, the page start and
		// the source of the float's rq.
		if (TextUtils.equals(listType, "1")) {
			cacheTWeekRank = CacheUtils.getInstance(this).getWeekRankInfo(
					selectType);
			// Nothing is cached for this gender and tab yet, so end any pull and wait for the
			// network save to call back.
			if (cacheTWeekRank == null) {
				scrollView.onRefreshComplete();
				return;
			}
			// Paging past the ranked count stops. For example, with rankNum 50, pages start at 0,
			// 21 and 42; the next start, 63, is over 50. A toast then shows the limit and pull-up
			// is switched off until a pull-down sets Mode.BOTH again.
			if (weekFrom > cacheTWeekRank.rankNum) {
				Toast.makeText(mActivity, "只显示前" + cacheTWeekRank.rankNum + "条数据", Toast.LENGTH_SHORT).show();
				scrollView.setMode(Mode.PULL_FROM_START);
				scrollView.onRefreshComplete();
				return;
			}
			// Borrows items from the record just saved when the cached copy came back without
			// them.
			if (cacheTWeekRank != null) {
				if (cacheTWeekRank.items == null && tWeekRank != null) {
					cacheTWeekRank.items = tWeekRank.items;
				}

				floatId = cacheTWeekRank.userid;
				floatLastWeekRank = cacheTWeekRank.sranking;
				floatWeekRank = cacheTWeekRank.branking;
				floatRq = cacheTWeekRank.rq;
				// The head lists are replaced by what getHeadItems returns. getBottomItems gives
				// one page of ids and rq values from weekFrom, which is appended so earlier pages
				// stay.
				headIdsList = cacheTWeekRank.getHeadItems(selectType, "id");
				headRqsList = cacheTWeekRank.getHeadItems(selectType, "rq");
				bottomIdsList.addAll(cacheTWeekRank.getBottomItems(selectType, "id", weekFrom, offset));
				bottomRqsList.addAll(cacheTWeekRank.getBottomItems(selectType, "rq", weekFrom, offset));
			}
		} else {
			cacheTAllRank = CacheUtils.getInstance(this).getAllRankInfo(
					selectType);
			if (cacheTAllRank == null) {
				scrollView.onRefreshComplete();
				return;
			}
			if (allFrom > cacheTAllRank.rankNum) {
				Toast.makeText(mActivity, "只显示前" + cacheTAllRank.rankNum + "条数据", Toast.LENGTH_SHORT).show();
				scrollView.setMode(Mode.PULL_FROM_START);
				scrollView.onRefreshComplete();
				return;
			}
			if (cacheTAllRank != null) {
				if (cacheTAllRank.items == null && tAllRank != null) {
					cacheTAllRank.items = tAllRank.items;
				}

				floatId = cacheTAllRank.userid;
				floatLastWeekRank = cacheTAllRank.sranking;
				floatWeekRank = cacheTAllRank.branking;
				//总榜下沿用本周人气
				floatRq = cacheTWeekRank != null ? cacheTWeekRank.rq : null;
				headIdsList = cacheTAllRank.getHeadItems(selectType, "id");
				headRqsList = cacheTAllRank.getHeadItems(selectType, "rq");
				bottomIdsList.addAll(cacheTAllRank.getBottomItems(selectType, "id", allFrom, offset));
				bottomRqsList.addAll(cacheTAllRank.getBottomItems(selectType, "rq", allFrom, offset));
			}
		}
		
		// Ids for the top three photo taps. A shorter head list leaves the remaining ids from the
		// previous load in place.
		if (headIdsList.size() > 0) {
			topId = headIdsList.get(0);
		}
		if (headIdsList.size() > 1) {
			secondId = headIdsList.get(1);
		}
		if (headIdsList.size() > 2) {
			thirdId = headIdsList.get(2);
		}

		// Offline, user details come from the cache, and the grid is updated only if cached
		// details exist. Online, two requests fetch details for the head ids and the bottom ids
		// and fill the views when they return.
		if (!Utils.isNetWorking(this)) {
			
			headUserInfoListResp = CacheUtils.getInstance(this).getUserInfoData(headIdsList);
			setHeadData();
			UserInfoListResp bottomUserInfoListResp = CacheUtils.getInstance(this).getUserInfoData(bottomIdsList);
			if(bottomUserInfoListResp != null){
				for (int i = 0; i < bottomUserInfoListResp.data.size(); i++) {
					UserInfo item = bottomUserInfoListResp.data.get(i);
					bottomInfoMap.put(item.userid, item);
				}
				rankListGridAdapter.setDataSource(bottomIdsList, bottomRqsList, bottomInfoMap, whichType);
			}
			
		} else {
			getUserInfo(headIdsList, "head");
			getUserInfo(bottomIdsList, "bottom");
		}

		// Runs right away on both paths, using the float fields set above.
		setFloatViewData();
	}

	private void getUserInfo(List<String> listIds, final String which) {

		// Cleared on each call, head or bottom. The bottom request names every id in
		// bottomIdsList, earlier pages included, so its answer refills the map in full.
		bottomInfoMap.clear();
		// Each call starts the progress dialog and each callback stops it, so a normal online
		// setRankData run starts and stops it twice.
		Utils.startProgressDialog(RankListActivity.this); 
		UserUtils.getUserInfoListNoProgress(this, listIds, new OnTaskListener() {

			@Override
			public void onSuccess(BaseResponse resp) {
				super.onSuccess(resp);
				// The which parameter, not the field of the same name, routes the response: "head"
				// fills the top three and "bottom" fills the grid.
				if (TextUtils.equals(which, "head")) {
					headUserInfoListResp = (UserInfoListResp) resp;
					setHeadData();
				} else if (TextUtils.equals(which, "bottom")) {
					UserInfoListResp bottomUserInfoListResp = (UserInfoListResp) resp;
					
					for (int i = 0; i < bottomUserInfoListResp.data.size(); i++) {
						UserInfo item = bottomUserInfoListResp.data.get(i);
						bottomInfoMap.put(item.userid, item);
					}
					rankListGridAdapter.setDataSource(bottomIdsList, bottomRqsList, bottomInfoMap, whichType);
					// Refilling the grid returns the view to the top: the header takes focus and
					// the scroll position goes to 0,0, even after a pull-up page. Then the pull
					// ends.
					gridHeadView.setFocusable(true);
					gridHeadView.setFocusableInTouchMode(true);
					gridHeadView.requestFocus();
					scrollView.scrollTo(0, 0);
					scrollView.onRefreshComplete();
				}
				Utils.stopProgressDialog();
			}
			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				scrollView.onRefreshComplete();
				Utils.stopProgressDialog();
			}
		});
	}

	private void getRichInfo() {
		// Starts the progress dialog, shows any cached rich list at once, then refreshes it when
		// online. The dialog is stopped in either network callback.
		Utils.startProgressDialog(mActivity); 
		final M036Resp resp = CacheUtils.getInstance(this).get36Data();
		if(resp != null){
			setRichData(resp);
		}
		if(Utils.isNetWorking(this)){
			MesDataManager.getInstance().getData(this, new M036Req(), M036Resp.class,
					new IBeanTaskListener() {

				@Override
				public void onFinish(BaseResponseBean bean) {
					if (bean != null) {
						final M036Resp resp = (M036Resp) bean;
						// Only a response code of 200 is saved and shown; any other code just
						// stops the dialog.
						if (resp.code == 200) {
							CacheUtils.getInstance(mActivity).save36Data(resp);
							setRichData(resp);
						}
					}
					Utils.stopProgressDialog();
				}

				@Override
				public void onFailure(JSONObject bean) {
					Utils.stopProgressDialog();
					scrollView.onRefreshComplete();
					// Reports failure only when no cached list was shown. resp here is the cached
					// one captured above, not the one inside onFinish.
					if(resp == null){
						Utils.showToast(mActivity, "数据获取失败");
					}
				}
			});
		}
	}

	private void setRichData(M036Resp resp) {
		/*
		 * 富豪榜单独处理，直接去掉前3条数据，解析出来放到顶部，其余直接赋值显示
		 */
		
		boolean isExist = false;
		// Calls setFloatViewData once for each entry whose user_id differs from the stored
		// user_id. For the rich list, that shows the signed-in user's stored figures in the float.
		for (int i = 0; i < resp.data.size(); i++) {
			RankRichBean item = resp.data.get(i);
			isExist = TextUtils.equals(item.user_id, PreUtil.load("user_id"));
			if(!isExist){
				setFloatViewData();
			}
		}
		
		headTopBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
		headSecondBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
		headThirdBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
		// Needs at least three entries. The first three fill the header photo, name and total;
		// each total is passed through String to float for fillerNumber.
		ImageLoader.getInstance().displayImage(resp.data.get(0).user_head, topStarPhotoIv, options);
		ImageLoader.getInstance().displayImage(resp.data.get(1).user_head, secondStarPhotoIv, options);
		ImageLoader.getInstance().displayImage(resp.data.get(2).user_head, thirdStarPhotoIv, options);
		
		topStarNameTv.setText(resp.data.get(0).user_nickname);
		secondStarNameTv.setText(resp.data.get(1).user_nickname);
		thirdStarNameTv.setText(resp.data.get(2).user_nickname);
		String rq = Utils.fillerNumber(Float.parseFloat(String.valueOf(resp.data.get(0).total)), R.string.total_renqi, mActivity);
		topStarAddressBottomTv.setText(rq);
		topStarAddressBottomTv.setCompoundDrawables(richLeftDrawable, null, null, null);
		rq = Utils.fillerNumber(Float.parseFloat(String.valueOf(resp.data.get(1).total)), R.string.total_renqi, mActivity);
		secondStarAddressBottomTv.setText(rq);
		secondStarAddressBottomTv.setCompoundDrawables(richLeftDrawable, null, null, null);
		rq = Utils.fillerNumber(Float.parseFloat(String.valueOf(resp.data.get(2).total)), R.string.total_renqi, mActivity);
		thirdStarAddressBottomTv.setText(rq);
		thirdStarAddressBottomTv.setCompoundDrawables(richLeftDrawable, null, null, null);
		
		// The rich header shows place badges but no VIP marks.
		topStarVipIv.setVisibility(View.GONE);
		secondStarVipIv.setVisibility(View.GONE);
		thirdStarVipIv.setVisibility(View.GONE);
		
		headTopRankIv.setVisibility(View.VISIBLE);
		headSecondRankIv.setVisibility(View.VISIBLE);
		headThirdRankIv.setVisibility(View.VISIBLE);
		topId = resp.data.get(0).user_id;
		secondId = resp.data.get(1).user_id;
		thirdId = resp.data.get(2).user_id;
		
		// Removing index 0 three times drops the first three entries from resp.data itself, so the
		// grid starts at the fourth: a list of 10 leaves 7 rows.
		resp.data.remove(0);
		resp.data.remove(0);
		resp.data.remove(0);
		
		
		// The two-argument setDataSource gives the adapter RankRichBean rows, which the item click
		// handler checks for.
		rankListGridAdapter.setDataSource(resp.data,  whichType);
		
		gridHeadView.setFocusable(true);
		gridHeadView.setFocusableInTouchMode(true);
		gridHeadView.requestFocus();
		scrollView.scrollTo(0, 0);
		scrollView.onRefreshComplete();
		
	}

	private void setHeadData() {
		// Needs at least one head id and a details response. Response entry i is drawn only if its
		// userid equals headIdsList entry i, so details must come back in the same order as the
		// ids. Only places 0 to 2 are drawn.
		if (headIdsList.size() > 0 && headUserInfoListResp != null) {
				headTopRankIv.setVisibility(View.VISIBLE);
				headSecondRankIv.setVisibility(View.VISIBLE);
				headThirdRankIv.setVisibility(View.VISIBLE);
				topRqTv.setVisibility(View.VISIBLE);
				secondRqTv.setVisibility(View.VISIBLE);
				thirdRqTv.setVisibility(View.VISIBLE);
			
			// Header gradient by list: red for female, blue for male, yellow for rich.
			if(TextUtils.equals(whichType, "1")){
				headTopBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
				headSecondBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
				headThirdBottomLayout.setBackgroundResource(R.drawable.gradient_red_down2up);
			}else if(TextUtils.equals(whichType, "2")){
				headTopBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
				headSecondBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
				headThirdBottomLayout.setBackgroundResource(R.drawable.gradient_blue_down2up);
			}else if(TextUtils.equals(whichType, "3")){
				headTopBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
				headSecondBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
				headThirdBottomLayout.setBackgroundResource(R.drawable.gradient_yellow_down2up);
			}
			
			for (int i = 0; i < headUserInfoListResp.data.size(); i++) {
				UserInfo userInfo = headUserInfoListResp.data.get(i);
				if (TextUtils.equals(headIdsList.get(i), userInfo.userid)) {
					if (i == 0) {
						ImageLoader.getInstance().displayImage(userInfo.avatar, topStarPhotoIv, options);
						topStarNameTv.setText(userInfo.nickname);
						topStarAddressBottomTv.setText(userInfo.city);
						// An empty authstr hides the VIP mark; any other value, null included,
						// shows it.
						if(TextUtils.equals(userInfo.authstr, "")){
							topStarVipIv.setVisibility(View.GONE);
						}else{
							topStarVipIv.setVisibility(View.VISIBLE);
						}
						
						topRqTv.setText(Utils.fillerNumber(Float.parseFloat(String.valueOf(headRqsList.get(0))), R.string.total_renqi, mActivity));
					} else if (i == 1) {
						ImageLoader.getInstance().displayImage(userInfo.avatar, secondStarPhotoIv, options);
						secondStarNameTv.setText(userInfo.nickname);
						secondStarAddressBottomTv.setText(userInfo.city);
						if(TextUtils.equals(userInfo.authstr, "")){
							secondStarVipIv.setVisibility(View.GONE);
						}else{
							secondStarVipIv.setVisibility(View.VISIBLE);
						}
						secondRqTv.setText(Utils.fillerNumber(Float.parseFloat(String.valueOf(headRqsList.get(1))), R.string.total_renqi, mActivity));
					} else if (i == 2) {
						ImageLoader.getInstance().displayImage(userInfo.avatar, thirdStarPhotoIv, options);
						thirdStarNameTv.setText(userInfo.nickname);
						thirdStarAddressBottomTv.setText(userInfo.city);
						if(TextUtils.equals(userInfo.authstr, "")){
							thirdStarVipIv.setVisibility(View.GONE);
						}else{
							thirdStarVipIv.setVisibility(View.VISIBLE);
						}
						thirdRqTv.setText(Utils.fillerNumber(Float.parseFloat(String.valueOf(headRqsList.get(2))), R.string.total_renqi, mActivity));
					}
				}
			}
		}
	}


	/**
	 * 怪兽榜取榜单返回用户的头像和用户名
	 * 
	 * 富豪榜取自己的
	 */
	private void setFloatViewData() {
		// For god rankings, the float shows only when the record carries an id, MesUser reports a
		// girl, both places are present, and the user's sex matches the list being viewed. Every
		// other case hides it together with blankView.
		if (TextUtils.equals(whichType, "1") || TextUtils.equals(whichType, "2")) {

			//如果怪兽Id为空，则不显示底部float view
			if (TextUtils.isEmpty(floatId)) {
				floatView.setVisibility(View.GONE);
				blankView.setVisibility(View.GONE);
				return;
			}

			//如果本身不是女生，底部浮动操作控件不显示
			if (!MesUser.getInstance().getIsGirl()) {
				floatView.setVisibility(View.GONE);
				blankView.setVisibility(View.GONE);
				return;
			}

			//未上榜-无名次-不显示float操作
			if (TextUtils.isEmpty(floatWeekRank) || TextUtils.isEmpty(floatLastWeekRank)) {
				floatView.setVisibility(View.GONE);
				blankView.setVisibility(View.GONE);
			} else {
				//branking-名次
				//sranking-上周名次
				//rq-周人气
				//怪兽上两榜，且不是上自己所在的榜，float操作浮层和blankView不显示
				//女怪兽上女兽榜，男怪上兽上男怪兽榜，才显示float浮层，和预留空间
				if (TextUtils.equals(MesUser.getInstance().getSex(), "女") && TextUtils.equals(type, "female")) {
					floatView.setVisibility(View.VISIBLE);
					blankView.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals(MesUser.getInstance().getSex(), "男") && TextUtils.equals(type, "male")) {
					floatView.setVisibility(View.VISIBLE);
					blankView.setVisibility(View.VISIBLE);
				}else {
					floatView.setVisibility(View.GONE);
					blankView.setVisibility(View.GONE);
					return;
				}

				// Fetches details for the float's own id to get the avatar and nickname. The rank
				// values come from the fields set in setRankData.
				List<String> list = new ArrayList<String>();
				list.add(floatId);

				UserUtils.getUserInfoList(this, list, new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						super.onSuccess(resp);
						UserInfoListResp userInfoResp = (UserInfoListResp) resp;
						if (userInfoResp.data.size() > 0) {
							ImageLoader.getInstance().displayImage(userInfoResp.data.get(0).avatar, floatPhotoIv, roundOption);
							floatNameTv.setText(userInfoResp.data.get(0).nickname);
							// rq is parsed as an integer here, unlike the float parsing used for
							// the header.
							if (!Utils.isEmpty(floatRq)) {
								rqTv.setText(Utils.fillerNumber(Integer.parseInt(floatRq), R.string.total_renqi, mActivity.getApplicationContext()));
							}
							// Places above 50 show as 50+: branking 63 shows 50+ and 7 shows 7.
							// Last week's place follows the same rule.
							if (Integer.parseInt(floatWeekRank) > 50) {
								weekRankTv.setText("50+");
							} else {
								weekRankTv.setText("" + floatWeekRank);
							}
							if (Integer.parseInt(floatLastWeekRank) > 50) {
								lastWeekRankTv.setText("50+");
							} else {
								lastWeekRankTv.setText("" + floatLastWeekRank);
							}
						}

					}

					@Override
					public void onFailure(int code, String msg) {
						super.onFailure(code, msg);
					}
				});
			}
		} else if (TextUtils.equals(whichType, "3")) {
			// For the rich list, the float is shown and takes the signed-in user's stored values,
			// not anything from the ranking response.
			rqTv.setCompoundDrawables(richLeftDrawable, null, null, null);
			floatView.setVisibility(View.VISIBLE);
			
			int weekMibi = PreUtil.getIntByName("level_mibi_count");
			PreUtil.load("user_id");
			String url = PreUtil.load("user_head");
			String name = PreUtil.load("user_nickname");
			int weekVote = PreUtil.getIntByName("level_consumption");
			PreUtil.getIntByName("level_level");
			int rankingBack = PreUtil.getIntByName("level_ranking");
			
			// The rich float has no last-week place, so that row is hidden.
			lastWeekLayout.setVisibility(View.GONE);
			lastWeekIv.setVisibility(View.GONE);
			
			ImageLoader.getInstance().displayImage(url, floatPhotoIv, roundOption);
			floatNameTv.setText(name);
			// Popularity is the two stored counts added together: 120 + 30 gives 150.0 for
			// fillerNumber.
			float rq = (weekMibi + weekVote) * 1.0f;
			String showRq = Utils.fillerNumber(rq, R.string.total_renqi, mActivity.getApplicationContext());
			rqTv.setText(showRq);
			// Stored ranks above 50 show as 50+, as in the god-ranking float.
			if (rankingBack > 50) {
				weekRankTv.setText("50+");
			} else {
				weekRankTv.setText("" + rankingBack);
			}
		}

	}

}
