/*
 * Shows the feed of one topic in a two-page ViewPager from TopicFeedAdapter, keyed by the
 * "topicWord" intent extra with '#' stripped. The time and hot radio buttons map to pages 0 and 1,
 * and setTabSelected keeps their backgrounds in step whether the user taps a tab or swipes. The
 * header is filled by the onTopicChanged callback. The "列表" button opens TopicListActivity for a
 * result, and a returned word reloads the adapter through refresh. The left button, the back key
 * and onStop all pause every video and voice player.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.TopicFeedAdapter;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.fragment.action.MxFeedTopicListener;
import com.taldevia.mile.app.manager.VideoMediaPlayerManager;
import com.taldevia.mile.app.manager.VoiceMediaPlayerManager;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopicActivity extends BaseFragmentActivity implements MxFeedTopicListener{
	private OFActionBar actionBar;
	//头部专用
	private RelativeLayout headLayout;
	private ImageView headIv;
	private TextView topicTitleTv;
	private TextView numberTitleTv;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private TopicFeedAdapter topicAdapter;
	/**
	 * Request code that ties an onActivityResult call to the TopicListActivity launch.
	 */
	private static final int RESULT_VALUE = 10;
	
	private String topicWord;
	
	//头像显示
	private DisplayImageOptions options;
	private RadioButton hotBtn;
	private RadioButton timeBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feed_topic);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init() {
		actionBar = (OFActionBar) this.findView(R.id.actionBar);
		headLayout = (RelativeLayout) this.findView(R.id.headLayout);
		headIv = (ImageView) this.findView(R.id.headIv);
		topicTitleTv = (TextView) this.findView(R.id.topicTitleTv);
		numberTitleTv = (TextView) this.findView(R.id.numberTitleTv);
		
		radioGroup = (RadioGroup) this.findView(R.id.radioGroup);
		hotBtn = (RadioButton) this.findView(R.id.hotBtn);
		timeBtn = (RadioButton) this.findView(R.id.timeBtn);
		viewPager = (ViewPager) findView(R.id.viewpager);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_640_640)
		.showImageForEmptyUri(R.drawable.loading_640_640)
		.cacheInMemory(false).cacheOnDisk(true).build();
		
	}

	@Override
	protected void data() {
		// The '#' delimiters are removed, so "#abc#" becomes "abc" before reaching the adapter.
		topicWord = getIntent().getStringExtra("topicWord").replace("#", "");
		actionBar.setTitles("话题");
		topicAdapter = new TopicFeedAdapter(getSupportFragmentManager());
		topicAdapter.setTopic(topicWord);
		viewPager.setAdapter(topicAdapter);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());
	}

	@Override
	protected void listener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoMediaPlayerManager.getInstance().pauseAllVideo();
				VoiceMediaPlayerManager.getInstance().pauseAllVoice();
				finish();
			}
		});
		
		actionBar.setRightBtnStr("列表", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity,TopicListActivity.class);
				startActivityForResult(intent, RESULT_VALUE);
				
			}
		});
		
		//切换标签页
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab clicks set the backgrounds and then move the pager; onPageSelected then
				// applies the same position again, which leaves the same state.
				switch (checkedId) {
				case R.id.timeBtn:
					setTabSelected(0);
					viewPager.setCurrentItem(0);
					break;
				case R.id.hotBtn:
					setTabSelected(1);
					viewPager.setCurrentItem(1);
					break;
				}
			}
		});
	}
	
	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab backgrounds matched to the page when the user swipes instead of
			// tapping.
			setTabSelected(position);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			// Each scroll-state change (drag start, settling, idle) broadcasts the standard
			// music-service pause command.
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onTopicChanged(FeedListResp.Topic topic) {

		// The header changes only for a non-empty word. The count label updates only when infoNums
		// is above zero, so a zero count leaves the previous text.
		if(topic != null && topic.word != null && !topic.word.equals("")){
			topicTitleTv.setText("#"+ topic.word+ "#");
			if (topic.infoNums > 0) {
				numberTitleTv.setText(topic.infoNums+"条");
			}
			String topicUrl = topic.pic;
			if(topicUrl == null || topicUrl.equals("")){
				topicUrl = "drawable://2130837626";
			}
			ImageLoader.getInstance().displayImage(topicUrl, headIv, options);
		}
	}
	
	
	@Override
	public void onDestroy() {
		// The broadcast goes out before super.onDestroy tears the activity down.
		Intent intent = new Intent("broadcast_destroybroadcast");
		sendBroadcast(intent);
		super.onDestroy();
	}
	/**
	 * 上下tab点击效果
	 */
	private void setTabSelected(int position) {
		// The selected button's background becomes fully transparent (alpha 0), and the other gets
		// its pressed-style drawable. Any position other than 0 or 1 changes nothing.
		switch (position) {
		case 0:
			timeBtn.setBackgroundColor(0x00FFFFFF);
			hotBtn.setBackgroundResource(R.drawable.topic_select_right_bg_down);
			
			break;
		case 1:
			hotBtn.setBackgroundColor(0x00FFFFFF);
			timeBtn.setBackgroundResource(R.drawable.topic_select_left_bg_down);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_VALUE:
			// Only a RESULT_OK return carries a new topic word; cancelled returns leave the
			// current topic as it is.
			if (resultCode == RESULT_OK) {
				refresh(data.getStringExtra("topicWord"));
			}
			break;
			
		default:
			break;
		}
	}
	
	public void refresh(String topicWordSt) {
		// A null word is ignored. Otherwise the '#' is stripped, the adapter gets the new topic,
		// and reload refreshes its pages with it.
		if (topicWordSt != null) {
			topicWord = topicWordSt.replace("#", "");
			topicAdapter.setTopic(topicWord);
			topicAdapter.reload();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen pauses all playback so media does not keep playing in the background.
		VideoMediaPlayerManager.getInstance().pauseAllVideo();
		VoiceMediaPlayerManager.getInstance().pauseAllVoice();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pauses playback and finishes, and the key event is still passed to super, whose
		// result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VideoMediaPlayerManager.getInstance().pauseAllVideo();
			VoiceMediaPlayerManager.getInstance().pauseAllVoice();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Returns the current topic word, already stripped of '#'.
	 */
	public String getTopicWord(){
		return topicWord;
	}

}
