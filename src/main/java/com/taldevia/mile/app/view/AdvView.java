/*
 * Builds an auto-scrolling image carousel from the advertisement items in a TAdvInfo. Each item's
 * advPath is loaded from a local file into a full-size ImageView page of a ViewPager, with a row
 * of indicator dots and a sliding cursor image above them. The constructor does all the setup:
 * getView finds the pager, dot container and cursor, then init builds the pages, dots and
 * listeners. With more than one page, a Timer thread advances curPos every three seconds and posts
 * to a main-thread Handler, which moves the pager. Tapping a page starts an activity or sends a
 * broadcast, chosen by the item's jump_type.
 */
package com.taldevia.mile.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldevia.mile.app.activity.HaiXuanActivity;
import com.taldevia.mile.app.activity.ReleaseVideoActivity;
import com.taldevia.mile.app.activity.ReleaseVoicePicActivity;
import com.taldevia.mile.app.activity.TopicActivity;
import com.taldevia.mile.app.activity.WebShowActivity;
import com.taldevia.mile.app.utils.Constants;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.utils.db.bean.TAdvItem;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvView implements Constants {
	private ViewPager viewPager;// 页卡内容
	/**
	 * One ImageView per item, in item order; adapter positions index this list and the item list
	 * alike, so the two must stay aligned.
	 */
	private List<View> guides = new ArrayList<View>();
	// 引导页
	private ImageView curDot;// 游标显示
	private LinearLayout dotContain;

	/**
	 * Pixels per page step: the cursor width plus the 20-px right margin given to each dot. It
	 * stays 0 until the cursor's first pre-draw.
	 */
	private int offset;// 动画偏移量
	/**
	 * Written by the Timer thread in run() and by the main thread in onPageSelected.
	 */
	private int curPos = 0;// 当前页卡编号
	/**
	 * The handler acts only on TIMER; TO_THE_END and LEAVE_FROM_END are posted but fall through
	 * without action.
	 */
	private static final int TIMER = 2;
	private Timer advTimer;
	private static final int LEAVE_FROM_END = 1;
	private static final int TO_THE_END = 0;
	private Activity mActivity;
	private DisplayImageOptions options;
	private boolean isStarAdv;
	private TAdvInfo mAdInfo;
	/**
	 * 轮播 entry for Discovery :
	 * 0x0000 0100 = 256
	 * 轮播 entry for release :
	 * 0x0000 0200 = 512
	 * 轮播 entry for haixuan :
	 * 0x0000 0300 = 768
	 */
	public static final int DISCOVERY = 256;
	public static final int RELEASE = 512;
	public static final int HAIXUAN = 768;
	/**
	 * Read only when a page with jump_type 3 is tapped, so setting it after construction still
	 * takes effect.
	 */
	private int whichPageGotoThis = DISCOVERY;

	public void setWhichPageGoto(int which) {
		this.whichPageGotoThis = which;
	}

	private ImageView buildImageView(String filePath) {
		ImageView iv = new ImageView(mActivity);
		ImageLoader.getInstance().displayImage("file://" + filePath, iv,
				options);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	private View mParent;

	/**
	 * view may be null, and then the views are looked up in the activity. init runs here, so those
	 * ids must already be laid out and adInfo must be non-null.
	 */
	public AdvView(Activity context, View view, TAdvInfo adInfo,
			boolean isStarAdv) {
		mActivity = context;
		mParent = view;
		mAdInfo = adInfo;
		this.isStarAdv = isStarAdv;
		init();
	}

	private void init() {
		getView();
		guides.clear();
		// No memory cache, RGB_565 and power-of-two down-sampling keep bitmap memory low; the
		// loading drawable shows until the file is decoded.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_320)
				.showImageForEmptyUri(R.drawable.loading_640_320)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		for(int i = 0; i < mAdInfo.items(isStarAdv).size(); i++){
			ImageView iv = buildImageView(((TAdvItem) mAdInfo.items(isStarAdv).get(i)).advPath);
			guides.add(iv);
		}
		initDot();
		curDot.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Recomputed before every draw, so it follows any later size change of the
						// cursor.
						offset = (curDot.getWidth() + 20);// 动画图片的偏移量
						return true;
					}
				});
		GuidePagerAdapter adapter = new GuidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.clearAnimation();
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Guards the modulo below against division by zero when there are no items.
				if(mAdInfo.items(isStarAdv).size() > 0){
					// Example with 3 items: position 2 gives pos 2, the last index, so TO_THE_END
					// is posted.
					int pos = position % mAdInfo.items(isStarAdv).size();
					moveCursorTo(pos);
					if (pos == mAdInfo.items(isStarAdv).size() - 1) {
						handler.sendEmptyMessageDelayed(TO_THE_END, 500);
					} else if (curPos == mAdInfo.items(isStarAdv).size() - 1) {
						handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
					}
					// Updated after moveCursorTo, which animates from the old curPos.
					curPos = pos;
					super.onPageSelected(position);
				}
			}
		});
		// With one page or none, no timer runs and no dots are added.
		if (guides.size() > 1) {

			// First tick after 3000 ms, then every 3000 ms.
			advTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread; it stops the timer once the activity is finishing,
					// otherwise it advances curPos and wraps to 0 after the last page, and the page
					// change itself is posted to the handler.
					if (mActivity.isFinishing()) {
						advTimer.cancel();
						return;
					}
					curPos++;
					// Wraps to the first page: with 3 pages, curPos goes 2 to 3, then resets to 0.
					if (curPos >= guides.size()) {
						curPos = 0;
					}
					handler.sendEmptyMessage(TIMER);
				}
			}, 3000, 3000);
		}
	}

	private void getView() {
		if(mParent != null){
			dotContain = (LinearLayout) mParent.findViewById(R.id.dot_contain);
			viewPager = (ViewPager) mParent.findViewById(R.id.contentPager);
			curDot = (ImageView) mParent.findViewById(R.id.cur_dot);
		}else{
			dotContain = (LinearLayout) mActivity.findViewById(R.id.dot_contain);
			viewPager = (ViewPager) mActivity.findViewById(R.id.contentPager);
			curDot = (ImageView) mActivity.findViewById(R.id.cur_dot);
		}
		// A new Timer is made on each lookup; init schedules on it only when there is more than
		// one page.
		advTimer = new Timer();
	}

	/**
	 * Adds one span_off dot per page, each with a 20-px right margin matching offset. With one
	 * page or none it hides the cursor and adds nothing.
	 */
	private boolean initDot() {
		if (guides.size() > 1) {
			for (int i = 0; i < guides.size(); i++) {
				ImageView dotView = new ImageView(mActivity);
				dotView.setImageResource(R.drawable.span_off);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				ll.setMargins(0, 0, 20, 0);
				dotView.setLayoutParams(ll);
				dotContain.addView(dotView);
			}
			return true;
		} else {
			curDot.setVisibility(View.GONE);
			return false;
		}
	}

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds
	 * AdvView. Construction must therefore happen on the main thread for setCurrentItem to be
	 * legal.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_THE_END:
				break;
			case LEAVE_FROM_END:
				break;
			case TIMER:
				// Triggers onPageSelected, which slides the cursor and records curPos.
				viewPager.setCurrentItem(curPos);
				break;
			}
		};
	};

	private void moveCursorTo(int position) {
		AnimationSet animationSet = new AnimationSet(true);
		// Example: offset 40, moving from page 1 to 2 slides from x 40 to x 80; setFillAfter keeps
		// it there.
		TranslateAnimation tAnim = new TranslateAnimation(offset * curPos,
				offset * position, 0, 0);
		animationSet.addAnimation(tAnim);
		animationSet.setDuration(300);
		animationSet.setFillAfter(true);// True:图片停在动画结束位置
		curDot.startAnimation(animationSet);
	}

	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(guides.get(position));
		}

		@Override
		public int getCount() {
			return guides.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = guides.get(position);
			// The page view is inserted at index 0 of the container.
			container.addView(view, 0);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					// position is captured per page, so each tap reads its own item.
					String target = ((TAdvItem) mAdInfo.items(isStarAdv).get(position)).target;
					int targetType = ((TAdvItem) mAdInfo.items(isStarAdv).get(position)).targettype;
					int jump_type = ((TAdvItem) mAdInfo.items(isStarAdv).get(position)).jump_type;
					// jump_type 2 and 6 open WebShowActivity with target as URL and an empty
					// title. 3 opens a topic screen with target wrapped in '#'. 4 sends a
					// broadcast, 7 opens HaiXuanActivity, and any other value does nothing.
					switch (jump_type) {
					case 2:
						intent.setClass(mActivity, WebShowActivity.class);
						intent.putExtra("title", "");
						intent.putExtra("url",
								((TAdvItem) mAdInfo.items(isStarAdv).get(position)).target);
						mActivity.startActivity(intent);
						break;
					case 3:
						// HAIXUAN has no case here, so a jump_type 3 tap does nothing from that
						// page.
						switch (whichPageGotoThis) {
						case DISCOVERY:
							intent.setClass(mActivity, TopicActivity.class);
							intent.putExtra("topicWord", "#" + target + "#");
							mActivity.startActivity(intent);
							break;
						case RELEASE:
							// targettype 2 opens ReleaseVideoActivity, 3 opens
							// ReleaseVoicePicActivity, and other values do nothing.
							if (targetType == 2) {
								intent.setClass(mActivity,
										ReleaseVideoActivity.class);
								intent.putExtra("topicWord", "#" + target + "#");
								mActivity.startActivity(intent);
							} else if (targetType == 3) {
								intent.setClass(mActivity,
										ReleaseVoicePicActivity.class);
								intent.putExtra("topicWord", "#" + target + "#");
								mActivity.startActivity(intent);
							}
							break;
						}
						break;
					case 6:
						intent.setClass(mActivity, WebShowActivity.class);
						intent.putExtra("title", "");
						intent.putExtra("url",
								((TAdvItem) mAdInfo.items(isStarAdv).get(position)).target);
						mActivity.startActivity(intent);
						break;
					case 4:
						Utils.sendBroadcast(mActivity, "broadcast_to_action");
						break;
					case 7:
						intent.setClass(mActivity, HaiXuanActivity.class);
						mActivity.startActivity(intent);
						break;
					}
				}
			});
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;

		}

	}
}
