/*
 * A RelativeLayout that shows a cover image, obtains a local copy of a video (from a database
 * record or by downloading it), and plays it on a TextureView through a MediaPlayer. setDataSource
 * resets the player and then finds a cached file or starts a download. start0pause then drives a
 * small state machine over playStatus (INIT, PLAY, PAUSE) and prepareStatus. The first play
 * prepares the player synchronously, and later plays resume through seekTo, whose completion
 * callback picks initToPlay or pauseToPlay according to whichSeekToStatus. The MediaPlayer lives
 * only while the texture's surface does: it is created in onSurfaceTextureAvailable and released
 * in onSurfaceTextureDestroyed. Optional overlays (a guardian gift card before playback and the
 * current user's gift card on pause) are filled from listener callbacks that return String arrays,
 * and configuration flags choose which overlays, animations and play button appear.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;

/**
 * 视频播放控件,支持magic动画暂停,监护人送礼动画，我的赠送动画
 * 
 */
public class MesVideoView extends RelativeLayout {
	/**
	 * Log tag used for the early-return messages in start0pause.
	 */
	private String TAG = "MesVideoView";

	private Context mContext;
	/**
	 * Created in data() on the thread that builds the view; the delayed runnables for the guardian
	 * fade, the delayed start and hiding the snapshot all run through it.
	 */
	private Handler mHandler;
	/* 布置文件控件 */
	private RelativeLayout textureLayout;
	private TextureView textureView;
	private ImageView snapshotIv;
	private MyProgressBar downLoadBar;
	private ImageView playBtn;
	/**
	 * Guardian gift card, filled by playStartMediaAnim, shown when playback starts and then faded
	 * out by gradientDisappearAnim.
	 */
	private View guardianLayout;
	private ImageView providePhotoIv;
	private TextView provideNickNameTv;
	private TextView provideGiftNumTv;
	/**
	 * Current user's gift card, shown with a fade-in when playback is paused and faded out again
	 * in pauseToPlay.
	 */
	private View provideMineLayout;
	private ImageView minePhotoIv; // 当前用户的头像
	private TextView mineGiftNumTv; // 当前用户的送的礼物数量

	/**
	 * Cover image options: disk cache only, RGB_565, and a 300 ms fade-in.
	 */
	private DisplayImageOptions options;
	/**
	 * Avatar options for both cards; corners are rounded by a radius of 63 dp converted to pixels
	 * in data().
	 */
	private DisplayImageOptions circOptions;

	/* 基本控件 */
	private Surface mesSurface;
	/**
	 * Created in onSurfaceTextureAvailable, replaced in onErrorListener, and set to null when the
	 * surface is destroyed.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * True only between onPrepared and the next reset, error or new surface; every seek and start
	 * path checks it first.
	 */
	private boolean isMediaPlayerPrepare;
	private String mStartVideoPicUrl; // 开始视频的缩略图url
	private String mVideoUrl; // 视频url地址
	/**
	 * Local file to play. It is set from a database record in setDataSource or from onSuccess of
	 * the download, and start0pause refuses to run while it is empty.
	 */
	private String mVideoPath; // 视频本地地址

	/* 状态变量 */
	private final int PREPARE_NONE = 0x100; // 未准备
	/**
	 * These values are only compared for equality, so they just have to differ. PREPARE_START is
	 * set after prepare() returns, and PREPARE_COMPLETE is set in onPrepared.
	 */
	private final int PREPARE_START = 0x200; // 开始准备
	private final int PREPARE_COMPLETE = 0xC0; // 准备完成
	/**
	 * The playStatus value selects the branch in start0pause: PLAY pauses, PAUSE resumes and INIT
	 * starts from the beginning.
	 */
	private final int INIT = 0x10; // 初始状态
	private final int PLAY = 0x20; // 播放
	private final int PAUSE = 0x3; // 暂停
	// 播放状态
	private int playStatus = INIT;
	// 准备状态
	private int prepareStatus = PREPARE_NONE;
	// 播放状态 -1-没有播放过，0-播放过
	private int mediaPlayerDuration = -1; // 记录暂停时候的播放时间长度
	// 记录seekTo是哪个状态里面进行的
	private int whichSeekToStatus;
	/* 状态开关 */
	private boolean isProvide = false; // 监护人赠送动画开关
	/**
	 * Set by playPauseMediaAnim when the mine-send data has a non-empty first element; it decides
	 * whether the user's card is shown on pause.
	 */
	private boolean isProvideMine = false; // 我的赠送动画开关
	/* 动画变量 */
	private int animTime = 1000;// 动画时间
	/**
	 * Extra wait after the guardian fade before playback starts. With both values at 1000, the
	 * card fades at 1000 ms and play begins at 2000 ms.
	 */
	private int animTimeDelay = 1000;// 动画延迟间隔
	/* 配置状态变量 */
	private boolean mIsVisablePlayBtn = true;
	private boolean mIsVisableGuardian = true;
	private boolean mIsVisableMineSend = true;
	private boolean mIsVisablePlayAnim = false;
	private boolean mIsVisableStopAnim = false;
	/**
	 * When true, onSuccess of the download calls start0pause immediately.
	 */
	private boolean mIsAutoPlay = false;

	private boolean mIsDownloading = false;
	/**
	 * Gate for start0pause. It is false during a download and for the two seconds of the guardian
	 * card, so taps are ignored then.
	 */
	private boolean mIsCouldClick = false;

	/**
	 * When true, pausing keeps no resume point: mediaPlayerDuration becomes -1 and prepareStatus
	 * becomes PREPARE_NONE, and the stop-animation path runs instead of the mine-send card.
	 */
	private boolean mIsNoPause = false; // 是否需要暂停，默认需要暂停，其他地方不需要暂停
	/**
	 * Read by the delayed start runnable in initToPlay. Setting it to false makes that runnable
	 * reset the player instead of starting it; the runnable sets it back to true afterwards.
	 */
	private boolean mPauseAnimToPlay = true;

	/* 接口 */
	private OnChangeGuardianDataListener mOnChangeGuardianDataListener;
	private OnChangeMineSendDataListener mOnChangeMineSendDataListener;
	/**
	 * Called when playback starts, if mIsVisablePlayAnim is set.
	 */
	private OnStartAnimListener mOnStartAnimListener;
	/**
	 * Called on stop, completion or error, if mIsVisableStopAnim is set.
	 */
	private OnStopAnimListener mOnStopAnimListener;
	/**
	 * Receives every value passed to setIsDownloading.
	 */
	private OnDownloadingListener mOnDownloadingListener;

	/**
	 * Each constructor inflates the views before data(), because data() reads textureView's layout
	 * params.
	 */
	public MesVideoView(Context context) {
		super(context);
		initView(context);
		data();
	}

	public MesVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		data();
	}

	public MesVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		data();
	}

	/**
	 * Inflates view_mes_video without a root, keeps references to its subviews and adds it as a
	 * child of this layout.
	 */
	private void initView(Context context) {
		mContext = context;
		View parent = LayoutInflater.from(context).inflate(R.layout.view_mes_video, null);
		textureLayout = (RelativeLayout) parent.findViewById(R.id.textureLayout);
		textureView = (TextureView) parent.findViewById(R.id.textureView);
		snapshotIv = (ImageView) parent.findViewById(R.id.snapshotIv);
		downLoadBar = (MyProgressBar) parent.findViewById(R.id.downLoadBar);
		playBtn = (ImageView) parent.findViewById(R.id.playBtn);
		guardianLayout = parent.findViewById(R.id.provideLayout);
		providePhotoIv = (ImageView) parent.findViewById(R.id.providePhotoIv);
		provideNickNameTv = (TextView) parent.findViewById(R.id.provideNickNameTv);
		provideGiftNumTv = (TextView) parent.findViewById(R.id.provideGiftNumTv);
		provideMineLayout = parent.findViewById(R.id.provideMineLayout);
		minePhotoIv = (ImageView) parent.findViewById(R.id.minePhotoIv);
		mineGiftNumTv = (TextView) parent.findViewById(R.id.mineGiftNumTv);
		addView(parent);

	}

	/**
	 * Makes the texture square at the screen width, so a 1080-pixel-wide screen gives a 1080×1080
	 * view. The surface listener is registered last, after everything the player callbacks use is
	 * in place.
	 */
	private void data() {
		ViewGroup.LayoutParams lp = textureView.getLayoutParams();
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		lp.height = lp.width;
		textureView.setLayoutParams(lp);
		mHandler = new Handler();
		// 准备加载图片的配置信息
		int round = Utils.convertDipOrPx(mContext, 63);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_640_640)
				.showImageForEmptyUri(R.drawable.loading_640_640).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false)
				.displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		circOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_head_200_200)
				.showImageForEmptyUri(R.drawable.loading_head_200_200).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false)
				.displayer(new RoundedBitmapDisplayer(round)).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
		textureView.setSurfaceTextureListener(surfaceTextureListener);
	}

	/**
	 * 点击List操作
	 */
	public void start0pause() {
		// Ignored until a local file is ready and outside the guardian-card lock.
		if (!mIsCouldClick)
			return;
		if (TextUtils.isEmpty(mVideoPath)) {
			Log.e(TAG, "没有视频");
			return;
		}
		// Without an available surface there is no MediaPlayer to act on.
		if (!textureView.isAvailable()) {
			Log.e(TAG, "textureView 没准备好");
			return;
		}
		// 开始部分动画
		playStartMediaAnim();
		// 暂停时动画
		playPauseMediaAnim();
		// State machine: PLAY pauses, PAUSE resumes through a seek, and INIT either prepares for
		// the first time or restarts from position 0.
		switch (playStatus) {
		case PLAY:
			if (isMediaPlayerPrepare) {
				if (mediaPlayer.isPlaying()) {
					// In normal mode the user's gift card fades in; in no-pause mode the snapshot
					// covers the frame and the stop animation runs instead.
					if (mIsNoPause == false) {
						if (mOnChangeMineSendDataListener != null) {
							if (isProvideMine) {
								provideMineLayout.setVisibility(View.VISIBLE);
								provideMineLayout.startAnimation(gradientAppearAnim());
							}
						}
					} else if (mIsVisableStopAnim) {
						snapshotIv.setVisibility(View.VISIBLE);
						if (mOnStopAnimListener != null) {
							mOnStopAnimListener.stopAnim();
						}
					}
					mediaPlayer.pause();
					// Stores the resume point. For example, pausing at 4200 ms later leads to
					// seekTo(4200), and onSeekComplete resumes from there.
					if (mIsNoPause == false) {
						mediaPlayerDuration = mediaPlayer.getCurrentPosition();
					} else {
						mediaPlayerDuration = -1;
						prepareStatus = PREPARE_NONE;
					}
					callPlayBtnVisable(true);
					playStatus = PAUSE;
				}
			}
			break;
		// The resume path: the seek completes in onSeekComplete, and with whichSeekToStatus at
		// PAUSE that calls pauseToPlay.
		case PAUSE:
			if (mIsVisablePlayAnim && mIsNoPause) {
				if (mOnStartAnimListener != null) {
					mOnStartAnimListener.startAnim();
				}
			}
			if (isMediaPlayerPrepare) {
				if (!mediaPlayer.isPlaying()) {
					whichSeekToStatus = PAUSE;
					mediaPlayer.seekTo(mediaPlayerDuration);
				}
			}
			break;
		case INIT:
			// -1 with PREPARE_NONE means the player has no source yet. Playback does not start
			// here; it begins in onPrepared while mediaPlayerDuration is still -1.
			if (mediaPlayerDuration == -1 && prepareStatus == PREPARE_NONE) {
				try {
					mediaPlayer.setDataSource(mVideoPath);
					mediaPlayer.prepare();
					prepareStatus = PREPARE_START;
				} catch (IOException e) {
					e.printStackTrace();
					// Reset returns the player to its idle state so setDataSource can be called
					// again. prepareStatus stays at PREPARE_NONE, so the next tap retries.
					mediaPlayer.reset();
				}
			} else {
				// After completion, mediaPlayerDuration is 0 and the player is still prepared.
				// Seeking to 0 leads onSeekComplete to call initToPlay, which replays the video
				// from the start.
				if (isMediaPlayerPrepare) {
					whichSeekToStatus = INIT;
					mediaPlayer.seekTo(mediaPlayerDuration);
				}
			}

			break;
		}

	}

	/**
	 * 暂停运行
	 */
	public void pause() {
		// Same pause logic as the PLAY branch of start0pause, but without the click gate and with
		// a null check on the player, so outside code can stop playback at any time.
		if (!TextUtils.isEmpty(mVideoPath)) {
			if (mediaPlayer == null) {
				return;
			}
			if (isMediaPlayerPrepare && textureView.isAvailable()) {
				if (mediaPlayer.isPlaying()) {
					if (mIsNoPause == false) {
						if (mOnChangeMineSendDataListener != null) {
							if (isProvideMine) {
								provideMineLayout.setVisibility(View.VISIBLE);
								provideMineLayout.startAnimation(gradientAppearAnim());
							}
						}
					} else if (mIsVisableStopAnim) {
						snapshotIv.setVisibility(View.VISIBLE);
						if (mOnStopAnimListener != null) {
							mOnStopAnimListener.stopAnim();
						}
					}
					mediaPlayer.pause();
					if (mIsNoPause == false) {
						mediaPlayerDuration = mediaPlayer.getCurrentPosition();
					} else {
						mediaPlayerDuration = -1;
						prepareStatus = PREPARE_NONE;
					}
					callPlayBtnVisable(true);
					playStatus = PAUSE;
				}
			}
		}
	}

	/**
	 * 判断是否正播放视频
	 * 
	 * @return 是否正在播放
	 */
	public boolean isPlaying() {
		// Reports false whenever there is no local file, no prepared player or no available
		// surface.
		boolean falg = false;
		if (!TextUtils.isEmpty(mVideoPath)) {
			if (isMediaPlayerPrepare && textureView.isAvailable()) {
				falg = mediaPlayer.isPlaying();
			}
		}
		return falg;
	}

	/**
	 * 设置监护人赠送动画
	 */
	private void playStartMediaAnim() {
		// 开始部分动画
		if (mIsVisableGuardian && mOnChangeGuardianDataListener != null) {
			guardianLayout.setVisibility(View.GONE);
			// The guardian array is read as [avatar url, nickname, gift count]. The card is used
			// only when the count is non-empty, and the listener is called again for each element.
			if (!Utils.isEmpty(mOnChangeGuardianDataListener.getGuardianData()[2])) {
				ImageLoader.getInstance().displayImage(mOnChangeGuardianDataListener.getGuardianData()[0],
						providePhotoIv, circOptions);
				provideNickNameTv.setText(mOnChangeGuardianDataListener.getGuardianData()[1]);
				provideGiftNumTv.setText("" + mOnChangeGuardianDataListener.getGuardianData()[2]);
				isProvide = true;
			} else {
				isProvide = false;
			}
		}
	}

	/**
	 * 暂停时动画
	 */
	private void playPauseMediaAnim() {
		// 暂停时动画
		if (mIsVisableMineSend && mOnChangeMineSendDataListener != null) {
			provideMineLayout.setVisibility(View.GONE);
			// Only the first element of the mine-send array, the gift count, is read. The avatar
			// comes from the current user.
			if (!Utils.isEmpty(mOnChangeMineSendDataListener.getMineSendData()[0])) {
				ImageLoader.getInstance().displayImage(MesUser.getInstance().getUserHead(), minePhotoIv,
						circOptions);
				mineGiftNumTv.setText("" + mOnChangeMineSendDataListener.getMineSendData()[0]);
				isProvideMine = true;
			} else {
				isProvideMine = false;
			}
		}
	}

	/**
	 * 渐变消失动画
	 */
	private AnimationSet gradientDisappearAnim(final View view) {
		// The listener sets the view to GONE when the animation ends. Without it, the view would
		// return to full opacity, because the set does not keep its last frame.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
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
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * 渐变出现动画
	 */
	private AnimationSet gradientAppearAnim() {
		// Fades a view in over animTime. Callers make the view visible first.
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * 设置数据源
	 * 
	 * @param videoUrl
	 *            视频url
	 * @param picUrl
	 *            视频缩略图url
	 */
	public void setDataSource(String videoUrl, String picUrl) {
		// The cover is shown even when videoUrl is empty, so the view can display a picture alone.
		snapshotIv.setVisibility(View.VISIBLE);
		mStartVideoPicUrl = picUrl;
		guardianLayout.setVisibility(View.GONE);
		provideMineLayout.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(picUrl, snapshotIv, options);
		if (TextUtils.isEmpty(videoUrl)) {
			return;// 还没有视频，只显示封面
		}
		// A download still running for an earlier url is not this video's: it no longer holds back
		// this one, and its callbacks are dropped.
		if (!videoUrl.equals(mVideoUrl)) {
			setIsDownloading(false);
		}
		mVideoUrl = videoUrl;
		// Resets an existing player so the old source is dropped and the next tap takes the INIT
		// prepare branch.
		if (mediaPlayer != null) {
			isMediaPlayerPrepare = false;
			mediaPlayerDuration = -1;
			prepareStatus = PREPARE_NONE;
			playStatus = INIT;
			mediaPlayer.reset();
		}

		// db
		ZFileUrl zfile = DbDaos.getDbFileByUrl(videoUrl);
		// The cached file is used only when the record has a path and that path exists as a
		// regular file; otherwise the video is downloaded.
		if (zfile != null && !TextUtils.isEmpty(zfile.filePath) && new File(zfile.filePath).isFile()) {
			downLoadBar.setVisibility(View.GONE);
			callPlayBtnVisable(true);
			mVideoPath = zfile.filePath;
			mIsCouldClick = true;
			setIsDownloading(false);
		} else {
			toDownVideo(videoUrl);
		}
	}

	/**
	 * 播放按钮出现与否
	 * 
	 * @param boo
	 *            是否可见
	 */
	private void callPlayBtnVisable(boolean boo) {
		// Does nothing when the play button is turned off through configuration.
		if (mIsVisablePlayBtn) {
			if (boo) {
				playBtn.setVisibility(View.VISIBLE);
			} else {
				playBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Surface线程监听
	 */
	private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
		/**
		 * SurfaceTexture准备好的回调
		 */
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// Each new surface gets a fresh player and starts from clean state, because the
			// previous player was released in onSurfaceTextureDestroyed.
			isMediaPlayerPrepare = false;
			prepareStatus = PREPARE_NONE;
			playStatus = INIT;
			mediaPlayerDuration = -1;
			snapshotIv.setVisibility(View.VISIBLE);
			mediaPlayer = new MediaPlayer();
			mesSurface = new Surface(surface);
			// 设置视频渲染载体
			mediaPlayer.setSurface(mesSurface);
			// 完成监听
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setOnErrorListener(onErrorListener);
			mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Releases the player and its Surface together with the texture; a later
			// onSurfaceTextureAvailable builds new ones.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (mesSurface != null) {
				mesSurface.release();
				mesSurface = null;
			}
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	};

	/**
	 * 到达制定时间的监听
	 */
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// whichSeekToStatus is set just before each seekTo, so it tells which path requested
			// the seek.
			switch (whichSeekToStatus) {
			case INIT:
				initToPlay(mp);
				break;
			case PAUSE:
				pauseToPlay(mp);
				break;
			}
		}
	};

	/**
	 * 准备好的监听
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			isMediaPlayerPrepare = true;
			prepareStatus = PREPARE_COMPLETE;
			// -1 marks a fresh prepare, so playback starts at 0. This also covers the re-prepare
			// done by onErrorListener, which sets -1 before preparing again.
			if (mediaPlayerDuration == -1) {
				mediaPlayerDuration = 0;
				initToPlay(mp);
			}
		}
	};

	/**
	 * 播放完成的监听
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion sets position 0 and INIT, so the next tap takes the INIT seek-to-0 branch
			// rather than preparing again.
			if (mIsVisableStopAnim && mOnStopAnimListener != null) {
				mOnStopAnimListener.stopAnim();
			}
			playStatus = INIT;
			mediaPlayerDuration = 0;
			snapshotIv.setVisibility(View.VISIBLE);
			callPlayBtnVisable(true);
		}
	};

	/**
	 * 错误的监听
	 */
	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mIsVisableStopAnim) {
				snapshotIv.setVisibility(View.VISIBLE);
				if (mOnStopAnimListener != null) {
					mOnStopAnimListener.stopAnim();
				}
			}
			// Rebuilds the player on the same Surface and prepares it again. Returning false makes
			// the Android MediaPlayer also call onCompletionListener for this error.
			isMediaPlayerPrepare = false;
			prepareStatus = PREPARE_NONE;
			playStatus = INIT;
			mediaPlayerDuration = -1;
			try {
				mp.release();
				mediaPlayer = new MediaPlayer();
				// 设置视频渲染载体
				mediaPlayer.setSurface(mesSurface);
				// 完成监听
				mediaPlayer.setOnPreparedListener(onPreparedListener);
				mediaPlayer.setOnCompletionListener(onCompletionListener);
				mediaPlayer.setOnErrorListener(onErrorListener);
				mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
				if (!TextUtils.isEmpty(mVideoPath)) {
					mediaPlayer.setDataSource(mVideoPath);
				}
				mediaPlayer.prepare();
				prepareStatus = PREPARE_START;
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.reset();
			}
			return false;
		}
	};

	/**
	 * 初始状态到播放状态
	 * 
	 * @param mediaPlayer
	 *            播放器
	 */
	private void initToPlay(final MediaPlayer mediaPlayer) {
		// The start animation runs right away, even when the guardian card delays playback.
		if (mIsVisablePlayAnim && mOnStartAnimListener != null) {
			mOnStartAnimListener.startAnim();
		}
		callPlayBtnVisable(false);
		// Guardian path: taps are locked, the card is shown, it fades at animTime, and playback
		// starts at animTime + animTimeDelay.
		if (mOnChangeGuardianDataListener != null && isProvide) {
			mIsCouldClick = false;
			guardianLayout.setVisibility(View.VISIBLE);
			// 1s后动画开始
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					guardianLayout.startAnimation(gradientDisappearAnim(guardianLayout));
				}
			}, animTime);
			// 2s后可点击
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsCouldClick = true;
					// The parameter shadows the field. If the field now holds a different player
					// (after an error or a surface change), or the player was reset by
					// setDataSource during the delay, the start is skipped.
					if (mediaPlayer != MesVideoView.this.mediaPlayer || !isMediaPlayerPrepare) {
						mPauseAnimToPlay = true;
						return;
					}
					if (mPauseAnimToPlay) {
						mediaPlayer.start();
						playStatus = PLAY;
						callDisVisableSnapshot();
					} else {
						// Cancels the pending start and returns to INIT with the cover shown, so
						// the next tap prepares from the beginning.
						snapshotIv.setVisibility(View.VISIBLE);
						guardianLayout.setVisibility(View.GONE);
						provideMineLayout.setVisibility(View.GONE);
						callPlayBtnVisable(true);
						isMediaPlayerPrepare = false;
						mediaPlayerDuration = -1;
						prepareStatus = PREPARE_NONE;
						playStatus = INIT;
						mediaPlayer.reset();
						if (mIsVisableStopAnim && mOnStopAnimListener != null) {
							mOnStopAnimListener.stopAnim();
						}
					}
					mPauseAnimToPlay = true;
				}
			}, animTime + animTimeDelay);
		} else {
			// With no guardian card, playback starts at once.
			callDisVisableSnapshot();
			mediaPlayer.start();
			playStatus = PLAY;
		}

	}

	/**
	 * 动画时间的2/3过后快照不可见
	 */
	private void callDisVisableSnapshot() {
		// The cover stays visible for 2/3 of animTime, which is 666 ms at 1000 because of integer
		// division, so it hides the first frames.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				snapshotIv.setVisibility(View.GONE);
			}
		}, animTime * 2 / 3);
	}

	/**
	 * 暂停状态到播放状态
	 * 
	 * @param mediaPlayer
	 *            播放器
	 */
	private void pauseToPlay(MediaPlayer mediaPlayer) {
		// Hides the cover and fades out the user's gift card as playback resumes.
		callPlayBtnVisable(false);
		snapshotIv.setVisibility(View.GONE);
		if (mOnChangeMineSendDataListener != null) {
			if (isProvideMine) {
				provideMineLayout.setVisibility(View.VISIBLE);
				provideMineLayout.startAnimation(gradientDisappearAnim(provideMineLayout));
			}
		}
		mediaPlayer.start();
		playStatus = PLAY;
	}

	/**
	 * 下载视频
	 * 
	 * @param videoUrl
	 *            视频url
	 */
	private void toDownVideo(final String videoUrl) {
		// Only one download per url is started at a time. A repeated call just keeps the play
		// button hidden.
		if (!mIsDownloading) {
			// Each callback checks the url it was started for against mVideoUrl, so a view that
			// was given another url ignores stale progress and results.
			ZDownloadManager.getInstance(mContext).download(videoUrl, new ZDownloadManager.OnDownloadCallBackListener() {
				@Override
				public void needDownload(boolean isNeed) {
					// isNeed false clears the downloading state and allows taps again without
					// changing mVideoPath.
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

				@Override
				public void onStart() {
					if (!videoUrl.equals(mVideoUrl))
						return;
					setIsDownloading(true);
					callPlayBtnVisable(false);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					if (!videoUrl.equals(mVideoUrl))
						return;
					// The bar's maximum only grows. Both total and current are narrowed to int for
					// the bar.
					if (downLoadBar.getMaxProgress() < total) {
						downLoadBar.setMaxProgress((int) total);
					}
					downLoadBar.setProgress((int) current);
				}

				@Override
				public void onSuccess(String filePath) {
					if (!videoUrl.equals(mVideoUrl))
						return;
					downLoadBar.setVisibility(View.GONE);
					callPlayBtnVisable(true);
					mVideoPath = filePath;
					mIsCouldClick = true;
					setIsDownloading(false);
					// With autoplay, the new file is played as soon as it has been saved.
					if (mIsAutoPlay) {
						start0pause();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (!videoUrl.equals(mVideoUrl))
						return;
					// Only hides the bar and clears the downloading flag; mIsCouldClick keeps
					// whatever needDownload set.
					downLoadBar.setVisibility(View.GONE);
					setIsDownloading(false);
				}

				@Override
				public void onCancelled() {
					if (!videoUrl.equals(mVideoUrl))
						return;
					downLoadBar.setVisibility(View.GONE);
					setIsDownloading(false);
					mIsCouldClick = false;
				}
			});
		} else {
			// A download is already running, so only the play button is kept hidden.
			callPlayBtnVisable(false);
		}

	}

	/* 播放按钮出现 */
	public void setLock(boolean isLock) {
		// Sets the play button directly, without checking mIsVisablePlayBtn.
		if (isLock) {
			playBtn.setVisibility(View.GONE);
		} else {
			playBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Notifies the listener on every call, even when the value does not change.
	 */
	public void setIsDownloading(boolean mIsDownloading) {
		this.mIsDownloading = mIsDownloading;
		if (mOnDownloadingListener != null) {
			mOnDownloadingListener.downloading(this.mIsDownloading);
		}
	}

	/************************************
	 * 填充背景数据需要： 1 * 监护人赠送背景动画 *
	 * 2:暂停时我的赠送动画 **************************************
	 */

	/* 配置状态 */
	public void setVisablePlayBtn(boolean isVisablePlayBtn) {
		this.mIsVisablePlayBtn = isVisablePlayBtn;
	}

	public void setVisableGuardian(boolean mIsVisableGuardian) {
		this.mIsVisableGuardian = mIsVisableGuardian;
	}

	public void setVisableMineSend(boolean mIsVisableMineSend) {
		this.mIsVisableMineSend = mIsVisableMineSend;
	}

	public void setVisablePlayAnim(boolean mIsVisablePlayAnim) {
		this.mIsVisablePlayAnim = mIsVisablePlayAnim;
	}

	public void setVisableStopAnim(boolean mIsVisableStopAnim) {
		this.mIsVisableStopAnim = mIsVisableStopAnim;
	}

	public void setAutoPlay(boolean mIsAutoPlay) {
		this.mIsAutoPlay = mIsAutoPlay;
	}

	public void setNoPause(boolean mIsNoPause) {
		this.mIsNoPause = mIsNoPause;
	}

	public void setPauseAnimToPlay(boolean mPauseAnimToPlay) {
		this.mPauseAnimToPlay = mPauseAnimToPlay;
	}

	/**
	 * Sets seven flags in one call; mPauseAnimToPlay is not among them.
	 */
	public void setVisable(boolean isVisablePlayBtn, boolean isVisableGuardian, boolean issVisableMineSend,
			boolean isVisablePlayAnim, boolean isVisableStopAnim, boolean isAutoPlay, boolean isNoPause) {
		this.mIsVisablePlayBtn = isVisablePlayBtn;
		this.mIsVisableGuardian = isVisableGuardian;
		this.mIsVisableMineSend = issVisableMineSend;
		this.mIsVisablePlayAnim = isVisablePlayAnim;
		this.mIsVisableStopAnim = isVisableStopAnim;
		this.mIsAutoPlay = isAutoPlay;
		this.mIsNoPause = isNoPause;
	}

	public void setOnChangeGuardianDataListener(OnChangeGuardianDataListener onChangeGuardianDataListener) {
		this.mOnChangeGuardianDataListener = onChangeGuardianDataListener;
	}

	public void setOnChangeMineSendDataListener(OnChangeMineSendDataListener onChangeMineSendDataListener) {
		this.mOnChangeMineSendDataListener = onChangeMineSendDataListener;
	}

	public void setOnStartAnimListener(OnStartAnimListener onStartAnimListener) {
		this.mOnStartAnimListener = onStartAnimListener;
	}

	public void setOnStopAnimListener(OnStopAnimListener onStopAnimListener) {
		this.mOnStopAnimListener = onStopAnimListener;
	}

	/**************************** 监听实体 *******************************/
	public interface OnChangeGuardianDataListener {
		/**
		 * The returned array is read at indexes 0 to 2, so it needs at least three elements.
		 */
		public String[] getGuardianData();
	}

	public interface OnChangeMineSendDataListener {
		/**
		 * Only index 0, the gift count, is read.
		 */
		public String[] getMineSendData();
	}

	public interface OnStartAnimListener {
		public void startAnim();
	}

	public interface OnStopAnimListener {
		public void stopAnim();
	}

	public interface OnDownloadingListener {

		/**
		 * Receives true while a download runs and false once it ends or the url changes.
		 */
		void downloading(boolean downloading);
	}

	public void setOnDownloadingListener(OnDownloadingListener onDownloadingListener) {
		this.mOnDownloadingListener = onDownloadingListener;
	}

}
