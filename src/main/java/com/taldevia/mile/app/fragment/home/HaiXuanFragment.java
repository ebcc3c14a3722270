/*
 * Runs an audition screen with three parts: a swipeable gallery of candidate heads to vote on, a
 * paged grid of all candidates, and a star/join button whose label and action follow the user's
 * own application state. On creation it first shows cached M502Resp, M356Resp and M353Resp data
 * from CacheUtils, then requests fresh copies and saves them back. A zan or cai tap disables both
 * vote buttons, plays a mark animation and posts the vote through updateZanCaiNums. After 1500 ms
 * a Handler message moves the gallery on, and the gallery animation's end listener enables the
 * buttons again. Vote counts are bumped locally in both adapters' lists, either after a successful
 * vote response or when a "broadcast_zan" broadcast arrives, so both views agree without a reload.
 */
package com.taldevia.mile.app.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.ApplyActivity;
import com.taldevia.mile.app.activity.ApplyContentActivity;
import com.taldevia.mile.app.activity.PlayerDetailsActivity;
import com.taldevia.mile.app.adapter.HaiXuanHeadAdapter;
import com.taldevia.mile.app.adapter.HaiXuanListAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M351Req;
import com.taldevia.mile.app.entity.requestbean.M353Req;
import com.taldevia.mile.app.entity.requestbean.M355Req;
import com.taldevia.mile.app.entity.requestbean.M356Req;
import com.taldevia.mile.app.entity.requestbean.M357Req;
import com.taldevia.mile.app.entity.requestbean.M502Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.HaiXuanListData;
import com.taldevia.mile.app.entity.responsebean.M351Resp;
import com.taldevia.mile.app.entity.responsebean.M353Resp;
import com.taldevia.mile.app.entity.responsebean.M355Resp;
import com.taldevia.mile.app.entity.responsebean.M356Resp;
import com.taldevia.mile.app.entity.responsebean.M357Resp;
import com.taldevia.mile.app.entity.responsebean.M502Resp;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.view.AdvView;
import com.taldevia.mile.app.view.HaiXuanHeadGallery;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.orm.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HaiXuanFragment extends BaseFragment implements View.OnClickListener{
	private AdvView advView;
	private OFActionBar actionbar;//标题栏
	private LinearLayout layout,noCandidateLayout,galleryLayout;
	private View parentView;
	private View advLayout;
	private ImageView zan,cai,lapiao,join;//按钮（点赞，踩，拉票，我要参加）
	private ImageView zanMark,caiMark;//(赞美标志，吐槽标志)
	private ImageView passMark;//已试镜标志
	private GridView grid;//每人的对应信息列表
	private HaiXuanHeadAdapter galleryAdapter;
	private HaiXuanListAdapter gridAdapter;//每项的信息
	private HaiXuanHeadGallery gallery;//试镜头像
	/**
	 * Next page number sent in M353Req. Starts at 1, goes up by one after each non-empty page, and
	 * is reset to 1 on pull-down.
	 */
	private int currentPage = 1;
	private PullToRefreshScrollView scrollView;//下拉刷新试镜列表
	private Animation zanGalleryAnimation,caiGalleryAnimation;//赞和踩时换头像动画
	private Animation zanMarkAnimation,caiMarkAnimation;// 赞和踩时动画
	private Animation passMarkAnimation;//已试镜标志动画
	private HaiXuanReciver reciver;//接收广播
	private LinearLayout hintLayout;//当页面无数据时提示
	private SharePopupWindow shareWindow,inviteWindow;//分享小窗口(分享,邀请好友)
	/**
	 * pk_nums string from the latest M502 response, passed to PlayerDetailsActivity as "pkNum". It
	 * stays null until that response has arrived.
	 */
	private String tgVote;//参加比赛人数
	private TextView adver;
	/**
	 * True when a cached M353Resp was found at startup. While true, loadAllHaiXuanData shows no
	 * progress dialog, because cached rows are already on screen.
	 */
	private boolean isHasData = false;
	/**
	 * Application state from the M351 response. In onClick, 1 opens ApplyActivity, 3 opens the
	 * user's own details and 4 opens ApplyContentActivity; 2 only changes the label. Starts at 1,
	 * so a tap made before the response arrives leads to ApplyActivity.
	 */
	private int miStarState = 1;
	/**
	 * Cleared only for state 2. While it is false, onClick ignores taps on star and join.
	 */
	private boolean isCouldClick = true;
	private Button star, invite;
	
	@Override
	public View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_haixuan, null);
		// Views must be bound before initData fills the adapters and before the M351 callback
		// writes to star.
		initView(view);
		initData(); 
		getUserHaiXuanStatus();
		setListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		AVOSUtils.getInstance(activity).toHXAuditSubscribe();
	}
	
	/**
	 * 是否已经参选了
	 */
	private void getUserHaiXuanStatus() {
		// If status is "1", info.state "1" to "4" is copied into miStarState; any other status
		// resets to state 1 and clickable. A state string outside "1" to "4" keeps the previous
		// values. A null bean or null data changes nothing, and a failure is ignored.
		MesDataManager.getInstance().getData(activity, new M351Req(), M351Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
            	if (bean != null) {
            		M351Resp m351Resp = (M351Resp) bean;
            		if (m351Resp.data != null) {
	            		if (m351Resp.data.status.equals("1")) {
	            			String ste = m351Resp.data.info.state;
	            			if (ste.equals("1")) {
	            				isCouldClick = true;
	            				miStarState = 1;
	            			}  else if (ste.equals("2")) {
	            				isCouldClick = false;
	            				miStarState = 2;
	            			} else if (ste.equals("3")) {
	            				isCouldClick = true;
	            				miStarState = 3;
	            			} else if (ste.equals("4")) {
	            				isCouldClick = true;
	            				miStarState = 4;
	            			}
	            		} else {
	            			isCouldClick = true;
	            			miStarState = 1;
	            		}
	            		// Called only when data is present, so a null data leaves the current
	            		// label as it is.
	            		setMiStarState();
            		}
            	}
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
            }
        });
	}
	
	/**
	 * Maps miStarState to the star button label. getUserHaiXuanStatus sets miStarState to 2
	 * while the application is under review.
	 */
	private void setMiStarState() {
		switch (miStarState) {
		case 1:
			// In state 1 the label depends on the user's flag from MesUser.getIsGirl, which
			// initData also uses to hide the ad and join button.
			if (MesUser.getInstance().getIsGirl()) {
				star.setText("助你成星");
			} else {
				star.setText("审核失败");
			}
			break;
		case 2:
			star.setText("资料审核中");
			break;
		case 3:
			star.setText("海选中");
			break;
		case 4:
			star.setText("请完善资料");
			break;

		default:
			star.setText("我要成为蜜星");
			break;
		}
	}
	
	private void initView(View view){
		this.parentView= view;
		advLayout = view.findViewById(R.id.advLayout);
		actionbar=(OFActionBar) view.findViewById(R.id.actionbar);
		layout=(LinearLayout) view.findViewById(R.id.layout);
		noCandidateLayout=(LinearLayout) view.findViewById(R.id.no_candidate_layout);
		galleryLayout = (LinearLayout) view.findViewById(R.id.gallery_layout);
		// Both popups anchor on layout. inviteWindow also gets an int array that shareWindow does
		// not.
		shareWindow=new SharePopupWindow(activity, layout);
		inviteWindow = new SharePopupWindow(activity, layout, new int[]{4, 3, 2, 7});
		join=(ImageView)view.findViewById(R.id.join);
		zanMark=(ImageView)view.findViewById(R.id.zan_mark);
		caiMark=(ImageView)view.findViewById(R.id.cai_mark);
		passMark=(ImageView)view.findViewById(R.id.pass_mark);
		grid=(GridView) view.findViewById(R.id.grid);
		gallery=(HaiXuanHeadGallery) view.findViewById(R.id.gallery);
		scrollView=(PullToRefreshScrollView) view.findViewById(R.id.scrollView);
		hintLayout=(LinearLayout) view.findViewById(R.id.hintLayout);
		zan=(ImageView) view.findViewById(R.id.zan);
		cai=(ImageView) view.findViewById(R.id.cai);
		lapiao=(ImageView) view.findViewById(R.id.lapiao);
		adver = (TextView) view.findViewById(R.id.adver);
		star = (Button) view.findViewById(R.id.star);
		invite = (Button) view.findViewById(R.id.invite);

		zanGalleryAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_haixuan_headimg);
		// Ending this animation is the only step that enables zan and cai again after onClick
		// disables them. The vote buttons therefore stay locked from the tap through the 1500 ms
		// delay and this animation.
		zanGalleryAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cai.setEnabled(true);
				zan.setEnabled(true);
			}
		});
		// Counterpart of zanGalleryAnimation, started after a cai vote, with the same re-enabling
		// on end.
		caiGalleryAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_haixuan_reheadimg);
		caiGalleryAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				zan.setEnabled(true);
				cai.setEnabled(true);
			}
		});
		caiMarkAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_haixuan_no);
		zanMarkAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_haixuan_zan);
		passMarkAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_haixuan_pass);
		passMarkAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the mark at the end means the already-voted mark shows once per tap and
				// then clears.
				passMark.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 数据加载
	 */
	private void initData() {
		// Hidden by default; setTitleVisible lets the host show it again.
		actionbar.setVisibility(View.GONE);
		grid.setFocusable(false);
		actionbar.setTitles("新秀海选");
		
		gridAdapter = new HaiXuanListAdapter(activity);
		grid.setAdapter(gridAdapter);
		galleryAdapter = new HaiXuanHeadAdapter(activity);
		gallery.setAdapter(galleryAdapter);
		TAdvInfo resp = CacheUtils.getInstance(getActivity()).getAuditionAdvData();
		// The ad and join layout is sized only when cached audition ad data has at least one item.
		// Otherwise advView stays null and both views keep their layout visibility.
		if(resp != null && resp.items().size() > 0){
			if(MesUser.getInstance().getIsGirl()){
				advLayout.setVisibility(View.GONE);
				join.setVisibility(View.GONE);
			}else{
				advLayout.setVisibility(View.VISIBLE);
				join.setVisibility(View.VISIBLE);
			}
			
			ViewGroup.LayoutParams lp = advLayout.getLayoutParams();
			lp.width = Utils.getScreenWidth(getActivity());
			// Scales the ad height to the screen width and keeps its aspect ratio. For example, an
			// ad 640 wide and 320 high on a 1080 px screen gets a height of 320 * 1080 / 640 =
			// 540.
			lp.height = (int) (resp.height * lp.width / resp.width);
			advLayout.setLayoutParams(lp);
			LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) join.getLayoutParams();
			lpp.width = Utils.getScreenWidth(getActivity());
			// Same formula and same width as advLayout, so the join image covers the ad exactly
			// once the negative margin below lifts it.
			lpp.height = (int) (resp.height * lp.width / resp.width);
			
			// 负的上边距让参加按钮叠在广告上
			lpp.setMargins(0, -lpp.height , 0, 0);
			join.setLayoutParams(lpp);
			
			advView = new AdvView(getActivity(), parentView, resp, false);
			advView.setWhichPageGoto(768);
		}
		
		// Each of these three calls shows cached data first and then starts its network request.
		getFristPkNums();
		loadFirstNewHaiXuanData();
		loadFirstAllHaiXuanData();
		
		// Registered on the host activity here and unregistered in onDestroy; the two calls must
		// stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_zan");
		reciver=new HaiXuanReciver();
		getActivity().registerReceiver(reciver, intentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(reciver);
	}
	
	/***
	 * 标题栏可见
	 */
	public void setTitleVisible(){
		actionbar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 得到参加比赛人数及参赛的广告语
	 */
	private void getPkNums() {
		// Parses pk_nums into an int and passes it to setMaxPro on both adapters, shows the ad
		// words, and caches the response so getFristPkNums can show them at once next time.
		MesDataManager.getInstance().getData(activity, new M502Req(), M502Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				M502Resp mPKNums = (M502Resp) bean;
				tgVote = mPKNums.data.pk_nums;
				int pkNum = Integer.parseInt(tgVote);
				gridAdapter.setMaxPro(pkNum);
				galleryAdapter.setMaxPro(pkNum);
				adver.setText(mPKNums.data.audition_ad_words);
				CacheUtils.getInstance(activity).save502Data(mPKNums);
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
			}
		});
	}
	
	/**
	 * Shows the cached ad words straight away, then always asks for fresh numbers through
	 * getPkNums.
	 */
	private void getFristPkNums() {
		M502Resp resp = CacheUtils.getInstance(activity).get502Data();
		if (resp != null) {
			int pkNum = Integer.parseInt(resp.data.pk_nums);
			adver.setText(resp.data.audition_ad_words);
		}
		getPkNums();
	}
	
	/**
	 * 先显示缓存的海选对象数据，再请求接口
	 */
	private void loadFirstNewHaiXuanData() {
		// Shows the cached gallery list, if any, while the request is in flight. setFresh(true) is
		// set before every first-page load.
		M356Resp resp = CacheUtils.getInstance(activity).get356Data();
		if (resp != null) {
			galleryAdapter.setDataSource(resp.data);
		}
		galleryAdapter.setFresh(true);
		loadNewHaiXuanData();
	}
	
	/**
	 * 显示第一屏海选用户
	 */
	private void loadFirstAllHaiXuanData() {
		M353Resp resp = CacheUtils.getInstance(activity).get353Data();
		if (resp != null) {
			isHasData = true;
			gridAdapter.setDataSource(resp.data);
		} else {
			isHasData = false;
		}
		gridAdapter.setFresh(true);
		loadAllHaiXuanData();
	}
	
	/**
	 * 请求接口获取海选对象数据
	 */
	private void loadNewHaiXuanData() {
		MesDataManager.getInstance().getData(activity, new M356Req(),M356Resp.class,  new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				// Ends the pull-to-refresh spinner, because pull-down calls this method as well.
				scrollView.onRefreshComplete();
				M356Resp gvList=(M356Resp) bean;
				// Only a non-empty list is cached and shown. An empty or null reply hides the ad
				// text, the gallery and the no-candidate layout, and leaves the older cache in
				// place.
				if (gvList != null && gvList.data != null && gvList.data.size() > 0) {
					adver.setVisibility(View.VISIBLE);
					galleryLayout.setVisibility(View.VISIBLE);
					CacheUtils.getInstance(activity).save356ListData(gvList);
					galleryAdapter.setDataSource(gvList.data);
				} else {
					adver.setVisibility(View.GONE); 
					galleryLayout.setVisibility(View.GONE);
					noCandidateLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				adver.setVisibility(View.GONE); 
				galleryLayout.setVisibility(View.GONE);
				noCandidateLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Message codes posted by onClick and handled by mHandler.
	 */
	public final static int CHANGE_BANNER_CAI = 1;
	public final static int CHANGE_BANNER_ZAN = 2;
	/**
	 * Receives the delayed vote messages. It advances the gallery to the next head, hides the mark
	 * and starts the gallery animation, whose end listener enables voting again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_BANNER_CAI) {
				gallery.showNextView();
				caiMark.setVisibility(View.GONE);
				gallery.startAnimation(caiGalleryAnimation);
			} else if (msg.what == CHANGE_BANNER_ZAN) {
				gallery.showNextView();
				zanMark.setVisibility(View.GONE);
				gallery.startAnimation(zanGalleryAnimation);
			}
		}
	};
	
	/**
	 * 请求接口获取所有对象数据
	 */
	private void loadAllHaiXuanData() {
		// The progress dialog is shown only when there were no cached rows to show, and it is
		// stopped under the same condition below.
		if (!isHasData){
			Utils.startProgressDialog(activity);
		}
		
		MesDataManager.getInstance().getData(activity, new M353Req(""+currentPage), M353Resp.class, new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				scrollView.onRefreshComplete();
				M353Resp gvList=(M353Resp) bean;
				if (gvList != null) {
					// A non-empty page advances currentPage. For example, page 1 returning 20 rows
					// sets it to 2, so the next pull-up requests "2"; if that page is empty,
					// currentPage stays 2.
					if (gvList.data != null && !gvList.data.isEmpty()) {						
						currentPage++;
						hintLayout.setVisibility(View.GONE);
					} else {
						// An empty or null page is replaced with an empty list, so the cache and
						// adapter always receive a list, and the hint layout is shown.
						gvList.data = new ArrayList<HaiXuanListData>();
						hintLayout.setVisibility(View.VISIBLE);
					}
					CacheUtils.getInstance(activity).save353ListData(gvList, false);
					gridAdapter.setDataSource(gvList.data);
				}
				if (!isHasData) {
					Utils.stopProgressDialog();
				}
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				scrollView.onRefreshComplete();
				if (!isHasData) {
					Utils.stopProgressDialog();
				}
			}
		});
	}
	
	/**
	 * 添加各种监听事件
	 */
	private void setListener(){
		zan.setOnClickListener(this);
		join.setOnClickListener(this);
		cai.setOnClickListener(this);
		lapiao.setOnClickListener(this);
		actionbar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		// A fully transparent selector, so tapped grid cells show no highlight.
		grid.setSelector(new ColorDrawable(0));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Ignores taps when the adapter has no rows, before reading an item.
            	if (gridAdapter.hxLists.size() > 0) {
            		openHaiXuanUser((HaiXuanListData) gridAdapter.getItem(position));
            	}
            }
        });
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// setFresh(false) before a next-page load. Nothing is requested while the grid is
				// empty.
				gridAdapter.setFresh(false);
				if (gridAdapter.hxLists.size() > 0) {
					loadAllHaiXuanData();
				}
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Both adapters are marked fresh and currentPage is reset before the request is
				// built, because M353Req reads currentPage when it is created.
				galleryAdapter.setFresh(true);
				gridAdapter.setFresh(true);
				loadNewHaiXuanData();
				currentPage = 1;
				loadAllHaiXuanData();
			}
			
		});
		
		star.setOnClickListener(this);
		invite.setOnClickListener(this);
		gallery.setOnGalleryListener(new HaiXuanHeadGallery.OnGalleryListener() {
			
			@Override
			public void onFinish() {
				// When the gallery has no more heads, INVISIBLE keeps the gallery's space and the
				// no-candidate layout is shown.
				galleryLayout.setVisibility(View.INVISIBLE);
				noCandidateLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * option "1" counts as zan and any other value as cai; onClick sends "0" for cai. Local counts
	 * change only when the response code is "200", and a failure shows a retry toast.
	 */
	public void updateZanCaiNums(final String uid, final String option) {
		MesDataManager.getInstance().postData(activity, new M355Req(uid, option),M355Resp.class,  new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				if (bean != null) {					
					M355Resp res = (M355Resp) bean;
					if (res.code.equals("200")) {
						if (option.equals("1")) {
							addZanNums(uid);
							Utils.showToast(activity, "谢谢您的支持!");
						} else {
							addCaiNums(uid);
							Utils.showToast(activity, "不和您玩了!");
						}
					}
				}
			}

			@Override
			public void onFailure(JSONObject jsonObj) {
				Utils.showToast(activity, "投票失败,请重试!");
			}
		});
	}
	
	/**
	 * Both lists are updated because the same candidate can appear in the gallery and in the grid.
	 */
	public void addZanNums(String uid) {
		addZanCaiNums(galleryAdapter.hxLists, uid, true);
		addZanCaiNums(gridAdapter.hxLists, uid, true);
		galleryAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
	}
	
	public void addCaiNums(String uid) {
		addZanCaiNums(galleryAdapter.hxLists, uid, false);
		addZanCaiNums(gridAdapter.hxLists, uid, false);
		galleryAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Changes only the first entry whose uid matches, then returns. A null or empty list does
	 * nothing. For example, zan_nums "12" becomes "13" and is_poll becomes "1". If the count is
	 * not a number, the exception is printed and is_poll is left as it was.
	 */
	public void addZanCaiNums(List<HaiXuanListData> list, String uid, boolean isZan) {
		if (list != null && list.size() > 0) {
			for (HaiXuanListData data : list) {
				if (data.uid != null && data.uid.equals(uid)) {
					try {						
						int zan;
						if (isZan) {
							zan = Integer.parseInt(data.zan_nums);
							zan ++;
							data.zan_nums = "" + zan;
						} else {
							int cai = Integer.parseInt(data.cai_nums);
							cai ++;
							data.cai_nums = "" + cai;
						}
						data.is_poll = "1";
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Read before the switch for every click, because the lapiao, zan and cai cases all act on
		// the head currently shown.
		final HaiXuanListData item = galleryAdapter.getCurrentItem();
		switch (v.getId()) {
		
		// join and star share one action. State 2 reaches the default branch, but isCouldClick
		// already blocks taps in that state.
		case R.id.join:
		case R.id.star:// 我要成为蜜星
			if(!isCouldClick){
				return;
			}
			switch (miStarState) {
			case 1:// 初始状态或者失败
				Intent intent = new Intent();
				intent.setClass(activity, ApplyActivity.class);
				intent.putExtra("photo", MesUser.getInstance().getUserHead());
				activity.startActivity(intent);
				break;
			case 3:// 海选中
				getUserHaiXuanInfo();
				break;
			case 4:// 完善资料
				WanShanInfo();
				break;
			default:
				break;
			}
			break;
		case R.id.lapiao:
			
			// The share image is the head picture of the current gallery item.
			String url = galleryAdapter.getHeadPicUrl();
			Log.e(url);
			shareWindow.setImageUrl(url);
			shareWindow.setOnShareScene(new SharePopupWindow.OnShareScene() {

				@Override
				public int getShareScene() {
					// Returns one scene value when the shown candidate is the current user and
					// another for anyone else. Owner id and pid are both the candidate's uid.
					return MesUser.getInstance().getUid().equals(item.uid) ? 8 : 7;
				}

				@Override
				public String getOwnerId() {
					return item.uid;
				}

				@Override
				public String getPid() {
					return item.uid;
				}
			});
			shareWindow.show();
			break;
		case R.id.cai:
			zan.setEnabled(false);
			cai.setEnabled(false);
			// is_poll "1" means this user already voted on the candidate: passMark plays and no
			// request is sent. In both branches the delayed message still moves the gallery on.
			if (item.is_poll != null && item.is_poll.equals("1")) {
				
				passMark.setVisibility(View.VISIBLE);
				passMark.startAnimation(passMarkAnimation);
				
			} else {
				
				caiMark.setVisibility(View.VISIBLE);
				caiMark.startAnimation(caiMarkAnimation);
				updateZanCaiNums(item.uid, "0");
			}
				
			// The 1500 ms delay lets the mark animation play before the head changes.
			mHandler.sendEmptyMessageDelayed(CHANGE_BANNER_CAI, 1500);

			break;
		case R.id.zan:
			zan.setEnabled(false);
			cai.setEnabled(false);
			
			if (item.is_poll != null && item.is_poll.equals("1")) {
				
				passMark.setVisibility(View.VISIBLE);
				passMark.startAnimation(passMarkAnimation);

			} else {
				
				zanMark.setVisibility(View.VISIBLE);
				zanMark.startAnimation(zanMarkAnimation);
				updateZanCaiNums(item.uid, "1");
			}
			
			mHandler.sendEmptyMessageDelayed(CHANGE_BANNER_ZAN, 1500);

			break;
		case R.id.invite: //邀请好友

			// Invite sharing uses an empty image URL and fixed scene, pid and owner values instead
			// of the current item.
			inviteWindow.setImageUrl("");
			inviteWindow.setOnShareScene(new SharePopupWindow.OnShareScene() {
				
				@Override
				public int getShareScene() {
					return 3;
				}
				
				@Override
				public String getPid() {
					return "0";
				}
				
				@Override
				public String getOwnerId() {
					return "0";
				}
			});
			inviteWindow.show();
			break;
		}
		
	}
	
	/**
	 * Fetches the user's own audition entry for state 3 and opens its details only when the code
	 * is "200" and data is present.
	 */
	private void getUserHaiXuanInfo() {
			MesDataManager.getInstance().getData(getActivity(), new M357Req(), M357Resp.class, new IBeanTaskListener() {
				
				@Override
				public void onFinish(BaseResponseBean bean) {
					M357Resp gvList = (M357Resp) bean;
					if (gvList != null && gvList.code.equals("200") && gvList.data != null) {
						openHaiXuanUser(gvList.data);
					}
				}
				
				@Override
				public void onFailure(JSONObject jsonObj) {
					Utils.showToast(getActivity(), "查询用户信息失败");
				}
			});
	}

	/**
	 * 打开新秀海选用户信息
	 * @param user
	 */
	public void openHaiXuanUser(HaiXuanListData user) {
		// A null user is ignored. The extras are copied field by field into PlayerDetailsActivity,
		// and "pkNum" comes from tgVote, so it is null until M502 has answered.
		if (user != null) {
			String aid = user.uid;  //用户ID
			String nname = user.nname;//名称
			String head = user.head;// 头像
			String zan_nums = user.zan_nums;// 点赞数
			String cai_nums = user.cai_nums;// 踩数
			String is_poll = user.is_poll;//是否已赞或踩
			String location = user.location;//地址
			Intent intent = new Intent(activity, PlayerDetailsActivity.class);
			intent.putExtra("nname", nname);
			intent.putExtra("head", head);
			intent.putExtra("pkNum", tgVote);
			intent.putExtra("zan_nums", zan_nums);
			intent.putExtra("cai_nums", cai_nums);
			intent.putExtra("aid", aid);
			intent.putExtra("location", location);
			intent.putExtra("is_poll", is_poll);
			startActivity(intent);
		}
	}
	
	/**
	 * 我要成为蜜星跳完善资料
	 */
	private void WanShanInfo() {
		// Same as the state 1 path, but opens ApplyContentActivity and adds a "type" flag set to
		// true.
		Intent intent = new Intent();
		intent.setClass(activity, ApplyContentActivity.class);
		intent.putExtra("photo", MesUser.getInstance().getUserHead());
		intent.putExtra("type", true);
		activity.startActivity(intent);
	}
	
	/**
	 * 接收广播
	 */
	protected class HaiXuanReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "broadcast_zan" intent carries the candidate id in "aid". Only zan counts are
			// bumped, locally in both lists, with no network call.
			if (intent.getAction().equals("broadcast_zan")) {
				String uid = intent.getStringExtra("aid");
				addZanNums(uid);
			}
		}
	}
	
}
