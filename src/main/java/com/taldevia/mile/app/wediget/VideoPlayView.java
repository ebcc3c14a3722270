/*
 * Wraps a VideoView with a cover image, a play icon, a progress bar and a percent label, and plays
 * a video that it first downloads to a local .mp4 file. setUrl shows the cover and starts the
 * download. The download callbacks toggle the loading views and store the local path. Taps and
 * broadcasts then drive setVedioStartOrStop, start and stop through MediaVedioManager. Broadcasts
 * carrying list indexes let a list of these views start the current item and stop the previous
 * one. setPlayImagVisiable is the single place that shows or hides the play icon.
 */
package com.taldevia.mile.app.wediget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.taldevia.mile.app.manager.MediaVedioManager;
import com.taldevia.mile.app.manager.MesDownloadManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * @Description:播放视频VideoView的包装类
 */
public class VideoPlayView extends RelativeLayout {
	public ImageView vImg = null;
	private MyProgressBar vLoading = null;
	private VideoView vVideoview;
	private RelativeLayout vVedioContainerLayout;
	private TextView precent;
	private Context mContext = null;
	public ImageView vPlay;
	private String mUrl = null;
	private int listViewIndex = 0;
	private String mVideoPath;
	/**
	 * Static, so shared by every instance; the shown code only resets it to -1 when playback ends
	 * offline.
	 */
	public static int position = -1;;
	private boolean allowPlayVideo = false;
	/**
	 * Acts as a master switch: when false, setVedioStartOrStop does nothing, start() returns
	 * early, and the play icon stays hidden.
	 */
	private boolean isAllowPlayVideo = true;
	private VideoBroadcastReceiver broadcastReceiver;
	private Handler handler = new Handler();
	private DisplayImageOptions options;
	private boolean isAutoPlay = false;

	public void setListViewIndex(int listViewIndex) {
		this.listViewIndex = listViewIndex;
	}

	public VideoPlayView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only this constructor registers the broadcast receiver. destroyBroadCast unregisters it,
	 * either when called directly or when a destroy broadcast arrives.
	 */
	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 监听播放状态广播
		IntentFilter intentFilter = new IntentFilter("VideoControl");
		intentFilter.addAction("broadcast_stopvideo");
		intentFilter.addAction("broadcast_destroybroadcast");
		broadcastReceiver = new VideoBroadcastReceiver();
		context.registerReceiver(broadcastReceiver, intentFilter);

		init(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * 初始化参数
	 * 
	 * @param context
	 */
	private void init(Context context) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_640)
				.showImageForEmptyUri(R.drawable.loading_640_640)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0)).build();

		mContext = context;
		// The VideoView must exist before findViews, which adds it to the container, and before
		// setListeners, which attaches its callbacks.
		vVideoview = new VideoView(mContext);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.view_videoplay, this);
		findViews(layout);
		setListeners();
	}

	/**
	 * 查找控件
	 * 
	 * @param layout
	 */
	private void findViews(View layout) {
		if (layout != null) {
			vVedioContainerLayout = (RelativeLayout) layout
					.findViewById(R.id.surface);
			vImg = (ImageView) layout.findViewById(R.id.img);
			vPlay = (ImageView) layout.findViewById(R.id.play);
			vLoading = (MyProgressBar) layout.findViewById(R.id.loading);
			precent = (TextView) layout.findViewById(R.id.precent);

			// Clears the container so that only the freshly created VideoView is in it.
			vVedioContainerLayout.removeAllViews();
			vVedioContainerLayout.addView(vVideoview);

			RelativeLayout.LayoutParams layoutParams = (LayoutParams) vVideoview
					.getLayoutParams();

			// -1 is MATCH_PARENT, so the video fills the container in both directions.
			layoutParams.width = -1;
			layoutParams.height = -1;

			vVideoview.setLayoutParams(layoutParams);
		}
	}

	private void setListeners() {
		vVideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vVideoview.stopPlayback();
				vImg.setVisibility(View.VISIBLE);
				vImg.invalidate();
				setPlayImagVisiable(true);
				// Returning true marks the error as handled, so the player does not go on to call
				// the completion listener.
				return true;
			}

		});

		vVedioContainerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) // 开始播放或停止播放
			{
				setVedioStartOrStop();
			}
		});

		vVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// With a network connection the finished video starts again, so it loops. Offline,
				// it rewinds to 0 and the cover and play icon come back.
				if (Utils.isNetWorking(getContext())) {
					setPlayImagVisiable(false);
					vVideoview.start();
				} else {
					position = -1;
					vVideoview.seekTo(0);
					vImg.setVisibility(View.VISIBLE);
					vLoading.setVisibility(View.GONE);
					precent.setVisibility(View.GONE);
					setPlayImagVisiable(true);
				}
			}
		});
	}

	public VideoView getVideoView() {
		return vVideoview;
	}

	public ImageView getImageView() {
		return vImg;
	}

	public void setVedioStartOrStop() {
		if (isAllowPlayVideo) {
			// Registered again on every tap. Once the player is prepared, it waits 80 ms and then
			// hides the cover and the play icon.
			vVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 取出封面
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									vVideoview.setBackgroundResource(0);
									vImg.setVisibility(View.GONE);
									setPlayImagVisiable(false);
								}
							}, 80);
						}
					});
			// If a downloaded local file is known, it is played; otherwise the remote mUrl is
			// streamed.
			if (mVideoPath != null && mVideoPath.length() > 0) {
				// 发出广播停止语音
				Intent intent = new Intent("broadcast_stopvoice");
				mContext.sendBroadcast(intent);

				File file = new File(mVideoPath);
				// If the path points to a missing file, a toast is shown and playback is not
				// touched.
				if (!file.exists()) {
					Utils.showToast(mContext, "Error");
				}

				else if (vVideoview.isPlaying()) {
					MediaVedioManager.getInstance(vVideoview).pause();

					vImg.setVisibility(View.GONE);
					setPlayImagVisiable(true);
				} else {
					// The path is set again before every start, so a paused video is reloaded
					// rather than resumed in place.
					vVideoview.setVideoPath(mVideoPath);
					MediaVedioManager.getInstance(vVideoview).start();
				}
			} else {
				if (vVideoview.isPlaying()) {
					MediaVedioManager.getInstance(vVideoview).pause();
					vImg.setVisibility(View.GONE);
					setPlayImagVisiable(true);
				} else {
					vImg.setVisibility(View.VISIBLE);
					vVideoview.setVideoPath(mUrl);
					MediaVedioManager.getInstance(vVideoview).start();
				}
			}
		}
	}

	private void stop() {
		if (vVideoview.isPlaying()) {
			MediaVedioManager.getInstance(vVideoview).pause();
			allowPlayVideo = false;
			vImg.setVisibility(View.GONE);
			setPlayImagVisiable(true);
		}

	}

	private void start() {
		// Runs only after a download has set mVideoPath. It sets allowPlayVideo, which onFinish
		// checks before it starts playback itself.
		if (isAllowPlayVideo && mVideoPath != null && mVideoPath.length() > 0) {
			// 发出广播停止语音
			Intent intent = new Intent("broadcast_stopvoice");
			mContext.sendBroadcast(intent);
			vImg.setVisibility(View.VISIBLE);
			vVideoview.setVideoPath(mVideoPath);
			MediaVedioManager.getInstance(vVideoview).start();
			vImg.setVisibility(View.GONE);
			setPlayImagVisiable(false);
			allowPlayVideo = true;
		}

	}

	/**
	 * 设置显示路径
	 * 
	 * @param context
	 * @param imgUrl
	 * @param videoUrl
	 * @param isAutoPlay 为网络请求的视频文件，直接播放
	 */
	public void setUrl(Context context, String imgUrl, String videoUrl,
			boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
		mUrl = videoUrl;
		vImg.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(imgUrl, vImg, options);
		// Cleared on each new URL, so a finished download auto-plays only if start() has run for
		// this view since then.
		allowPlayVideo = false;
		downloadVideo(context, videoUrl);
	}

	/**
	 * 设置显示路径
	 * 
	 * @param context
	 * @param imgUrl
	 * @param videoUrl
	 */
	public void setUrl(Context context, String imgUrl, String videoUrl) {
		mUrl = videoUrl;
		vImg.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(imgUrl, vImg, options);
		allowPlayVideo = false;
		downloadVideo(context, videoUrl);
	}

	private void downloadVideo(Context context, String videoUrl) {
		MesDownloadManager.getInstance().downFile(context, videoUrl,
				new MesDownloadManager.DownLoadListener() {

					@Override
					public void onStart() {
						vLoading.setVisibility(View.VISIBLE);
						precent.setVisibility(View.VISIBLE);
						setPlayImagVisiable(false);
					}

					@Override
					public void onFinish(String localPath) {
						vLoading.setVisibility(View.GONE);
						precent.setVisibility(View.GONE);
						setPlayImagVisiable(true);
						// Without auto-play, mVideoPath is never set here. A later tap then
						// streams mUrl instead of the downloaded file.
						if (!isAutoPlay) {
							setPlayImagVisiable(true);

						} else {
							// 如果正在播放语音，则停止
							if (AudioUtil.isPlaying()) {
								AudioUtil.stopPlay();
							}

							mVideoPath = localPath;
							if (allowPlayVideo) { // 播放视频
								setVedioStartOrStop();
							}
						}
					}

					@Override
					public void onProgress(float pro) {
						// The float progress is truncated; for example, 42.9 becomes 42.
						vLoading.setProgress((int) pro);
					}
				}, ".mp4");

	}

	public void destroyBroadCast() {
		mContext.unregisterReceiver(broadcastReceiver);

	}

	public class VideoBroadcastReceiver extends BroadcastReceiver {

		String VideoControl = "VideoControl";

		@Override
		public void onReceive(Context context, Intent intent) {
			// For example, with listViewIndex 3, an intent with currentIndex 3 calls start(), and
			// lastIndex 3 calls stop(). If both are 3, start runs first and stop then pauses the
			// video. Missing extras default to 0, so they match the view at index 0.
			if (intent != null && intent.getAction().equals(VideoControl)) {
				int index = intent.getIntExtra("currentIndex", 0);
				int lastIndex = intent.getIntExtra("lastIndex", 0);
				if (index == listViewIndex) {
					start();
				}
				if (lastIndex == listViewIndex) {
					stop();
				}
			} else if (intent != null
					&& "broadcast_stopvideo".equals(intent.getAction())) {
				stop();
			} else if (intent != null
					&& "broadcast_destroybroadcast".equals(intent.getAction())) {
				destroyBroadCast();
			}
		}

	}

	private void setPlayImagVisiable(boolean b) {
		// isAllowPlayVideo overrides the request: when it is false, the icon is hidden even when
		// showing it was asked for.
		if (!isAllowPlayVideo) {
			b = false;
		}
		if (b) {
			vPlay.setVisibility(View.VISIBLE);
		} else {
			vPlay.setVisibility(View.GONE);
		}
	}
}
