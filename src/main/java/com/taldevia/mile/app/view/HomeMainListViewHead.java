/*
 * Builds the home list header: a horizontally scrolling ad strip with a row of page dots below it.
 * The constructor inflates the layout, fills it from cached ad data and sends item clicks to
 * screens or broadcasts. A Handler timer moves the strip one item every five seconds and redraws
 * the dots. The host activity calls onResume to let the timer keep rolling and onSaveInstanceState
 * to stop it and allow a restart on the next load.
 */
package com.taldevia.mile.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.activity.TopicActivity;
import com.taldevia.mile.app.activity.WebShowActivity;
import com.taldevia.mile.app.adapter.AdvHorizontalAdapter;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.Constants;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.utils.db.bean.TAdvItem;
import com.taldevia.mile.app.wediget.ZHorizontalListView;
import com.taldevia.mldz.R;

/**
 * 
 * 首页 ListView Header
 *
 */
public class HomeMainListViewHead implements Constants {

	private Activity mActivity;
	
	/**
	 * init must run first, since getHomeData and listener both use the views and Handler it
	 * creates.
	 */
	public HomeMainListViewHead(Activity mActivity) {
		this.mActivity = mActivity;
		init();
		data();
		listener();
	}
	
	private RelativeLayout advLayout;
	private ZHorizontalListView horizontalListView;
	private AdvHorizontalAdapter advHorizontalAdapter;
	private LinearLayout pointLayout; //viewpager的点
	private boolean ifFrstLoadData = true;		//是否是第一次加载 ViewPager的数据
	private Handler handler;

	private void init() {
		listViewHead = LayoutInflater.from(mActivity).inflate(R.layout.head_home_main_listview, null);
		advLayout = (RelativeLayout) listViewHead.findViewById(R.id.advLayout);
		horizontalListView = (ZHorizontalListView) listViewHead.findViewById(R.id.horizontalListView);
		pointLayout = (LinearLayout) listViewHead.findViewById(R.id.pointLayout);
		handler = new Handler();
	}
	
	private void data() {
		getHomeData();
	}
	
	private void listener() {
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				TAdvItem adList = advHorizontalAdapter.getItem(position);
				Intent intent = new Intent();
				// Only jump types 2, 3, 4 and 7 act; any other value makes the click do nothing. A
				// topic target such as abc is passed on as #abc#.
				switch (adList.jump_type) {
				case 2:		//网页地址
					intent.setClass(mActivity, WebShowActivity.class);
					intent.putExtra("title", "");
					intent.putExtra("url", adList.target);
					mActivity.startActivity(intent);
					break;
				case 3:		//话题ID
					intent.setClass(mActivity, TopicActivity.class);
					intent.putExtra("topicWord", "#" + adList.target + "#");
					mActivity.startActivity(intent);
					break;
				case 4:		//活动ID
					Utils.sendBroadcast(mActivity, "broadcast_to_action"); //发送去活动的广播
					break;
				case 7:		//换行 这里要发送广播去首页了
					Utils.sendBroadcast(mActivity, "broadcast_turnto_hx");
					break;
				}
			}
		});
	}
	
	/** 获取首页广告数据 */
	public void getHomeData() {
		// When the uid is empty or no ad data is cached, nothing is shown and the timer is not
		// started.
		if (!Utils.isEmpty(MesUser.getInstance().getUid())) {	//未登录可能获取不到uid
			TAdvInfo resp = CacheUtils.getInstance(mActivity).getUserAdvData();
			if (resp != null) {
				//设置广告位宽高
				ViewGroup.LayoutParams lp = advLayout.getLayoutParams();
				lp.width = Utils.getScreenWidth(mActivity);
				// The height keeps the ad's aspect ratio at full screen width: a 750x300 ad on a
				// 1080-pixel-wide screen gets 300 * 1080 / 750 = 432.
				lp.height = (int) (resp.height * (lp.width * 1.0f) / resp.width);
				advLayout.setLayoutParams(lp);
				// The adapter is created on the first load and reused afterwards, so later loads
				// only swap its data.
				if (advHorizontalAdapter == null) {
					advHorizontalAdapter = new AdvHorizontalAdapter(mActivity, resp);
					horizontalListView.setAdapter(advHorizontalAdapter);
				} else {
					advHorizontalAdapter.setDataSource(resp);
				}
				// The timer is started only once per foreground period, so repeated onResume calls
				// do not stack extra timers.
				if (ifFrstLoadData) {
					ifFrstLoadData = false;
					advTimer(resp.items().size());
				}
				pointSize = resp.items().size();
				releasePoint(0);
			}
		}
	}
	
	private int horizontalOFSET;	//adv左右滑动的偏移量
	private int pointSize;
	private boolean isRolling;		//是否继续滚动
	/** 水平广告位 定时器 -- 每5秒滚动到下一页 */
	private void advTimer(final int listSize) {
		// Each tick advances the offset and wraps at listSize, so three items show 1, 2, 0, 1 and
		// so on. It reschedules itself only while isRolling is true, so with isRolling false just
		// one tick runs.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				horizontalOFSET ++;
				if (horizontalOFSET >= listSize) {
					horizontalOFSET = 0;
				}
				horizontalListView.setSelection(horizontalOFSET);	//设置当前选中项
				if (isRolling) {
					advTimer(listSize);
				}
				releasePoint(horizontalOFSET);
			}
		}, 5000);
	}
	
	/** 在活动退到后台时设置 */
	public void onSaveInstanceState(Bundle outState) {
		// Clearing the flag and removing all queued callbacks stops the timer; resetting
		// ifFrstLoadData lets the next getHomeData start a fresh one.
		isRolling = false;
		handler.removeCallbacksAndMessages(null);
		ifFrstLoadData = true;
	}
	
	/** 在活动显示在前台的时候才开始 */
	public void onResume() {
		// isRolling is set before loading so that the timer started there keeps rescheduling
		// itself.
		isRolling = true;
		getHomeData();
	}
	
	private View listViewHead;
	public View getListViewHead() {
		return listViewHead;
	}

	private void releasePoint(int result) {
		// The dots are rebuilt on every call, one per ad, with only index result lit; an index
		// outside 0..pointSize-1 leaves all dots off.
		pointLayout.removeAllViews();
		ImageView imageView;
		int padding = Utils.convertDipOrPx(mActivity, 5);
		for (int i = 0; i < pointSize; i++) {
			imageView = new ImageView(mActivity);
			if (i == result) {
				imageView.setImageResource(R.drawable.span_on);
			} else {
				imageView.setImageResource(R.drawable.span_off);
			}
			imageView.setPadding(padding, 0, padding, 0);
			pointLayout.addView(imageView);
		}
	}
}
