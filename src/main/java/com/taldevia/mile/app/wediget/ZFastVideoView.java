/*
 * Shows one video with a thumbnail, a play button, a lock icon, a download progress bar and two
 * gift overlays, one for another user's gift and one for the current user's. setUrl loads the
 * thumbnail with ImageLoader and downloads the file through MesDownloadManager; when it finishes
 * the path goes to the FastVideoView on the UI thread. Taps and matching VideoControl broadcasts
 * go through play2Stop, which plays only while isUnLock is true and reads gift data and reports
 * play state through the OnDisVisable callback. setUrl must run before registerReceiver, and
 * destroyBroadCast cancels any pending start, unregisters the receiver and pauses.
 */
package com.taldevia.mile.app.wediget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.manager.MesDownloadManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 视频播放（带礼物动画）
 */
public class ZFastVideoView extends RelativeLayout implements View.OnClickListener {
	
	private RelativeLayout textureLayout;							//播放布局
	private FastVideoView fastVideoView;							//视频播放/默认图
	public ImageView snapshotIv;									//视频截图
	private ImageView playBtn;										//播放暂停按钮
	private MyProgressBar downLoadBar;         						//加载动画
	private Activity mActivity;										//所在的Activity 
	private ImageView lockImg;
	/**
	 * Set again on each finished download so the next play releases the player first.
	 */
	private boolean isFristPlay = true;									// 第一次播放视频
	private String videoPath;											//本地视频地址
	private DisplayImageOptions options;
	private DisplayImageOptions circOptions;

	private OnDisVisable onDisVisable;
	private Handler mHandler;
	private View parent;

	/**
	 * Compared with the currentIndex and lastIndex extras of a VideoControl broadcast.
	 */
	private int listViewIndex = 0;//标识listView中index
	private boolean isUnLock = true;//主动解锁
	private String imageUrl;//缩略图url
	private int animTime = 1000;//礼物动画显示时间Out
	/**
	 * Together with animTime this sets the wait before a delayed start: 1000 + 1000 = 2000 ms.
	 */
	private int animTimeDelay = 1000;//礼物动画显示时间
	private VideoBroadcastReceiver broadcastReceiver;//接收广播
	private View provideLayout;//提供礼物布局（其他）
	private ImageView providePhotoIv;//影响头像（其他）
	private TextView provideNickNameTv, provideGiftNumTv;//显示昵称或礼物数目（其他）
	private View provideMineLayout;//礼物布局（我）
	private ImageView minePhotoIv;//影响头像（我）
	private TextView mineGiftNumTv;//显示礼物数目（我）

	private final int PLAY = 1;
	private final int PAUSE = 2;
	private final int INIT = 3;
	/**
	 * INIT before the first play and after completion, PLAY once started, PAUSE after a pause from
	 * play2Stop.
	 */
	private int nowStatus = INIT;//播放状态

	private boolean isProvide = false;//其他礼物
	private boolean isProvideMine = false;//我的

	/**
	 * Cleared by startAnim and set again on completion; startMineAnim and stopMineAnim act only
	 * while it is false.
	 */
	private boolean isCouldStartAnim = true;//是否允许显示动画
	/**
	 * False while a delayed start is pending, so taps are ignored until the video starts or the
	 * start is cancelled.
	 */
	private boolean isCouldClick = true;
	private boolean toInitMedia = false;//由按钮控制播放（供list使用）
	private Runnable delayedStart;//延时播放
	
	public ZFastVideoView(Context context) {
		super(context);
		// init must come first because listener attaches callbacks to the views it finds.
		init(context);
		data(context);
		listener();
	}
	
	public ZFastVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		data(context);
		listener();
	}

	public ZFastVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		data(context);
		listener();
	}

	public void setListViewIndex(int position) {
		this.listViewIndex = position;
	}

	/**
	 * 视图初始化
	 */
	private void init(Context context){
		mHandler = new Handler();
		// Inflated without a parent, so the root's layout attributes are dropped and addView below
		// gives it default params.
		parent = LayoutInflater.from(context).inflate(R.layout.view_fastvideo, null); 
		
		textureLayout = (RelativeLayout) parent.findViewById(R.id.textureLayout);//容器
		fastVideoView = (FastVideoView) parent.findViewById(R.id.fastVideoView);//视频播放
		snapshotIv = (ImageView) parent.findViewById(R.id.snapshotIv);			//视频截图
		playBtn = (ImageView) parent.findViewById(R.id.playBtn);//播放暂停按钮
		downLoadBar = (MyProgressBar) parent.findViewById(R.id.downLoadBar);//加载进度条
		lockImg = (ImageView) parent.findViewById(R.id.action_vedio_lock_image);

		//其他礼物
		provideLayout = parent.findViewById(R.id.provideLayout);
		providePhotoIv = (ImageView) parent.findViewById(R.id.providePhotoIv);
		provideNickNameTv = (TextView) parent.findViewById(R.id.provideNickNameTv);
		provideGiftNumTv = (TextView) parent.findViewById(R.id.provideGiftNumTv);

		//自己礼物
		provideMineLayout = parent.findViewById(R.id.provideMineLayout);
		minePhotoIv = (ImageView) parent.findViewById(R.id.minePhotoIv);
		mineGiftNumTv = (TextView) parent.findViewById(R.id.mineGiftNumTv);

		//视频播放的s比例
		RelativeLayout.LayoutParams pm = (LayoutParams) fastVideoView.getLayoutParams();
		// Width and height both take the screen width, so the video area is square.
		pm.width = Utils.getScreenWidth(context);
		pm.height = Utils.getScreenWidth(context);
		fastVideoView.setLayoutParams(pm);

		addView(parent);
	}
	
	/**
	 * 数据初始化
	 */
	private void data(Context context){
		// 63 dp converted to pixels, used as the corner radius for the rounded avatars.
		int round = Utils.convertDipOrPx(context, 63);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_640)          //设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_640_640)  	//设置图片Uri为空或是错误的时候显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565)        				//设置图片的解码类型
				.resetViewBeforeLoading(true)                       //设置图片在下载前是否重置，复位
				.cacheOnDisk(true) 									//使用SD卡缓存
				.cacheInMemory(false) 								//不使用内存缓存
				.displayer(new FadeInBitmapDisplayer(300))         	//使图片显示时候的渐现
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片以如何的编码方式显示
				.build();                                        	//创建配置过得DisplayImageOption对象

		circOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)          //设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_head_200_200)  	//设置图片Uri为空或是错误的时候显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565)        				//设置图片的解码类型
				.resetViewBeforeLoading(true)                       //设置图片在下载前是否重置，复位
				.cacheOnDisk(true) 									//使用SD卡缓存
				.cacheInMemory(false) 								//不使用内存缓存
				.displayer(new RoundedBitmapDisplayer(round)) 		//设置成圆角图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片以如何的编码方式显示
				.build();                                        	//创建配置过得DisplayImageOption对象
	}
	
	/**
	 * 事件监听初始化
	 */
	private void listener(){
		fastVideoView.setOnMediaPlayerErrorListener(new FastVideoView.OnMediaPlayerErrorListener() {
			@Override
			public boolean onError(MediaPlayer mMediaPlayer,
					int framework_err, int impl_err) {
				// A playback error only brings back the play button; status and gift flags are
				// left as they were.
				playBtn.setVisibility(View.VISIBLE);
				return false;
			}
		});

		fastVideoView.setOnMediaPlayerCompletionListener(new FastVideoView.OnMediaPlayerCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Completion resets the flag and status to INIT, so the next play shows the other
				// user's gift again before starting.
				isCouldStartAnim = true;
				toAllowPlay();
				if(onDisVisable != null){
					onDisVisable.getPlayStatus(mediaPlayer.isPlaying());
				}
				//显示默认视频图
				snapshotIv.setVisibility(View.VISIBLE);
				nowStatus = INIT;//播放完毕
				provideMineLayout.setVisibility(View.GONE);//隐藏小动画
			}
		});
		
		fastVideoView.setOnClickListener(this);
		playBtn.setOnClickListener(this);
	}
	
	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		if(isCouldClick) {
			play2Stop();
		}
	}

	/**
	 * 播放或暂停切换
	 */
	private void play2Stop(){
		try{
			// toAllowPlay also refreshes the play button; nothing happens while locked.
			if(toAllowPlay()){
				//播放初始化
				playInit();
				// The thumbnail is hidden 80 ms later and other media are told to stop by
				// broadcast; a null mActivity throws there and is caught below.
				goneSnapshot();
				//停止正在播放的多媒体
				mActivity.sendBroadcast(new Intent("broadcast_stopvoice"));
				//播放/暂停
				if(toAllowPlay()){
					// Not playing: start now or after the gift animation; playing: pause.
					if(fastVideoView != null && !fastVideoView.isPlaying()) {
						playBtn.setVisibility(View.GONE);
						//初始状态且有他人礼物时，先显示礼物再延时播放
						if(onDisVisable!=null &&
								!Utils.isEmpty(onDisVisable.getProvideInfo()[2]) &&
								nowStatus == INIT) {
							// With the default times the video starts 2000 ms later, and clicks
							// stay off until then.
							isCouldClick = false;
							delayedStart = new Runnable() {
								@Override
								public void run() {
									isCouldClick = true;
									fastVideoView.start();
									nowStatus = PLAY;
								}
							};
							mHandler.postDelayed(delayedStart, animTimeDelay + animTime);
						}else{
							fastVideoView.start();
							nowStatus = PLAY;
						}
						// Shows the own-gift overlay only while isCouldStartAnim is false.
						startMineAnim();//开启我的礼物
					}else{
						playBtn.setVisibility(View.VISIBLE);
						fastVideoView.pause();
						nowStatus = PAUSE;
						// On pause the own-gift overlay is made visible and faded back in.
						stopMineAnim();//停止我的礼物
					}
					
					//处理礼物布局
					if(onDisVisable != null){
						// The host gets the current play state and whether the other user's gift
						// may still animate.
						onDisVisable.getPlayStatus(fastVideoView.isPlaying());
						onDisVisable.playAnim(isCouldStartAnim);
					}
				}
			}
		}catch(Exception e){
			// Any exception, such as a null mActivity or a short gift array, ends the toggle and
			// is only logged.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 暂停
	 */
	public void pause(){
		try{
			// Pausing a playing video shows the own-gift overlay animation.
			if(fastVideoView != null && fastVideoView.isPlaying()){
				startMineAnim();
			}
			
			// Pauses only when a downloaded file path is set and the player is playing.
			if(videoPath != null && videoPath.length() > 0 
					&& fastVideoView != null && fastVideoView.isPlaying()) {
				fastVideoView.pause();
			}
			toAllowPlay();
			
			if(onDisVisable != null){
				// Calls back even when nothing was paused, so the host gets the current state.
				onDisVisable.getPlayStatus(fastVideoView.isPlaying());
				onDisVisable.playAnim(isCouldStartAnim);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消延时播放
	 */
	private void cancelDelayedStart(){
		// No-op when no start is pending; otherwise drops it and re-enables clicks.
		if(delayedStart != null){
			mHandler.removeCallbacks(delayedStart);
			delayedStart = null;
			isCouldClick = true;
		}
	}

	/**
	 * 是否允许播放
	 */
	private boolean toAllowPlay(){
		// The lockImg check overrides the isUnLock branch, so the button ends visible exactly when
		// lockImg is not; only the return value follows isUnLock.
		if(isUnLock){
			playBtn.setVisibility(View.VISIBLE);
		}else{
			playBtn.setVisibility(View.GONE);
		}
		
		if(lockImg.getVisibility() == View.VISIBLE){
			playBtn.setVisibility(View.GONE);
		}else{
			playBtn.setVisibility(View.VISIBLE);
		}
		return isUnLock;
	}
	
	/**
	 * 初始化播放状态
	 */
	private void playInit(){
		try{
			// Calls release(true) once after each new download, before that file is first played.
			if(isFristPlay){
				isFristPlay = false;
				fastVideoView.release(true);
			}

			// getProvideInfo needs at least four entries: 0 the other user's avatar URL, 1 their
			// nickname, 2 their gift count, 3 the current user's gift count; a shorter array
			// throws and is caught, leaving flags not yet reached unchanged.
			if(onDisVisable != null) {
				//不为空时，添加其他头像以及礼物信息
				if(!Utils.isEmpty(onDisVisable.getProvideInfo()[2])) {
					ImageLoader.getInstance().displayImage(onDisVisable.getProvideInfo()[0], providePhotoIv, circOptions);
					provideNickNameTv.setText(onDisVisable.getProvideInfo()[1]);
					provideGiftNumTv.setText("" + onDisVisable.getProvideInfo()[2]);
					// provideLayout is not shown here; startAnim makes it visible.
					isProvide = true;
				}else{
					provideLayout.setVisibility(View.GONE);
					isProvide = false;
				}
				if(!Utils.isEmpty(onDisVisable.getProvideInfo()[3])) {
					// The own avatar comes from MesUser, not from the callback.
					ImageLoader.getInstance().displayImage(MesUser.getInstance().getUserHead(), minePhotoIv, circOptions);
					mineGiftNumTv.setText("" + onDisVisable.getProvideInfo()[3]);
					isProvideMine = true;
				}else{
					provideMineLayout.setVisibility(View.GONE);
					isProvideMine = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 设置播放路径
	 */
	public void setUrl(Activity activity,String imageUrl, String fileUrl, boolean isFocus){
		this.mActivity = activity;
		try{
			// An OutOfMemoryError while loading the thumbnail is caught so the download below
			// still starts.
			ImageLoader.getInstance().displayImage(imageUrl, snapshotIv, options);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		downLoadVideo(activity,fileUrl);
		
		if(isFocus){
			this.setFocusable(true); 
			this.setFocusableInTouchMode(true);      
			this.requestFocus(); 
		}
	}

	//只设置url
	public void setUrl(Activity activity,String imageUrl, String fileUrl){
		// Same as the four-argument version, without requesting focus.
		this.mActivity = activity;
		try{
			ImageLoader.getInstance().displayImage(imageUrl, snapshotIv, options);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		downLoadVideo(activity,fileUrl);

	}

	//只设置图片链接
	public void setPicUrl(String imageUrl){
		try{
			ImageLoader.getInstance().displayImage(imageUrl, snapshotIv, options);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
	}

	//延时隐藏视频截图
	private void goneSnapshot(){
		// Hides the thumbnail 80 ms after play is requested, on the view's Handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				snapshotIv.setVisibility(View.GONE);
			}
		}, 80);
	}

	/**
	 * 下载视频
	 */
	private void downLoadVideo(final Activity activity, String fileUrl){
		// Passed to downFile as the type of the downloaded file.
		String type = ".mp4";
		MesDownloadManager.getInstance().downFile(activity, fileUrl, new MesDownloadManager.DownLoadListener() {  
               
                @Override  
                public void onStart() {  
					// During download the play button is hidden and the progress bar shown.
					playBtn.setVisibility(View.GONE);
					downLoadBar.setVisibility(View.VISIBLE);
                }  
                
                @Override  
                public void onFinish(final String filePath) {
                	//并设置播放
                	videoPath = filePath;
                	// The path is stored at once, but the view changes run on the activity's UI
                	// thread.
                	activity.runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							// Marks the new file so the next play2Stop calls release(true) before
							// playing it.
							isFristPlay = true;
							downLoadBar.setVisibility(View.GONE);
							toAllowPlay();
							fastVideoView.setVideoDecriptor(filePath);
						}
					});
                }  

                @Override  
                public void onProgress(float pro) {  
                    // Fractional progress is truncated, e.g. 42.9 shows as 42.
                    downLoadBar.setProgress((int) pro);
                }  
        }, type);  
	}

	public ImageView getPlayBtn(){
		return playBtn;
	}

	/**
	 * 清除前一帧带来的影响和Broadcast
	 */
	public void destroyBroadCast() {
		// Drops a pending delayed start first so it cannot start the video after teardown.
		cancelDelayedStart();
		try {
			// Unregistering a receiver that was never registered throws; the catch lets the pause
			// below still run.
			if(mActivity != null)
				mActivity.unregisterReceiver(broadcastReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			// Only IllegalStateException from the player is caught here.
			if (fastVideoView.isPlaying()){
				fastVideoView.pause();
				if(isUnLock){
					playBtn.setVisibility(View.VISIBLE);
				}else{
					playBtn.setVisibility(View.GONE);
				}
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void setIsAllowPlay(boolean isAllowPlay) {
		isUnLock = isAllowPlay;
		// Sets the lock icon from the flag; the final button visibility then follows the lock
		// icon, as in toAllowPlay.
		if(!isAllowPlay){
			lockImg.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.GONE);
		}else{
			lockImg.setVisibility(View.GONE);
			playBtn.setVisibility(View.VISIBLE);
		}
		
		if(lockImg.getVisibility() == View.VISIBLE){
			playBtn.setVisibility(View.GONE);
		}else{
			playBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开始显示礼物动画
	 */
	public void startAnim(){
		//是否存在提供者和是否允许显示动画
		if(isProvide && isCouldStartAnim) {
			// Runs once per play cycle, since only completion sets the flag again. The layout is
			// shown, a fade lasting animTime starts after animTimeDelay, and it is hidden after
			// animTime; with both at 1000 ms these fall due together.
			isCouldStartAnim = false;
			//开始显示
			provideLayout.setVisibility(View.VISIBLE);
			//执行动画
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					provideLayout.setVisibility(View.GONE);
				}
			}, animTime);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					provideLayout.startAnimation(getDisappear());
				}
			}, animTimeDelay);
		}
	}

	/**
	 * 显示我的礼物动画
	 */
	public void startMineAnim(){
		//是否存在提供者和是否允许显示动画
		if(isProvideMine && !isCouldStartAnim && onDisVisable!=null) {
			//开始显示
			provideMineLayout.setVisibility(View.VISIBLE);
			//执行动画
			mHandler.postDelayed(new Runnable() {
				// Same timing as startAnim, for the current user's overlay; unlike startAnim it
				// leaves isCouldStartAnim unchanged.
				@Override
				public void run() {
					provideMineLayout.setVisibility(View.GONE);
				}
			}, animTime);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					provideMineLayout.startAnimation(getDisappear());
				}
			}, animTimeDelay);
		}
	}

	/**
	 * 显示我的礼物动画
	 */
	public void stopMineAnim(){
		//是否存在提供者和是否允许显示动画
		if(isProvideMine && !isCouldStartAnim && onDisVisable!=null) {
			//开始显示
			provideMineLayout.setVisibility(View.VISIBLE);
			//执行动画
			provideMineLayout.startAnimation(getAppear());
		}
	}

	/**
	 * 礼物显示动画到消失
	 */
	private AnimationSet getDisappear(){
		// A new set per call, fading from opaque to transparent over animTime.
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * 礼物消失动画到显示
	 */
	private AnimationSet getAppear(){
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	
	/**
	 * 动画回调接口
	 */
	public interface OnDisVisable{
		/**
		 * Receives the current playing state after each toggle, pause or completion.
		 */
		public void getPlayStatus(boolean state);
		public void playAnim(boolean isCouldStartAnim);//播放动画
		public String[] getProvideInfo();//获取信息
	}
	
	public void setOnDisVisable(OnDisVisable onDisVisable) {
		this.onDisVisable = onDisVisable;
	}

	public ImageView getLockImg() {
		return lockImg;
	}

	public ImageView getSnapshotIv() {
		return snapshotIv;
	}

	/**
	 * 绑定广播
	 */
	public void registerReceiver() {
		// mActivity must already be set by setUrl. Each call creates a new receiver, and
		// destroyBroadCast unregisters only the latest one.
		IntentFilter intentFilter = new IntentFilter("VideoControl");//视频控制
		intentFilter.addAction("broadcast_stopvideo");//停止单个视频播放
		intentFilter.addAction("broadcast_destroybroadcast");//注销广播
		intentFilter.addAction("broadcast_lock");//锁定
		broadcastReceiver = new VideoBroadcastReceiver();
		mActivity.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 广播接收
	 */
	public class VideoBroadcastReceiver extends BroadcastReceiver {
		String VideoControl = "VideoControl";
		@Override
		public void onReceive(Context context, Intent intent) {
			// For VideoControl both checks can match: with listViewIndex 0 and no extras, both
			// indexes default to 0, so the item toggles and then pause() runs.
			if (intent!=null&&intent.getAction().equals(VideoControl)) {
				int index = intent.getIntExtra("currentIndex", 0);//当前播放的index
				int lastIndex = intent.getIntExtra("lastIndex", 0);//之前播放的index
				if(index == listViewIndex) {
					play2Stop();
				}
				if(lastIndex == listViewIndex) {
					pause();
				}
			}else if(intent!=null && "broadcast_stopvideo".equals(intent.getAction())){
				// Cancels a pending delayed start before pausing, so the video does not start
				// afterwards.
				cancelDelayedStart();
				pause();
			}else if(intent!=null && "broadcast_destroybroadcast".equals(intent.getAction())){
				destroyBroadCast();
			}else if(intent!=null && "broadcast_lock".equals(intent.getAction())){
				// Only hides the button; isUnLock and the lock icon are left as they are.
				playBtn.setVisibility(GONE);
			}
		}
	}
}
