/*
 * Displays a square cover image for a voice clip, fetches the clip to a local file when needed,
 * and plays or pauses it with one MediaPlayer driven by a small state machine. setDataSource first
 * looks up a stored file path for the URL and otherwise starts a download whose callbacks act only
 * while that URL is still current. start0pause accepts taps only while mIsCouldClick is set and a
 * local path is known. Playback state lives in playStatus, prepareStatus, isMediaPlayerPrepare and
 * mediaPlayerDuration, and is advanced partly by start0pause and partly by the player's prepared,
 * seek, completion and error callbacks. Optional overlays, filled from arrays supplied by
 * listeners, fade in or out around playback, and a delayed task on mHandler can hold back the
 * start until a fade ends.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.utils.db.bean.ZFileUrl;
import com.taldevia.mile.app.utils.download.ZDownloadManager;
import com.taldevia.mile.app.utils.download.ZDownloadManager.OnDownloadCallBackListener;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;

/**
 * 语音播放控件:显示封面快照,下载并播放语音,可附带帮助TA和MINE的信息动画
 */
public class MesVoiceView extends RelativeLayout {

	// 日志标签
	private String TAG = "MesVoiceView";
	
	private OnStartAnimListener mOnStartAnimListener; // 提供给使用本view的父容器开启动画的接口
	private OnStopAnimListener mOnStopAnimListener; // 提供给使用本view的父容器停止动画的接口
	private OnChangeGuardianDataListener mOnChangeGuardianDataListener; // 帮助TA的人信息的接口
	private OnChangeMineSendDataListener mOnChangeMineSendDataListener; // 帮助MINE的人信息的接口
	/**
	 * Told of every change of the downloading flag through setIsDownloading.
	 */
	private OnDownloadingListener mOnDownloadingListener;

	private RelativeLayout voiceLayout; // 语音整个布局
	private View guardianLayout; // 帮助TA的人信息布局
	/**
	 * Text views of the two overlays: the MINE gift value, and the TA helper's nickname and gift
	 * value.
	 */
	private TextView mineGiftNumTv, provideNickNameTv, provideGiftNumTv; // 对mine提供的礼物价值数

	/**
	 * Runs the delayed overlay fade and start in initToPlay; cancelPendingStart clears every
	 * message it holds.
	 */
	private Handler mHandler; // 延迟操作

	// 下载进度条
	private MyProgressBar downLoadBar;

	private ImageView snapshotIv, playBtn, providePhotoIv, minePhotoIv; // snapshot视频快照图片按钮

	/**
	 * options loads the cover into snapshotIv; circOptions loads the round helper photos, with a
	 * corner radius set in data().
	 */
	private DisplayImageOptions options, circOptions; // 视频快照图片加载的连接参数
	private String mStartVoicePicUrl; // 视频开始是提供视频快照,则需要这个字段,记录快照图片url
	
	/**
	 * True from onPrepared until a reset, error or detach; most player calls are gated on it.
	 */
	private boolean isMediaPlayerPrepare; // MediaPlayer准备状态
	/**
	 * The prepare and play state constants serve only as distinct tags in == tests and switch
	 * cases.
	 */
	private final int PREPARE_NONE = 0x0100; // MediaPlayer未准备
	private final int PREPARE_START = 0x0200; // MediaPlayer正在准备
	private final int PREPARE_COMPLETE = 0x00c0; // MediaPlayer准备完成
	private int prepareStatus = PREPARE_NONE; // 初始化 未准备状态,准备中,准备完成

	private final int INIT = 0x0010; // 空闲状态
	private final int PLAY = 0x0020; // 播放状态
	private final int PAUSE = 0x0003; // 暂停状态
	private int playStatus = INIT; // 初始化,播放,暂停  默认是初始化状态  

	/**
	 * -1 means the player has not been prepared for the current path; otherwise it is the position
	 * in milliseconds to seek to before playing, which is 0 after completion or after a pause with
	 * mIsNoPause set.
	 */
	private int mediaPlayerDuration = -1; // 视频的进度播放时间节点,默认未开启播放状态
	/**
	 * Set to INIT or PAUSE just before seekTo, so onSeekComplete knows which transition to finish.
	 */
	private int whichSeekToStatus; // 记录是由哪个状态来触发seekTo(int mSec)的
	private String mVoicePath; // voice文件路径
	private String mVoiceUrl; // 当前语音链接
	/**
	 * Compared with the requested URL only to skip a repeated download request; the download
	 * callbacks check mVoiceUrl instead.
	 */
	private String mDownloadUrl; // 正在下载的语音链接
	/**
	 * Set each time start0pause refreshes the overlay data, and read when playback starts or
	 * pauses to decide whether an overlay is shown.
	 */
	private boolean isProvide = false, isProvideMine = false; // 是否有人帮助TA和MINE,帮助TA和MINE是分开显示的

	private OnSeekCompleteListener onSeekCompleteListener = new OnSeekCompleteListener() { // seekTo播放时间节点的快进或快退监听

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Any value other than PAUSE or INIT does nothing, so the player stays seeked but not
			// started.
			switch (whichSeekToStatus) {
			case PAUSE:
				pauseToPlay(mp);
				break;
			case INIT:
				initToPlay(mp);
				break;
			default:
				break;
			}
		}
	};

	private MediaPlayer mediaPlayer; // 播放器

	private int animTime = 1000, animTimeDelay = 1000; //第一个animTime是动画时长设定毫秒, 第二个animTimeDelay是延迟多长时间恢复*PlayBtn*播放或者*MineSend*的暂停和继续
	private boolean mIsVisablePlayBtn = true; // 是否显示播放按钮,默认显示
	private boolean mIsVisableGuardian = true; // 是否显示帮助TA布局,默认显示
	private boolean mIsVisableMineSend = true; // 是否显示帮助MINE布局,默认显示
	private boolean mIsVisablePlayAnim = false; // 是否需要动画,默认false,不需要
	private boolean mIsVisableStopAnim = false; // 暂停是否需要动画,默认false,不需要
	private boolean mIsAutoPlay = false; // 是否自动播放,默认不自动播放
	private boolean mIsDownloading = false; // 是否在下载状态
	private boolean mIsCouldClick = false; // 需要下载或者下载中及下载错误不可点击播放

	private boolean mIsNoPause = false; // 暂停时是否不保留播放进度
	private boolean mPauseAnimToPlay = false; // 暂停*MineSend*或者*PlayBtn*动画延迟播放状态,等待过度状态完成后再进行播放
	
	private OnPreparedListener onPreparedListener = new OnPreparedListener() { // MediaPlayer已经准备完毕

		@Override
		public void onPrepared(MediaPlayer mp) {
			isMediaPlayerPrepare = true;
			prepareStatus = PREPARE_COMPLETE;

			// Only the first preparation starts playback here; once the position is 0 or more,
			// start0pause drives playback through seekTo instead.
			if (mediaPlayerDuration == -1) {
				mediaPlayerDuration = 0;
				initToPlay(mp);
			}
		}
	};

	private OnCompletionListener onCompletionListener = new OnCompletionListener() { // 媒体播放完成

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Position 0 keeps the next start0pause on the INIT branch's seek path, so a replay
			// begins from the start without preparing again.
			playStatus = INIT;
			mediaPlayerDuration = 0;
			callPlayBtnVisable(true);
		}
	};

	private OnErrorListener onErrorListener = new OnErrorListener() { // 媒体播放错误监听

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Resets all state as if no file had been played, then builds and synchronously
			// prepares a new player on the same path with the same four listeners.
			isMediaPlayerPrepare = false;
			prepareStatus = PREPARE_NONE;
			playStatus = INIT;
			mediaPlayerDuration = -1;

			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(onPreparedListener);
				mediaPlayer.setOnCompletionListener(onCompletionListener);
				mediaPlayer.setOnErrorListener(onErrorListener);
				mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
				
				if(!TextUtils.isEmpty(mVoicePath)) {
					mediaPlayer.setDataSource(mVoicePath);
				}
				mediaPlayer.prepare();
				
				prepareStatus = PREPARE_START;
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Returning false tells MediaPlayer the error was not handled, so it also calls
			// onCompletion, which then sets the position to 0 after this reset.
			return false;
		}
	};
	
	/**
	 * Every constructor inflates the child views before calling data(), since data() resizes
	 * voiceLayout and needs it to exist.
	 */
	public MesVoiceView(Context context) {
		super(context);

		initView(context);
		data();
	}
	
	public MesVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context);
		data();
	}

	public MesVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
		data();
	}

	private Context mContext;

	private void initView(Context context) {
		this.mContext = context;
		// Inflated without a parent and then added to this view, so the layout file's root becomes
		// this view's child.
		View view = LayoutInflater.from(context).inflate(R.layout.view_mes_voice, null);

		voiceLayout = (RelativeLayout) view.findViewById(R.id.voiceLayout);
		snapshotIv = (ImageView) view.findViewById(R.id.snapshotIv);
		downLoadBar = (MyProgressBar) view.findViewById(R.id.downLoadBar);
		playBtn = (ImageView) view.findViewById(R.id.playBtn);

		// 创建播放动画需要用到的控件
		guardianLayout = (View) view.findViewById(R.id.provideLayout);
		providePhotoIv = (ImageView) view.findViewById(R.id.providePhotoIv);
		provideNickNameTv = (TextView) view.findViewById(R.id.provideNickNameTv);
		provideGiftNumTv = (TextView) view.findViewById(R.id.provideGiftNumTv);

		provideMineLayout = (View) view.findViewById(R.id.provideMineLayout);
		minePhotoIv = (ImageView) view.findViewById(R.id.minePhotoIv);
		mineGiftNumTv = (TextView) view.findViewById(R.id.mineGiftNumTv);
		
		this.addView(view);
	}

	private void data() {
		// 视频宽高动态设定
		ViewGroup.LayoutParams lp = voiceLayout.getLayoutParams();
		// Width and height both take the screen width, giving a square area; for example, a 1080
		// px wide screen gives 1080 × 1080.
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		lp.height = lp.width;
		voiceLayout.setLayoutParams(lp);

		mHandler = new Handler();

		// 63 dp converted to pixels, used as the corner radius of the round photos.
		int radius = Utils.convertDipOrPx(mContext, 63);
		this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_640_640).showImageForEmptyUri(R.drawable.loading_640_640)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false)
				.displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		this.circOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_head_200_200).showImageForEmptyUri(R.drawable.loading_head_200_200)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false)
				.displayer(new RoundedBitmapDisplayer(radius)).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		// Starts in the unprepared, idle state with position -1, so the first tap prepares the
		// file.
		isMediaPlayerPrepare = false;
		prepareStatus = PREPARE_NONE;
		playStatus = INIT;
		mediaPlayerDuration = -1;
		snapshotIv.setVisibility(View.VISIBLE);
		
		// Listeners are attached here. The onError path and a re-attach rebuild the player with
		// the same set.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(onPreparedListener);
		mediaPlayer.setOnCompletionListener(onCompletionListener);
		mediaPlayer.setOnErrorListener(onErrorListener);
		mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
	}

	/**
	 * 对外公开的手动开启播放和暂停的方法
	 */
	public void start0pause() {
		// Taps are ignored while a download is needed or running, after it was cancelled, and
		// during the overlay delay in initToPlay.
		if(mIsCouldClick) {
			if (!TextUtils.isEmpty(mVoicePath)) {
				// Reloads both overlays' data on every tap, so isProvide and isProvideMine follow
				// the listeners' latest arrays.
				playStartMediaAnim();
				playPauseMediaAnim();
				switch (playStatus) {
				case INIT:
					// First play of this path: attach the file and prepare it, and playback then
					// starts from onPrepared. If setDataSource or prepare throws IOException, the
					// player is reset and the state stays unprepared, so the next tap tries again.
					if (mediaPlayerDuration == -1 && prepareStatus == PREPARE_NONE) {
						try {
							mediaPlayer.setDataSource(mVoicePath);
							mediaPlayer.prepare();
							prepareStatus = PREPARE_START;
						} catch (IOException e) {
							e.printStackTrace();
							mediaPlayer.reset();
						}
					} else {
						// After a completion the position is 0, so this seeks there and
						// onSeekComplete calls initToPlay, the same path as a first start.
						if (isMediaPlayerPrepare) {
							whichSeekToStatus = INIT;
							mediaPlayer.seekTo(mediaPlayerDuration);
						}
					}
					break;
				// Resumes through a seek to the stored position; with mIsNoPause set that position
				// is 0, so playback restarts from the beginning.
				case PAUSE:
					if (isMediaPlayerPrepare && !mediaPlayer.isPlaying()) {
						whichSeekToStatus = PAUSE;
						mediaPlayer.seekTo(mediaPlayerDuration);
					}
					break;
				case PLAY:
					if (isMediaPlayerPrepare && mediaPlayer.isPlaying()) {
						// A normal pause fades in the MINE overlay and keeps the position; with
						// mIsNoPause set, the parent's stop animation is called instead and the
						// position is dropped.
						if(!mIsNoPause){
							if (mOnChangeMineSendDataListener != null && isProvideMine) {
								provideMineLayout.setVisibility(View.VISIBLE);
								provideMineLayout.startAnimation(gradientAppearAnim());
							}
						} else {
							if(mIsVisableStopAnim && mOnStopAnimListener != null) {
								mOnStopAnimListener.stopAnim();
							}
						}
	
						mediaPlayer.pause();
						if(!mIsNoPause) {
							mediaPlayerDuration = mediaPlayer.getCurrentPosition();
						} else {
							mediaPlayerDuration = 0;
						}
						callPlayBtnVisable(true);
						playStatus = PAUSE;
					}
					break;
				default:
					break;
				}
			} else {
				Log.e(TAG, "没有音频");
			}
		}
	}

	/**
	 * 供外界调用暂停 播放控制
	 */
	public void pause() {
		// This matches the PLAY branch of start0pause but does not check mIsCouldClick. All guards
		// must hold for the pause itself, so calls while idle, preparing or paused only cancel a
		// pending delayed start.
		cancelPendingStart();
		if (!TextUtils.isEmpty(mVoicePath) && mediaPlayer != null && isMediaPlayerPrepare && mediaPlayer.isPlaying()) {
			if(!mIsNoPause){
				if (mOnChangeMineSendDataListener != null && isProvideMine) {
					provideMineLayout.setVisibility(View.VISIBLE);
					provideMineLayout.startAnimation(gradientAppearAnim());
				}
			} else {
				if(mIsVisableStopAnim && mOnStopAnimListener != null) {
					mOnStopAnimListener.stopAnim();
				}
			}
			
			mediaPlayer.pause();
			if(!mIsNoPause) {
				mediaPlayerDuration = mediaPlayer.getCurrentPosition();
			} else {
				mediaPlayerDuration = 0;
			}
			callPlayBtnVisable(true);
			playStatus = PAUSE;
		}
	}
	
	/**
	 * 外界判断是否播放着
	 */
	public boolean isPlaying(){
		// The prepared check keeps this from querying a player that has been reset or never had a
		// data source.
		if (!TextUtils.isEmpty(mVoicePath) && isMediaPlayerPrepare) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}
	
	/**
	 * 开启播放start按钮动画
	 */
	private void playStartMediaAnim(){
		// Data array indices are 0 for the photo URL, 1 for the nickname and 2 for the gift value,
		// and the overlay counts as present only when index 2 is non-empty. When this flag or
		// listener is off, isProvide keeps its previous value.
		if(mIsVisableGuardian && mOnChangeGuardianDataListener != null){ // 对于audio的start控制按钮的动画配置
			guardianLayout.setVisibility(View.GONE);
			// getGuardianData is called up to four times per tap, once for this check and once for
			// each field shown.
			if (!Utils.isEmpty(mOnChangeGuardianDataListener.getGuardianData()[2])) {
				ImageLoader.getInstance().displayImage(mOnChangeGuardianDataListener.getGuardianData()[0], providePhotoIv, circOptions); 
				provideNickNameTv.setText(mOnChangeGuardianDataListener.getGuardianData()[1]);
				provideGiftNumTv.setText("" + mOnChangeGuardianDataListener.getGuardianData()[2]);

				isProvide = true;
			} else {
				isProvide = false;
			}
		}
	}
	
	/**
	 * 开启播放pause按钮动画
	 */
	private void playPauseMediaAnim(){
		// Index 0 of the MINE array is the gift value and decides isProvideMine; the photo comes
		// from the current MesUser's head image, not from the array.
		if(mIsVisableMineSend && mOnChangeMineSendDataListener != null){ // 对于audio的MINE暂停动画的配置
			provideMineLayout.setVisibility(View.GONE);
			if (!Utils.isEmpty(mOnChangeMineSendDataListener.getMineSendData()[0])) {
				ImageLoader.getInstance().displayImage(MesUser.getInstance().getUserHead(), minePhotoIv, circOptions); 			
				mineGiftNumTv.setText("" + mOnChangeMineSendDataListener.getMineSendData()[0]);

				isProvideMine = true;
			} else {
				isProvideMine = false;
			}
		}
	}

	private View provideMineLayout; // 帮助MINE的人信息布局
	
	/**
	 * 渐隐式动画对象,动画结束后隐藏view
	 */
	private AnimationSet gradientDisappearAnim(final View view) {
		// Ends with the view set to GONE, so the fade also hides it; the caller makes the view
		// VISIBLE before starting it.
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});

		// 创建一个AlphaAnimation对象，参数从1到0，也就是从完全不透明到全透明
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

		// 播放时间
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);

		return animationSet;
	}

	/**
	 * 渐显式动画对象
	 */
	private AnimationSet gradientAppearAnim() {
		// Leaves the view visible at full opacity once finished; callers set it VISIBLE before
		// starting the animation.
		AnimationSet animationSet = new AnimationSet(false);

		// 创建一个AlphaAnimation对象，参数从0到1，也就是从全透明到完全不透明
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

		// 播放时间
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);

		return animationSet;
	}

	/**
	 * 设置视图的数据源
	 * 
	 * @param voiceUrl
	 *            语音播放链接
	 * @param picUrl
	 *            封面快照链接
	 */
	public void setDataSource(String voiceUrl, String picUrl) {
		// Drops any pending delayed start from the previous clip before switching to the new one.
		cancelPendingStart();
		mVoiceUrl = voiceUrl;
		// 1.提取视频快照
		snapshotIv.setVisibility(View.VISIBLE);
		mStartVoicePicUrl = picUrl;
		
		guardianLayout.setVisibility(View.GONE);
		provideMineLayout.setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(picUrl, snapshotIv, options);

		// 2.视频的播放准备重置
		if(mediaPlayer != null && isMediaPlayerPrepare) {
			// A prepared player is reset here; when the player was never prepared, the playback
			// state is left as it is.
			isMediaPlayerPrepare = false;
			mediaPlayerDuration = -1;
			prepareStatus = PREPARE_NONE;
			playStatus = INIT;
			mediaPlayer.reset();
		}
		
		// 3.判断该URL对应的本地文件是否存在
		ZFileUrl zfile = DbDaos.getDbFileByUrl(voiceUrl);

		// A stored record counts only when its path is non-empty and names an existing regular
		// file; otherwise the clip is downloaded again.
		if (zfile != null && !TextUtils.isEmpty(zfile.filePath) && new File(zfile.filePath).isFile()) {
			downLoadBar.setVisibility(View.GONE);
			callPlayBtnVisable(true);
			mVoicePath = zfile.filePath;
			
			mIsCouldClick = true;
			setIsDownloading(false);
		} else {
			this.toDownVideo(voiceUrl);
		}
	}
	
	
	/**
	 * MediaPlayer状态控制播放按钮
	 * @param isVisable 是否显示播放按钮
	 */
	private void callPlayBtnVisable(boolean isVisable) {
		// With mIsVisablePlayBtn false the button is left as it is; setLock changes it without
		// this check.
		if(mIsVisablePlayBtn) {
			if(isVisable) {
				playBtn.setVisibility(View.VISIBLE);
			} else {
				playBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 从空闲状态到播放状态
	 * @param mediaPlayer	音乐播放器
	 */
	private void initToPlay(final MediaPlayer mediaPlayer) {
		// Tells the parent to start its own animation before the overlay delay begins.
		if(mIsVisablePlayAnim && mOnStartAnimListener != null) { // 通知父容器开始动画
			mOnStartAnimListener.startAnim();
		}
		
		callPlayBtnVisable(false);
		
		// With TA overlay data the start is delayed: taps are blocked, the overlay stays for
		// animTime, then fades out over animTime, and the second task runs at animTimeDelay +
		// animTime. With the defaults, the fade starts at 1000 ms, and the fade ends and the task
		// runs at 2000 ms.
		if (mOnChangeGuardianDataListener != null && isProvide) { // *Guardian*动画结束后再播放
			mIsCouldClick = false;
			
			guardianLayout.setVisibility(View.VISIBLE);
			
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					guardianLayout.startAnimation(gradientDisappearAnim(guardianLayout));
				}
			}, animTime);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mIsCouldClick = true;		
					
					// When mPauseAnimToPlay is false, the delayed task does not play; it hides
					// both overlays, shows the play button and resets the player to unprepared, so
					// the next tap prepares it again. The flag is then set to true, so later
					// delayed tasks start playback.
					if(mPauseAnimToPlay) {
						mediaPlayer.start();
						playStatus = PLAY;
					} else {
						guardianLayout.setVisibility(View.GONE);
						provideMineLayout.setVisibility(View.GONE);
						
						callPlayBtnVisable(true);
						
						isMediaPlayerPrepare = false;
						mediaPlayerDuration = -1;
						prepareStatus = PREPARE_NONE;
						playStatus = INIT;
						mediaPlayer.reset();
					}
					
					mPauseAnimToPlay = true;
				}
			}, animTimeDelay + animTime);
		} else {
			// Without TA overlay data, playback starts at once.
			mediaPlayer.start();
			playStatus = PLAY;
		}
	}

	/**
	 * 从暂停状态到播放状态
	 * @param mediaPlayer	音乐播放器
	 */
	private void pauseToPlay(final MediaPlayer mediaPlayer) {
		callPlayBtnVisable(false);

		// Shows the MINE overlay and fades it out over animTime while playback resumes at the same
		// time.
		if (mOnChangeMineSendDataListener != null && isProvideMine) {
			provideMineLayout.setVisibility(View.VISIBLE);
			provideMineLayout.startAnimation(gradientDisappearAnim(provideMineLayout));
		}

		mediaPlayer.start();
		playStatus = PLAY;
	}

	/**
	 * 取消*Guardian*动画结束后的延迟播放
	 */
	private void cancelPendingStart() {
		// Removes every pending message on mHandler, which here holds only initToPlay's two
		// delayed tasks.
		mHandler.removeCallbacksAndMessages(null);
		// Together these three conditions mark the overlay delay window; taps are unblocked and
		// the overlay and play button are restored, so the view is not left locked.
		if (!mIsCouldClick && playStatus == INIT && isMediaPlayerPrepare) {
			mIsCouldClick = true;
			guardianLayout.clearAnimation();
			guardianLayout.setVisibility(View.GONE);
			callPlayBtnVisable(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelPendingStart();
		// The player is released and nulled here, and onAttachedToWindow builds a new one.
		// mVoicePath is kept, and because the position is back to -1, start0pause prepares the new
		// player again.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isMediaPlayerPrepare = false;
		mediaPlayerDuration = -1;
		prepareStatus = PREPARE_NONE;
		playStatus = INIT;
		callPlayBtnVisable(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Creates a player only when none exists, so the first attach keeps the one made in
		// data().
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setOnErrorListener(onErrorListener);
			mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		}
	}

	/**
	 * 提供给音乐播放使用的下载方法
	 */
	private void toDownVideo(final String voiceUrl) {
		// While a download for the same URL is running, a second call starts no new download. It
		// only hides the play button.
		if(mIsDownloading && TextUtils.equals(voiceUrl, mDownloadUrl)) {
			callPlayBtnVisable(false);
		} else {
			// Remembers the URL so that a second call for it during the download starts nothing
			// new.
			mDownloadUrl = voiceUrl;
			ZDownloadManager.getInstance(mContext).download(voiceUrl, new OnDownloadCallBackListener() {
	
				@Override
				public void onSuccess(String filePath) {
					// Each callback returns early if setDataSource has since switched to another
					// URL, so a late download cannot change the current clip's views or state.
					if (!TextUtils.equals(voiceUrl, mVoiceUrl)) {
						return;
					}
					downLoadBar.setVisibility(View.GONE);
					callPlayBtnVisable(true);
					mVoicePath = filePath;
					
					mIsCouldClick = true;
					setIsDownloading(false);
				}
	
				@Override
				public void onStart() {
					if (!TextUtils.equals(voiceUrl, mVoiceUrl)) {
						return;
					}
					setIsDownloading(true);
					callPlayBtnVisable(false);
				}
	
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					if (!TextUtils.equals(voiceUrl, mVoiceUrl)) {
						return;
					}
					// The bar's maximum only grows; for example, a maximum below a 3,000,000-byte
					// total is raised to 3,000,000, and current then advances against it. Both
					// values are cast to int.
					if (downLoadBar.getMaxProgress() < total) { // 这里设置的目的是,当文件大小超过默认值时,进度条界面效果更加友好
						downLoadBar.setMaxProgress((int) total);
					}
	
					downLoadBar.setProgress((int) current);
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					if (!TextUtils.equals(voiceUrl, mVoiceUrl)) {
						return;
					}
					// Hides the bar and clears the downloading flag; the play button and
					// mIsCouldClick are left as they were.
					downLoadBar.setVisibility(View.GONE);
					setIsDownloading(false);
				}
	
				@Override
				public void onCancelled() {
					if (!TextUtils.equals(voiceUrl, mVoiceUrl)) {
						return;
					}
					downLoadBar.setVisibility(View.GONE);
					setIsDownloading(false);
					
					mIsCouldClick = false;
				}
	
				@Override
				public void needDownload(boolean isNeed) {
					if (!TextUtils.equals(voiceUrl, mVoiceUrl)) {
						return;
					}
					// isNeed true shows the progress bar and blocks taps; false hides the bar,
					// shows the play button and allows taps.
					if (isNeed) {
						mIsCouldClick = false;
						
						downLoadBar.setVisibility(View.VISIBLE);
						callPlayBtnVisable(false);
						setIsDownloading(true);
					} else {
						mIsCouldClick = true;
						
						downLoadBar.setVisibility(View.GONE);
						callPlayBtnVisable(true);
						setIsDownloading(false);
					}
				}
			});
		}
	}
	
	/**
	 * 设置播放控制按钮的显示和隐藏
	 * @param isLock 为true就隐藏播放按钮
	 */
	public void setLock(boolean isLock){
	    // Sets the button directly, regardless of mIsVisablePlayBtn.
	    if(isLock){
	        playBtn.setVisibility(View.GONE);
	    } else {
	        playBtn.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * 设置是否正在下载
	 * @param b	是否下载
	 */
	public void setIsDownloading(boolean b) {
		// The listener is told on every call, even when the value has not changed.
		this.mIsDownloading = b;

		if(null != mOnDownloadingListener) {
			mOnDownloadingListener.downloading(mIsDownloading);
		}
	}
	
	public void setVisablePlayBtn(boolean b){
		this.mIsVisablePlayBtn = b;
	}
	
	public void setVisableGuardian(boolean b){
		this.mIsVisableGuardian = b;
	}
	
	public void setVisableMineSend(boolean b){
		this.mIsVisableMineSend = b;
	}
	
	public void setVisablePlayAnim(boolean b){
		this.mIsVisablePlayAnim = b;
	}
	
	public void setVisableStopAnim(boolean b) {
		this.mIsVisableStopAnim = b;
	}
	
	public void setAutoPlay(boolean b){
		this.mIsAutoPlay = b;
	}
	
	/**
	 * 是否暂停MineSend或者PlayBtn动画完毕后再播放音乐或者视屏
	 */
	public void setPauseAnimToPlay(boolean b){
		this.mPauseAnimToPlay = b;
	}
	
	/**
	 * 一次性设置
	 * @param isVisablePlayBtn
	 * @param isVisableGuardian
	 * @param issVisableMineSend
	 * @param isAutoPlay
	 */
	public void setVisable(boolean isVisablePlayBtn, boolean isVisableGuardian, boolean issVisableMineSend,
										boolean isVisablePlayAnim, boolean isVisableStopAnim, boolean isAutoPlay){
		// Replaces six flags at once, each matching one of the single setters above.
		this.mIsVisablePlayBtn = isVisablePlayBtn;
		this.mIsVisableGuardian = isVisableGuardian;
		this.mIsVisableMineSend = issVisableMineSend;
		this.mIsVisablePlayAnim = isVisablePlayAnim;
		this.mIsVisableStopAnim = isVisableStopAnim;
		this.mIsAutoPlay = isAutoPlay;
	}
	
	/**
	 * 供外部接口策略模式时使用的借口
	 *
	 */
	public interface OnStartAnimListener {

		void startAnim();
	}
	
	/**
	 * 供外部接口策略模式时使用的借口
	 *
	 */
	public interface OnStopAnimListener {

		void stopAnim();
	}
	
	/**
	 * 设置开始动画的监听
	 * @param onStartAnimListener
	 */
	public void setOnStartAnimListener(OnStartAnimListener onStartAnimListener) {
		this.mOnStartAnimListener = onStartAnimListener;
	}
	
	/**
	 * 设置结束动画的监听
	 * @param onStopAnimListener
	 */

	public void setOnStopAnimListener(OnStopAnimListener onStopAnimListener) {
		this.mOnStopAnimListener = onStopAnimListener;
	}
	
	/**
	 * 供外部接口策略模式时使用的借口
	 */
	public interface OnChangeGuardianDataListener {

		/**
		 * The returned array is indexed up to 2 by playStartMediaAnim: photo URL, nickname, then
		 * gift value.
		 */
		String[] getGuardianData();
	}

	/**
	 * 设置帮助TA的人信息的接口
	 */
	public void setOnChangeGuardianDataListener(OnChangeGuardianDataListener onChangeGuardianDataListener) {
		this.mOnChangeGuardianDataListener = onChangeGuardianDataListener;
	}

	/**
	 * 供外部接口策略模式时使用的借口
	 */
	public interface OnChangeMineSendDataListener {

		/**
		 * Index 0 is read as the gift value shown in the MINE overlay and decides whether that
		 * overlay appears.
		 */
		String[] getMineSendData();
	}

	/**
	 * 设置帮助MINE的人信息的接口
	 */
	public void setOnChangeMineSendDataListener(OnChangeMineSendDataListener onChangeMineSendDataListener) {
		this.mOnChangeMineSendDataListener = onChangeMineSendDataListener;
	}

	public interface OnDownloadingListener {

		/**
		 * Receives the new downloading flag from setIsDownloading.
		 */
		void downloading(boolean isDownloading);
	}
	
	public void setOnDownloadingListener(OnDownloadingListener onDownloadingListener) {
		this.mOnDownloadingListener = onDownloadingListener;
	}
}
