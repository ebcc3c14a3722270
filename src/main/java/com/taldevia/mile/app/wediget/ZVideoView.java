/*
 * A square video widget that shows a cover image, makes sure the video exists as a local file (a
 * database record or a fresh download), then switches between play and pause with fade animations.
 * Optional overlay panels show the giver's avatar, name and gift count when play starts, and the
 * current user's gift count when it pauses. One state field, nowStatus (INIT, PLAY or PAUSE), is
 * shared by the click handlers, the player callbacks, the stop listener and playOstop, and picks
 * what the next click does. Clicks do nothing until setDataSource has handed a local file path to
 * the player.
 */
package com.taldevia.mile.app.wediget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.taldevia.mile.app.manager.VideoMediaPlayerManager;
import com.taldevia.mile.app.manager.VoiceMediaPlayerManager;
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

/**
 * 视频播放控件
 */
public class ZVideoView extends RelativeLayout {
	/**
	 * nowStatus holds one of these three values; INIT means the video is at its start or has
	 * finished, with the cover and play button showing.
	 */
	private final int PLAY = 1; // 播放
	private final int PAUSE = 2;// 暂停
	private final int INIT = 3; // 初始状态

	/**
	 * animTime is both the fade length and the delay before the opening panel fades; with the
	 * defaults the panel fades from 1000 to 2000 ms and the video starts at 2000 ms.
	 */
	private int animTime = 1000; // 动画时间
	private int animTimeDelay = 1000; // 动画延迟时间
	private int nowStatus = INIT; // 当前状态

	private Context mContext;
	private View parent; // 填充布局
	private MyProgressBar downProgress; // 下载进度
	private ImageView playBtn; // 播放按钮
	private ImageView lockIv; // 锁图标
	private TextView provideGiftNumTv; // 照片开场 提供人 礼物个数
	private TextView provideNickNameTv; // 昵称
	private ImageView providePhotoIv; // 照片开场 提供人 vip头像
	private ImageView minePhotoIv; // 照片结束 我的 普通头像
	private TextView mineGiftNumTv; // 照片结束 礼物个数

	private ImageView shotIv; // 初始图片
	private RelativeLayout videoLayout;
	private FastVideoView fastVideoView; // 视频播放控件
	private View openingAnimLayout; // 照片开场 容器
	private View pauseAnimLayout; // 照片结束 容器

	private ZDownloadManager downloadManager; // 下载器
	private DisplayImageOptions options;
	private DisplayImageOptions circOptions;
	private String videoUrl; // 视频地址
	private Handler mHandler;
	private OnDownloading onDownloading;
	/**
	 * Gates all three click handlers; it becomes true only once a file path is given to the
	 * player, and is false again while the opening animation runs.
	 */
	private boolean isCouldClick = false; // 是否可以点击
	private boolean isUnLock = true; // 是否是解锁的
	/**
	 * isProvide and isProvideMine are worked out again on each playOstop call from the listeners'
	 * info, and decide whether the overlay panels are shown.
	 */
	private boolean isProvide = false; // 是否有赠送人
	private boolean isProvideMine = false;
	private boolean isSetDataSorce = false; // 是否设置过数据
	private boolean isDownloading = false; // 是否正在下载

	private OnOpeningAnimListener onOpeningAnimListener;
	private OnPauseAnimListener onPauseAnimListener;

	/**
	 * Each constructor must run init, data and listener in this order, because the later two use
	 * the views looked up in init.
	 */
	public ZVideoView(Context context) {
		super(context);
		init(context);
		data(context);
		listener();
	}

	public ZVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		data(context);
		listener();
	}

	public ZVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		data(context);
		listener();
	}

	private void init(Context context) {
		mContext = context;
		// Inflated with no root, so the layout's own root parameters are dropped; the result is
		// added as the only child at the end of init.
		parent = LayoutInflater.from(context).inflate(R.layout.view_video, null);
		videoLayout = (RelativeLayout) parent.findViewById(R.id.videoLayout);
		fastVideoView = (FastVideoView) parent.findViewById(R.id.fastVideoView);
		shotIv = (ImageView) parent.findViewById(R.id.shotIv);
		downProgress = (MyProgressBar) parent.findViewById(R.id.downProgress);
		playBtn = (ImageView) parent.findViewById(R.id.playBtn);
		lockIv = (ImageView) parent.findViewById(R.id.lockIv);
		openingAnimLayout = parent.findViewById(R.id.openingAnimLayout);
		providePhotoIv = (ImageView) parent.findViewById(R.id.providePhotoIv);
		provideNickNameTv = (TextView) parent.findViewById(R.id.provideNickNameTv);
		provideGiftNumTv = (TextView) parent.findViewById(R.id.provideGiftNumTv);
		pauseAnimLayout = parent.findViewById(R.id.provideMineLayout);
		minePhotoIv = (ImageView) parent.findViewById(R.id.minePhotoIv);
		mineGiftNumTv = (TextView) parent.findViewById(R.id.mineGiftNumTv);
		// Created on the constructing thread, normally the UI thread, so the delayed runnables in
		// playOstop run there and may touch views.
		mHandler = new Handler();
		addView(parent);
	}

	private void data(Context context) {
		// Makes the video area square with the screen width as its side, e.g. a 1080 px wide
		// screen gives 1080 x 1080.
		ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
		lp.width = Utils.getScreenWidth(context);
		lp.height = Utils.getScreenWidth(context);
		videoLayout.setLayoutParams(lp);
		// Corner radius for the avatar images: 63 dp converted to pixels for the rounded
		// displayer.
		int round = Utils.convertDipOrPx(context, 63);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_640_640) // 初始图标
				.showImageForEmptyUri(R.drawable.loading_640_640) // 空地址图标
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true) // 加载前重置
				.cacheOnDisk(true) // 缓存到磁盘
				.cacheInMemory(false) // 不缓存到内存
				.displayer(new FadeInBitmapDisplayer(300)) // 动画
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 缩放比例
				.build();
		circOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_head_200_200) // 初始图标
				.showImageForEmptyUri(R.drawable.loading_head_200_200) // 空地址图标
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true) // 加载前重置
				.cacheOnDisk(true) // 缓存到磁盘
				.cacheInMemory(false) // 不缓存到内存
				.displayer(new RoundedBitmapDisplayer(round)) // 圆角
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 缩放比例
				.build();
	}

	private void listener() {
		// 视频播放完毕
		fastVideoView.setOnMediaPlayerCompletionListener(new FastVideoView.OnMediaPlayerCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				shotIv.setVisibility(VISIBLE);
				playBtn.setVisibility(VISIBLE);
				nowStatus = INIT;
			}

		});
		// 视频播放错误
		fastVideoView.setOnMediaPlayerErrorListener(new FastVideoView.OnMediaPlayerErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int frameworkErr, int implErr) {
				// Returns false, reporting the error as not handled here.
				return false;
			}

		});
		// 视频自动暂停
		fastVideoView.setOnMediaPlayerPauseListener(new FastVideoView.OnMediaPlayerPauseListener() {
			@Override
			public void pause() {
				// Moves PLAY to PAUSE only, and hides the cover so the next click resumes the
				// video instead of replaying the opening.
				if (nowStatus == PLAY) {
					nowStatus = PAUSE;
					shotIv.setVisibility(GONE);
				}
			}

		});
		// 播放控制
		fastVideoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCouldClick) {
					playOstop();
				}
			}
		});
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCouldClick) {
					playOstop();
				}

			}
		});
		shotIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCouldClick) {
					playOstop();
				}

			}
		});
	}

	/****************************** 控制 功能 *********************************/
	/**
	 * 设置数据
	 * 
	 * @param activity
	 * @param videoUrl
	 * @param picUrl
	 */

	public void setDataSource(Activity activity, String videoUrl, String picUrl) {
		this.videoUrl = videoUrl;
		// 设置图片
		if (!isSetDataSorce) {
			ImageLoader.getInstance().displayImage(picUrl, shotIv, options);
		}
		// 判断数据库是否有视频文件
		if (!isSetDataSorce || fastVideoView.getMediaPlayer() == null) {
			ZFileUrl zfile = DbDaos.getDbFileByUrl(videoUrl);
			// A stored record counts only if its path is non-empty and names a regular file;
			// otherwise any stale record is deleted and the video is downloaded again.
			if (zfile != null && !TextUtils.isEmpty(zfile.filePath) && new File(zfile.filePath).isFile()) {
				downProgress.setVisibility(GONE);
				playBtn.setVisibility(VISIBLE);
				isSetDataSorce = false;
				fastVideoView.setVideoDecriptor(zfile.filePath);
				isCouldClick = true;
				setIsDownloading(false);
			} else {
				if (zfile != null) {
					DbDaos.delDbFileByUrl(videoUrl);
				}
				// 下载
				toDownloadFile(activity);
			}
		}
	}

	/**
	 * 播放 暂停
	 */
	public void playOstop() {
		// Pauses all voice playback first so audio and video never play together.
		VoiceMediaPlayerManager.getInstance().pauseAllVoice();
		// set play pause anims
		if (onOpeningAnimListener != null) {
			openingAnimLayout.setVisibility(GONE);
			if (!Utils.isEmpty(onOpeningAnimListener.getOpeningAnimInfo()[2])) {
				ImageLoader.getInstance().displayImage(onOpeningAnimListener.getOpeningAnimInfo()[0], providePhotoIv,
						circOptions);
				provideNickNameTv.setText(onOpeningAnimListener.getOpeningAnimInfo()[1]);
				provideGiftNumTv.setText("" + onOpeningAnimListener.getOpeningAnimInfo()[2]);
				isProvide = true;
			} else {
				isProvide = false;
			}
		}
		if (onPauseAnimListener != null) {
			pauseAnimLayout.setVisibility(GONE);
			// The pause panel shows the current user's own avatar together with the gift count at
			// index 0.
			if (!Utils.isEmpty(onPauseAnimListener.getPauseAnimInfo()[0])) {
				ImageLoader.getInstance().displayImage(MesUser.getInstance().getUserHead(), minePhotoIv, circOptions);
				mineGiftNumTv.setText("" + onPauseAnimListener.getPauseAnimInfo()[0]);
				isProvideMine = true;
			} else {
				isProvideMine = false;
			}
		}

		// 就绪播放视频
		switch (nowStatus) {
		// With an opening panel, clicks are blocked and the panel shows; after animTime it fades,
		// and after animTime plus animTimeDelay the cover fades, the video starts, the state
		// becomes PLAY and clicks are allowed again.
		case INIT:
			playBtn.setVisibility(GONE);
			// 开场动画
			if (onOpeningAnimListener != null && isProvide) {
				isCouldClick = false;
				openingAnimLayout.setVisibility(VISIBLE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openingAnimLayout.startAnimation(disAnim(openingAnimLayout));
					}
				}, animTime);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						shotIv.startAnimation(disAnim(shotIv));
						isCouldClick = true;
						fastVideoView.start();
						nowStatus = PLAY;
					}
				}, animTimeDelay + animTime);
			} else {
				// Without an opening panel, the cover fades while the video starts at once.
				shotIv.startAnimation(disAnim(shotIv));
				fastVideoView.start();
				nowStatus = PLAY;
			}
			break;
		case PLAY:
			// Pausing shows the play button and fades the pause panel in; it stays until the next
			// click fades it out.
			playBtn.setVisibility(VISIBLE);
			if (onPauseAnimListener != null && isProvideMine) {
				pauseAnimLayout.setVisibility(VISIBLE);
				pauseAnimLayout.startAnimation(anim());
			}
			fastVideoView.pause();
			nowStatus = PAUSE;
			break;
		case PAUSE:
			// The cover fades only if it is still visible: an automatic pause has already hidden
			// it, but a pause set by the stop listener leaves it as it was.
			playBtn.setVisibility(GONE);
			if (onPauseAnimListener != null && isProvideMine) {
				pauseAnimLayout.setVisibility(VISIBLE);
				pauseAnimLayout.startAnimation(disAnim(pauseAnimLayout));
			}
			if (shotIv.getVisibility() == VISIBLE) {
				shotIv.startAnimation(disAnim(shotIv));
			}
			fastVideoView.start();
			nowStatus = PLAY;
			break;
		}

	}

	/**
	 * 设置 停止监听
	 * 
	 * @param videoViewTag
	 *            此视频的控制
	 */
	public void setToStopPlayingListener(String videoViewTag) {
		// The same tag goes to the player and to the manager so the manager can reach this view.
		// stopPlaying only sets PAUSE and changes no views, so the next click takes the resume
		// branch.
		fastVideoView.setVideoViewTag(videoViewTag);
		VideoMediaPlayerManager.getInstance().addToStopPlayListener(videoViewTag,
				new VideoMediaPlayerManager.ToStopPlayListener() {
					@Override
					public void stopPlaying() {
						nowStatus = PAUSE;
					}
				});
	}

	/**
	 * 停止播放
	 */
	public void pause() {
		// Stops playback entirely despite the method name; the view returns to its initial state.
		fastVideoView.stopPlayback();
		shotIv.setVisibility(VISIBLE);
		playBtn.setVisibility(VISIBLE);
		nowStatus = INIT;
	}

	public ImageView getShotIv() {
		return shotIv;
	}

	public ImageView getPlayBtn() {
		return playBtn;
	}

	public FastVideoView getFastVideoView() {
		return fastVideoView;
	}

	public ImageView getLockImg() {
		return lockIv;
	}

	/****************************** download *********************************/
	private void setIsDownloading(boolean b) {
		// Each change is passed on to onDownloading when it is set.
		isDownloading = b;
		if (onDownloading != null) {
			onDownloading.downloading(isDownloading);
		}
	}

	/**
	 * 判断下载
	 * 
	 * @param activity
	 */

	private void toDownloadFile(Activity activity) {
		// Ignored while a download is running, so repeated setDataSource calls do not start
		// parallel downloads.
		if (!isDownloading) {
			ZDownloadManager.getInstance(activity).download(videoUrl, new ZDownloadManager.OnDownloadCallBackListener() {
				@Override
				public void needDownload(boolean isNeed) {
					// When the manager reports no download is needed, the progress bar is hidden
					// and the play button shown, but no file is given to the player here, so
					// clicks stay blocked.
					if (isNeed) {
						downProgress.setVisibility(VISIBLE);
						playBtn.setVisibility(GONE);
						setIsDownloading(true);
					} else {
						downProgress.setVisibility(GONE);
						playBtn.setVisibility(VISIBLE);
						setIsDownloading(false);
					}
				}

				@Override
				public void onStart() {
					setIsDownloading(true);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// The bar's maximum only grows and follows the reported total; both values are
					// narrowed to int for the bar.
					if (downProgress.getMaxProgress() < total) {
						downProgress.setMaxProgress((int) total);
					}
					downProgress.setProgress((int) current);
				}

				@Override
				public void onSuccess(String filePath) {
					// Does the same steps as the branch in setDataSource for a file already on
					// disk.
					downProgress.setVisibility(GONE);
					playBtn.setVisibility(VISIBLE);
					isSetDataSorce = false;
					fastVideoView.setVideoDecriptor(filePath);
					isCouldClick = true;
					setIsDownloading(false);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// On failure the play button stays hidden and isCouldClick is unchanged, so
					// the view cannot be played until setDataSource runs again.
					downProgress.setVisibility(GONE);
					setIsDownloading(false);
				}

				@Override
				public void onCancelled() {
					// Cancelling only clears the download flag; the progress bar and play button
					// keep their current visibility.
					setIsDownloading(false);
				}
			});
		}
	}

	/****************************** anim *********************************/
	// 淡出后隐藏
	private AnimationSet disAnim(final View view) {
		// Fades from opaque to clear over animTime, then sets the view to GONE at the end; without
		// that step the view would reappear when the animation finishes.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	// 淡入
	private AnimationSet anim() {
		// Fade-in with no end listener; the caller makes the view visible before starting it.
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	// ================锁================//
	public void setUnLock(boolean isUnLock) {
		// The lock icon and the play button are kept mutually exclusive; the second check sets the
		// button again from the icon's actual visibility.
		this.isUnLock = isUnLock;
		if (!isUnLock) {
			lockIv.setVisibility(VISIBLE);
			playBtn.setVisibility(GONE);
		} else {
			lockIv.setVisibility(GONE);
			playBtn.setVisibility(VISIBLE);
		}

		if (lockIv.getVisibility() == VISIBLE) {
			playBtn.setVisibility(GONE);
		} else {
			playBtn.setVisibility(VISIBLE);
		}
	}

	/**
	 * Sets the play button from the lock flag, then from the lock icon's visibility, which decides
	 * the result, and returns the flag.
	 */
	private boolean toUnLock() {
		if (isUnLock) {
			playBtn.setVisibility(VISIBLE);
		} else {
			playBtn.setVisibility(GONE);
		}

		if (lockIv.getVisibility() == VISIBLE) {
			playBtn.setVisibility(GONE);
		} else {
			playBtn.setVisibility(VISIBLE);
		}
		return isUnLock;
	}

	/**
	 * Supplies the opening panel's data as an array indexed as the comment on its method
	 * describes.
	 */
	public interface OnOpeningAnimListener {
		public String[] getOpeningAnimInfo(); // 0.头像url 1.赠送人name 2.礼物数量
	}

	public interface OnPauseAnimListener {
		public String[] getPauseAnimInfo(); // 0.礼物数量
	}

	public void setOnOpeningAnimListener(OnOpeningAnimListener onOpeningAnimListener) {
		this.onOpeningAnimListener = onOpeningAnimListener;
	}

	public void setOnPauseAnimListener(OnPauseAnimListener onPauseAnimListener) {
		this.onPauseAnimListener = onPauseAnimListener;
	}

	public interface OnDownloading {
		public void downloading(boolean isDownloading);
	}

	/**
	 * Passed straight to the inner FastVideoView.
	 */
	public void setFeedTitle(String feedTitle) {
		fastVideoView.setFeedTitle(feedTitle);
	}

	public void setOnRefreshListener(FastVideoView.OnRefreshListener l) {
		fastVideoView.setOnRefreshListener(l);
	}
}
