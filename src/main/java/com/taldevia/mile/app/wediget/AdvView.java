/*
 * Drives an auto-rotating ad banner inside a supplied parent view. Each ad item gets one full-size
 * image page in a ViewPager and one indicator dot, and a sliding current dot marks the page shown.
 * Clicking a page opens a screen chosen by the item's jump type. The constructor runs init, which
 * looks up the child views and creates the Timer, adds the dots and builds pages from local image
 * files, then wires the adapter and page listener before starting the timer. The timer, handler
 * and page listener all read and write curPos.
 */
package com.taldevia.mile.app.wediget;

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

	private static final int TO_THE_END = 0;
	private static final int LEAVE_FROM_END = 1;
	private static final int TIMER = 2;

	private Activity mActivity;
	private View mParent;
	private TAdvInfo mAdInfo;

	private LinearLayout dotContain;
	private ViewPager viewPager;
	private ImageView curDot;
	/**
	 * Horizontal distance between neighbouring dots in pixels, set once the current dot is
	 * measured; it stays 0 until the first pre-draw.
	 */
	private int offset;
	private List<View> guides = new ArrayList<View>();
	/**
	 * Index of the page last shown; it is read as the start point of the dot animation.
	 */
	private int curPos = 0;

	private Timer timer;

	private DisplayImageOptions options;

	/**
	 * Created on the thread that builds the banner, so the timer's background thread only posts
	 * TIMER and the pager itself is moved on this handler's thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_THE_END:
				break;
			case LEAVE_FROM_END:
				break;
			case TIMER:
				viewPager.setCurrentItem(curPos);
				break;
			}
		}
	};

	public AdvView(Activity activity, View parent, TAdvInfo adInfo) {
		this.mActivity = activity;
		this.mParent = parent;
		mAdInfo = adInfo;
		init();
	}

	// 动态生成iamgeview
	private ImageView buildImageView(String filePath) {
		ImageView iv = new ImageView(mActivity);
		ImageLoader.getInstance().displayImage("file://" + filePath, iv, options);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	private void init() {
		// getView must run first, because initDot and the loop below use the views it finds and
		// the timer it creates.
		getView();
		initDot();
		guides.clear();

		// Shows the loading drawable while decoding or when the URI is empty, caches on disk only,
		// and decodes at reduced power-of-two size in RGB_565 to save memory.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_640_320)
				.showImageForEmptyUri(R.drawable.loading_640_320).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		for (int i = 0; i < mAdInfo.items().size(); i++) {
			ImageView iv = buildImageView(mAdInfo.items().get(i).advPath);
			guides.add(iv);
		}

		curDot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// The dot's width plus the 20-pixel right margin that initDot gives every dot;
				// e.g. a 12-pixel dot gives an offset of 32.
				offset = curDot.getWidth() + 20;
				return true;
			}
		});

		GuidePagerAdapter adapter = new GuidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.clearAnimation();
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mAdInfo.items().size() == 0) {
					return;
				}
				// Reduces the position modulo the item count to the item index; the early return
				// above keeps this from dividing by zero.
				int pos = position % mAdInfo.items().size();
				// Called before curPos is updated, so the animation starts from the previous
				// index.
				moveCursorTo(pos);
				if (pos == mAdInfo.items().size() - 1) {
					handler.sendEmptyMessageDelayed(TO_THE_END, 500);
				} else if (curPos == mAdInfo.items().size() - 1) {
					handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
				}
				curPos = pos;
				super.onPageSelected(position);
			}
		});

		// advance to the next page every 3 seconds, wrapping around after the last one
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Once the activity is finishing, the task cancels its own timer and stops
				// posting.
				if (mActivity.isFinishing()) {
					timer.cancel();
					return;
				}
				curPos++;
				// Wraps around, e.g. with 3 pages curPos goes 2, 3, then back to 0.
				if (curPos >= guides.size()) {
					curPos = 0;
				}
				handler.sendEmptyMessage(TIMER);
			}
		}, 3000, 3000);
	}

	private void getView() {
		dotContain = (LinearLayout) mParent.findViewById(R.id.dot_contain);
		viewPager = (ViewPager) mParent.findViewById(R.id.contentPager);
		curDot = (ImageView) mParent.findViewById(R.id.cur_dot);
		timer = new Timer();
	}

	private boolean initDot() {
		boolean hasItems = false;
		if (mAdInfo.items().size() > 0) {
			for (int i = 0; i < mAdInfo.items().size(); i++) {
				ImageView dotView = new ImageView(mActivity);
				dotView.setImageResource(R.drawable.span_off);

				// The 20-pixel right margin must match the constant added in the offset
				// calculation.
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				dotParams.setMargins(0, 0, 20, 0);
				dotView.setLayoutParams(dotParams);
				dotContain.addView(dotView);
			}
			hasItems = true;
		}
		return hasItems;
	}

	private void moveCursorTo(int position) {

		AnimationSet animationSet = new AnimationSet(true);
		// Slides from the old index to the new one; e.g. with an offset of 32, moving from 0 to 2
		// translates from 0 to 64 pixels, and fill-after keeps the dot there.
		TranslateAnimation tAnim = new TranslateAnimation(offset * curPos, offset * position, 0, 0);
		animationSet.addAnimation(tAnim);
		animationSet.setDuration(300);
		animationSet.setFillAfter(true);
		curDot.startAnimation(animationSet);
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int index, Object object) {

			((ViewPager) container).removeView(guides.get(index % guides.size()));
		}

		@Override
		public int getCount() {
			return guides.size();
		}

		@Override
		public Object instantiateItem(View container, final int index) {
			// The modulo maps the index into the list; with the count equal to the list size it
			// leaves the index unchanged.
			View view = guides.get(index % guides.size());
			((ViewPager) container).addView(view, 0);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = index % guides.size();

					Intent intent = new Intent();
					// Types 2 and 6 open the web screen with the target as the URL, 3 opens a
					// topic with the target wrapped in '#', 4 sends a broadcast, 7 opens the
					// HaiXuan screen; any other type does nothing.
					switch (mAdInfo.items().get(position).jump_type) {
					case 2:
						intent.setClass(mActivity, WebShowActivity.class);
						intent.putExtra("title", "");
						intent.putExtra("url", mAdInfo.items().get(position).target);
						mActivity.startActivity(intent);
						break;
					case 3:
						intent.setClass(mActivity, TopicActivity.class);
						intent.putExtra("topicWord", "#" + mAdInfo.items().get(position).target + "#");
						mActivity.startActivity(intent);
						break;
					case 4:
						// 广播
						Utils.sendBroadcast(mActivity, "broadcast_to_action");
						break;
					case 6:
						intent.setClass(mActivity, WebShowActivity.class);
						intent.putExtra("title", "");
						intent.putExtra("url", mAdInfo.items().get(position).target);
						mActivity.startActivity(intent);
						break;
					case 7:
						// 查看海选帖子
						intent.setClass(mActivity, HaiXuanActivity.class);
						mActivity.startActivity(intent);
						break;
					}
				}
			});
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as instantiateItem returns it.
			return view == object;
		}

	}
}
