/*
 * A RelativeLayout that shows a square video on a TextureView, with a snapshot image, a play
 * button, a download progress bar, a lock image and two gift overlays on top. setUrl shows the
 * snapshot and downloads the video file, and a successful download stores the local path. The
 * first play after that prepares the MediaPlayer from the stored path and plays it on the
 * texture's surface. Taps and "VideoControl" broadcasts that match listViewIndex toggle play and
 * pause through play2Stop, and nowStatus tracks INIT, PLAY and PAUSE. An OnDisVisable listener
 * supplies the overlay data and is told the play state after each toggle.
 */
package com.taldevia.mile.app.wediget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.manager.VideoMediaPlayerManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.download.ZDownloadManager;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;

/**
 * Serves as the click listener for both the play button and the texture view, so a tap on either
 * reaches onClick.
 */
public class ZTextureVideoView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Created in data(). When null it is refilled from VideoMediaPlayerManager.getMediaPlayer(),
	 * and destroyBroadCast sets it to null when it is not playing.
	 */
	public MediaPlayer mediaPlayer;
	private Context mContext;
	
	private View parent;
	public ImageView snapshotIv;
	private ImageView playBtn;
	private MyProgressBar downLoadBar;
	private TextureView textureView;
	private RelativeLayout textureLayout;
	private VideoBroadcastReceiver broadcastReceiver;
	private String videoPath;
	
	/**
	 * While true, the next play2Stop prepares the player from videoPath through resetData. A new
	 * surface and a finished download set it back to true.
	 */
	private boolean isFristPlay = true;
	/**
	 * Matched against the "currentIndex" and "lastIndex" extras of a "VideoControl" broadcast.
	 */
	private int listViewIndex = 0;
	private ImageView lockImg;
	/**
	 * Returned by toAllowPlay. When false, play2Stop does nothing.
	 */
	private boolean isUnLock = true;
	private Activity mActivity;
	
	private View provideLayout;
	private View provideMineLayout;
	private ImageView providePhotoIv;
	private ImageView minePhotoIv;
	private TextView provideNickNameTv;
	private TextView provideGiftNumTv;
	private TextView mineGiftNumTv;


	
	/**
	 * animTime is the fade length and the delay before an overlay is hidden. animTimeDelay delays
	 * the fade start, and their sum (2000 ms) delays playback when a gift overlay is shown.
	 */
	private int animTime = 1000;
	private int animTimeDelay = 1000;
	private final int PLAY = 1;
	private final int PAUSE = 2;
	private final int INIT = 3;
	private int nowStatus = INIT;
	
	private OnDisVisable onDisVisable;
	private boolean isProvide = false;
	private boolean isProvideMine = false;
	/**
	 * startAnim runs only while this is true and clears it, and completion sets it back.
	 * startMineAnim and stopMineAnim act only while it is false, so they work only after startAnim
	 * has run.
	 */
	private boolean isCouldStartAnim = true;
	
	/**
	 * Cleared during the delayed start in play2Stop, so taps are ignored until playback begins.
	 */
	private boolean isCouldClick = true;
	private Handler mHandler;
	
	/**
	 * When true, onSurfaceTextureAvailable fetches a player if the field is null.
	 */
	private boolean toInitMedia = false;
	private String imageUrl;

	private DisplayImageOptions options;

	private DisplayImageOptions circOptions;
    
    /**
     * The index a broadcast must carry for this view to react.
     */
    public void setListViewIndex(int viewIndex){
    	this.listViewIndex = viewIndex;
    }
	public ZTextureVideoView(Context context) {
		super(context);
		// Order matters: listener() sets callbacks on the player that data() creates and on views
		// that init() finds.
		init(context);
		data();
		listener();
	}

	public ZTextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		data();
		listener();
		
	}

	public ZTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		data();
		listener();
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void init(Context context){
		mContext = context;
		mHandler = new Handler();
		// Inflated with no root, so the root's XML layout params are not applied; the view is
		// attached below with addView.
		parent = LayoutInflater.from(context).inflate(R.layout.view_texture_view, null);
		
		textureLayout = (RelativeLayout) parent.findViewById(R.id.textureLayout);
		textureView = (TextureView) parent.findViewById(R.id.textureView);
		snapshotIv = (ImageView) parent.findViewById(R.id.snapshotIv);
		
 		playBtn = (ImageView) parent.findViewById(R.id.playBtn);
		downLoadBar = (MyProgressBar) parent.findViewById(R.id.downLoadBar);
		lockImg = (ImageView) parent.findViewById(R.id.action_vedio_lock_image);
		
		provideLayout = parent.findViewById(R.id.provideLayout);
		providePhotoIv = (ImageView)parent.findViewById(R.id.providePhotoIv);
		provideNickNameTv = (TextView)parent.findViewById(R.id.provideNickNameTv);
		provideGiftNumTv = (TextView)parent.findViewById(R.id.provideGiftNumTv);
		
		provideMineLayout = parent.findViewById(R.id.provideMineLayout);
		minePhotoIv = (ImageView)parent.findViewById(R.id.minePhotoIv);
		mineGiftNumTv = (TextView)parent.findViewById(R.id.mineGiftNumTv);
	
		
		// Makes the texture square at screen width, e.g. 1080 × 1080 on a 1080-pixel-wide screen.
		// The cast assumes the texture's parent gives RelativeLayout params.
		LayoutParams params  =(LayoutParams) textureView.getLayoutParams();
		params.width = Utils.getScreenWidth(context);
		params.height = Utils.getScreenWidth(context);
		textureView.setLayoutParams(params);
		
	
		this.addView(parent);
	}
	private void data(){
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			
		// pi is the rounding radius handed to the avatar displayer below.
		int pi = Utils.convertDipOrPx(mContext, 63);
		
		 // The snapshot is cached on disk only, decoded as RGB_565 (2 bytes per pixel) and faded
		 // in over 300 ms.
		 options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_640_640)
			.showImageForEmptyUri(R.drawable.loading_640_640)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.cacheInMemory(false)
			.displayer(new FadeInBitmapDisplayer(300))
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		 
		 circOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_head_200_200)
			.showImageForEmptyUri(R.drawable.loading_head_200_200)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.cacheInMemory(false)
			.displayer(new RoundedBitmapDisplayer(pi))// 圆形
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		
		
		// Listens for four actions. Any failure is printed and swallowed, so the constructor does
		// not throw.
		try {
			 IntentFilter filter = new IntentFilter("VideoControl");
			 filter.addAction("broadcast_stopvideo");
			 filter.addAction("broadcast_destroybroadcast");
			 filter.addAction("broadcast_lock");
			 broadcastReceiver = new VideoBroadcastReceiver();
			 mContext.registerReceiver(broadcastReceiver,filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void listener(){
		try {
			//texturView播放
			playBtn.setOnClickListener(this);
			textureView.setOnClickListener(this);
			textureView.setSurfaceTextureListener(
				new TextureView.SurfaceTextureListener() {
					@Override
					public void onSurfaceTextureUpdated(
							SurfaceTexture arg0) {
					}
					@Override
					public void onSurfaceTextureSizeChanged(
							SurfaceTexture arg0, int arg1, int arg2) {
					}
					@Override
					public boolean onSurfaceTextureDestroyed(
							SurfaceTexture arg0) {
						// Returning false tells TextureView not to release the SurfaceTexture
						// itself.
						return false;
					}
					@Override
					public void onSurfaceTextureAvailable(
							SurfaceTexture surface, int width,int height) {
							try {
								if(toInitMedia){
									if (mediaPlayer == null) {
										mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
									} 
									if (mediaPlayer == null) {
										 mediaPlayer = new MediaPlayer();
									}
								}
								// Reset puts the player back to idle and clears its data source.
								// That is why isFristPlay is set to true, so the next tap sets the
								// source and prepares again. A new Surface is attached each time
								// the texture becomes available.
								mediaPlayer.reset();
								isFristPlay = true;
								mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setSurface(new Surface(surface));
							} catch (Exception e) {					
								e.printStackTrace();
							}
					}
				});
			// These listeners go on the player present when listener() runs; a player assigned
			// later in this class gets none from here.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						try {
							mp.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						playBtn.setVisibility(VISIBLE);
						
						// Returning false means the MediaPlayer also calls the completion
						// listener, which resets the UI below.
						return false;
					}
				});
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Rewinds, re-enables the intro overlay, shows the snapshot again and returns
					// to INIT. The next play is then delayed again if gift info is present.
					mp.seekTo(0);
					isCouldStartAnim = true;
					toAllowPlay();
					if(onDisVisable != null){
						onDisVisable.getPlayStatus(mp.isPlaying());
					}
					snapshotIv.setVisibility(View.VISIBLE);
					nowStatus = INIT;
					provideMineLayout.setVisibility(GONE);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both the play button and the texture view land here.
		if(isCouldClick){
			play2Stop();
		}
	}
	
	public interface OnBlackPicViewListener{
		void userPicView();
	}
	
	public void setToInitMedia(boolean toInitMedia)
	{
		this.toInitMedia = toInitMedia;
	}
	
	private void play2Stop(){
		try {
			// toAllowPlay refreshes the button and returns isUnLock. Nothing happens while the
			// view is locked.
			if(toAllowPlay()){
				playInit();
				goneSnapshot();
				// Sent before playback starts.
				mContext.sendBroadcast(new Intent("broadcast_stopvoice"));
				if(toAllowPlay()){
					if(mediaPlayer != null && !mediaPlayer.isPlaying()){
						playBtn.setVisibility(GONE);
						// Entry 2 of the provide info is the gift count. If it is non-empty and
						// this is a fresh start, playback starts after 1000 + 1000 = 2000 ms and
						// taps are blocked meanwhile. Otherwise playback starts at once.
						if(onDisVisable != null && !Utils.isEmpty(onDisVisable.getProvideInfo()[2]) && nowStatus == INIT){
							isCouldClick = false;
							mHandler.postDelayed(new Runnable() {
								public void run() {
									isCouldClick = true;
									VideoMediaPlayerManager.getInstance(mediaPlayer,playBtn).start();
									nowStatus = PLAY;
								}
							}, animTime + animTimeDelay);
						}else{
							VideoMediaPlayerManager.getInstance(mediaPlayer,playBtn).start();
							nowStatus = PLAY;
						}
						// Takes effect only after startAnim has cleared isCouldStartAnim.
						startMineAnim();
						
					}else{
						// The not-playing test failed, so pause, show the button and fade the
						// own-gift overlay back in.
						playBtn.setVisibility(VISIBLE);
						VideoMediaPlayerManager.getInstance(mediaPlayer,playBtn).pause();
						nowStatus = PAUSE;
						stopMineAnim();
					}
				if(onDisVisable != null ){
					// During the 2000 ms delayed start this still reports false, because start()
					// has not run yet.
					onDisVisable.getPlayStatus(mediaPlayer.isPlaying());
					onDisVisable.playAnim(isCouldStartAnim);
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void pause(){
		try {
			if (mediaPlayer == null) {
				mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
			} 
			// Pulses the own-gift overlay when a playing video is paused.
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				startMineAnim();
			}
			// Pauses only when a file path is known and the player is actually playing.
			if (videoPath != null && videoPath.length() > 0
					&& mediaPlayer != null && mediaPlayer.isPlaying()) {
				VideoMediaPlayerManager.getInstance(mediaPlayer,playBtn).pause();
			}
			toAllowPlay();
			if(onDisVisable != null ){
				// getMediaPlayer() can fetch a player from the manager when the field is null.
				onDisVisable.getPlayStatus(getMediaPlayer().isPlaying());
				onDisVisable.playAnim(isCouldStartAnim);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The second test overrides the first, so the button ends up visible exactly when the lock
	 * image is not. isUnLock only decides the return value. Example: isUnLock false with lockImg
	 * GONE gives a visible button and a return of false.
	 */
	private boolean toAllowPlay(){
		if(isUnLock){
			playBtn.setVisibility(VISIBLE);
		}else{
			playBtn.setVisibility(GONE);
		}
		
		if(lockImg.getVisibility() == VISIBLE){
			playBtn.setVisibility(GONE);
		}else{
			playBtn.setVisibility(VISIBLE);
		}
		return isUnLock;
	}
	public void reset(){
		if (mediaPlayer == null) {
			mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
		}
		try {
			playBtn.setVisibility(VISIBLE);
			// The player is stopped and released, but the field still holds the released instance.
			mediaPlayer.stop();
			 mediaPlayer.release();
		} catch (Exception e) {
			Log.e("TextureVIdeoView","Exception:::"+e.toString());
		}
	}
	private void playInit(){
		try {
			// Only on the first play after a new surface or download is the player prepared from
			// the file.
			if(isFristPlay){
				isFristPlay = false;
				
				if (mediaPlayer == null) {
					mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
				} 
				resetData();
			}
			
			if(onDisVisable != null ){
				// The provide array is read as [0] photo URL, [1] nickname, [2] gift count and [3]
				// own gift count, so it needs four entries. A shorter array throws, the catch
				// handles it, and the remaining overlays stay untouched.
				if(!Utils.isEmpty(onDisVisable.getProvideInfo()[2])){
					ImageLoader.getInstance().displayImage(onDisVisable.getProvideInfo()[0], providePhotoIv,circOptions);
					provideNickNameTv.setText(onDisVisable.getProvideInfo()[1]);
					provideGiftNumTv.setText(""+onDisVisable.getProvideInfo()[2]);
					isProvide = true;
				}else{
					provideLayout.setVisibility(GONE);
					isProvide = false;
				}
				if(!Utils.isEmpty(onDisVisable.getProvideInfo()[3])){
					// The own overlay shows the current user's head image from MesUser.
					ImageLoader.getInstance().displayImage(MesUser.getInstance().getUserHead(), minePhotoIv,circOptions);
					mineGiftNumTv.setText(""+onDisVisable.getProvideInfo()[3]);
					isProvideMine = true;
				}else{
					provideMineLayout.setVisibility(GONE);
					isProvideMine = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void resetData(){
		if (videoPath != null && videoPath.length() > 0) {
			try {
				if (mediaPlayer == null) {
					mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
				}
				// prepare() is synchronous and runs on the caller's thread, which is the UI thread
				// when called from a tap. Only IOException is caught here; other exceptions reach
				// playInit's catch.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void setUrl(Activity activity ,String picUrl, String fileUrl,boolean focus){
		mActivity = activity;
		try {
			// OutOfMemoryError while displaying the snapshot is printed and ignored.
			ImageLoader.getInstance().displayImage(picUrl,
					snapshotIv, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		downLoadVideo(activity, fileUrl);
		// With focus true, the view also takes focus in touch mode.
		if(focus){
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();
		}
		
	}
	public void setUrl(Activity activity, String picUrl, String fileUrl){
		mActivity = activity;
		try {
			ImageLoader.getInstance().displayImage(picUrl,
					snapshotIv, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		downLoadVideo(activity, fileUrl);
	
	}
	public void setPicUrl(String picUrl){
		try {
			ImageLoader.getInstance().displayImage(picUrl,
					snapshotIv, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
	}
	private void goneSnapshot(){
		// The snapshot is hidden 80 ms later rather than at once.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				snapshotIv.setVisibility(View.GONE);
			}
		}, 80);
	}
	private void downLoadVideo(final Activity activity, String fileUrl){
		ZDownloadManager.getInstance(activity).download(fileUrl, new ZDownloadManager.OnDownloadCallBackListener() {
			
			@Override
			public void onSuccess(String filePath) {
				// The path is stored on the callback's thread. The UI updates are posted to the
				// activity's UI thread.
				videoPath = filePath;
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Forces the next play to prepare from the new file.
						isFristPlay = true;
						downLoadBar.setVisibility(View.GONE);
						toAllowPlay();
					}
				});
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onLoading(long arg0, long arg1, boolean arg2) {
				// arg0 is used as the maximum and arg1 as the progress, e.g. 2,000,000 and 500,000
				// give 25 %. Values above Integer.MAX_VALUE are cut short by the int casts.
				if(arg0 > 0){
					downLoadBar.setProgress((int)arg1);
					downLoadBar.setMaxProgress((int)arg0);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						downLoadBar.setVisibility(View.GONE);
						toAllowPlay();
					}
				});
			}
			
			@Override
			public void needDownload(boolean arg0) {
				// A download in progress shows the bar and hides the button; a file that needs no
				// download does the opposite.
				if(arg0){
					playBtn.setVisibility(View.GONE);
					downLoadBar.setVisibility(View.VISIBLE);
				}else{
					playBtn.setVisibility(View.VISIBLE);
					downLoadBar.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onCancelled() {
			}
		});
	}
	
	public ImageView getPlayBtn(){
		return playBtn;
	}
	//************广播******************
	/**
	 * 停止广播
	 */
	public void destroyBroadCast(){
		// Unregisters from both contexts, because the receiver may have been registered on
		// mContext in data() or on mActivity in registerReceiver. Unregistering from the wrong one
		// throws, and the catch absorbs it.
		try {
			if(mContext != null){
				mContext.unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(mActivity != null){
				mActivity.unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (mediaPlayer != null) {
				// A playing player is stopped. An idle one is dropped, so getMediaPlayer later
				// falls back to the manager.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					if(isUnLock){
						playBtn.setVisibility(VISIBLE);
					}else{
						playBtn.setVisibility(GONE);
					}
				} else {
					mediaPlayer = null;
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Removes any earlier registration from both contexts, then registers a new receiver on
	 * mActivity. mActivity must be set by setUrl first, or the last line throws.
	 */
	public void registerReceiver(){
		 IntentFilter filter = new IntentFilter("VideoControl");
		 filter.addAction("broadcast_stopvideo");
		 filter.addAction("broadcast_destroybroadcast");
		 filter.addAction("broadcast_lock");
		 if (broadcastReceiver != null) {
			 try {
				 mContext.unregisterReceiver(broadcastReceiver);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 try {
				 mActivity.unregisterReceiver(broadcastReceiver);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 broadcastReceiver = new VideoBroadcastReceiver();
		 mActivity.registerReceiver(broadcastReceiver,filter);
	}
	
	/**
	 * 视频广播
	 */
	public class VideoBroadcastReceiver extends BroadcastReceiver {
		/**
		 * "VideoControl" carries "currentIndex" and "lastIndex", both defaulting to 0. A matching
		 * current index toggles and a matching last index pauses. If both match, play2Stop runs
		 * and then pause.
		 */
		String action = "VideoControl";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(action)) {
				int currentIndex = intent.getIntExtra("currentIndex", 0);
				int lastIndex = intent.getIntExtra("lastIndex", 0);
				if (currentIndex == listViewIndex) {
					play2Stop();
				}
				if (lastIndex == listViewIndex) {
					pause();
				}
			}else if(intent != null && "broadcast_stopvideo".equals(intent.getAction())){
				pause();
			}else if(intent != null && "broadcast_destroybroadcast".equals(intent.getAction())){
				destroyBroadCast();
			}else if(intent != null && "broadcast_lock".equals(intent.getAction())){
				// Only hides the play button; isUnLock is left unchanged.
				playBtn.setVisibility(View.GONE);
			}
		}
	}
	//************广播end******************
	public void setIsAllowPlay(boolean isAllow){
		// Stores the lock state and toggles the lock image. The final check recomputes the button
		// from the lock image, with the same result as the branch above.
		this.isUnLock = isAllow;
		if(!isAllow){
			lockImg.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.GONE);
		}else{
			lockImg.setVisibility(View.GONE);
			playBtn.setVisibility(View.VISIBLE);
		}
		if(lockImg.getVisibility() == VISIBLE){
			playBtn.setVisibility(GONE);
		}else{
			playBtn.setVisibility(VISIBLE);
		}
	}
	
	public ImageView getLockImg(){
		return lockImg;
	}
	
	public MediaPlayer getMediaPlayer(){
		// Falls back to the manager's player and can still return null if the manager has none.
		if (mediaPlayer == null) {
			mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
		} 
		return mediaPlayer;
	}
	
	
	public ImageView getSnapshotIv()
	{
		return snapshotIv;
	}
	
	public void startAnim(){
		// Shows the provide overlay once per playback. It hides after animTime, and the fade-out
		// is posted after animTimeDelay; both are 1000 ms, so they fire together.
		if(isProvide && mediaPlayer != null && isCouldStartAnim){
			isCouldStartAnim = false;
			provideLayout.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					provideLayout.setVisibility(View.GONE);
				}
			}, animTime);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					provideLayout.startAnimation(getDisappear());
				}
			},  animTimeDelay);
		}
	}
	public void startMineAnim(){
		// Requires startAnim to have run and a listener to be set, and hides the overlay the same
		// way startAnim does.
		if(isProvideMine && mediaPlayer != null && !isCouldStartAnim && onDisVisable != null){
			provideMineLayout.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					provideMineLayout.setVisibility(View.GONE);
				}
			}, animTime);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					provideMineLayout.startAnimation(getDisappear());
				}
			},  animTimeDelay);
		}
	}
	public void stopMineAnim(){
		// Fades the own-gift overlay in over animTime and leaves it visible.
		if(isProvideMine && mediaPlayer != null && !isCouldStartAnim && onDisVisable != null){
			provideMineLayout.setVisibility(View.VISIBLE);
			provideMineLayout.startAnimation(getAppear());
		}
	}

	private AnimationSet getDisappear() {
		AnimationSet as = new AnimationSet(false);
		// Alpha goes from 1 to 0 over animTime, i.e. 1000 ms.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(animTime);
		as.addAnimation(aa);
		return as;
	}
	private AnimationSet getAppear() {
		AnimationSet as = new AnimationSet(false);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(animTime);
		as.addAnimation(aa);
		return as;
	}
	public interface OnDisVisable{
		/**
		 * getPlayStatus receives the player's isPlaying value, and playAnim receives
		 * isCouldStartAnim.
		 */
		String[] getProvideInfo();
		void getPlayStatus(boolean isplaying);
		void playAnim(boolean isCouldAnim);
	}
	/**
	 * Without a listener, overlays are skipped and playback starts at once.
	 */
	public void setOnDisVisable(OnDisVisable onDisVisable){
		this.onDisVisable = onDisVisable;
	}
}
