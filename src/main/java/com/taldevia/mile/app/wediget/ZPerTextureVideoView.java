/*
 * Builds a video cell from a square TextureView, a cover snapshot, a play button, a lock image, a
 * download progress bar and two gift overlays. A host calls setUrl, which loads the cover and
 * either downloads the video through ZDownloadManager or takes a local mp4 path as videoPath. Taps
 * then go through play2Stop, which either starts the video through VideoMediaPlayerManager or
 * pauses it and rewinds to the start. Click, completion, error, stop and download callbacks all
 * read and write the shared flags nowStatus, isCouldClick, isUnLock, isCouldStartAnim and
 * isFristPlay. Hosts learn what happens through the OnDisVisable, OnAuto, OnDownloading and
 * OnDownloadSuccess callbacks.
 */
package com.taldevia.mile.app.wediget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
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
import com.taldevia.mile.app.manager.VoiceMediaPlayerManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.DbDaos;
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
 * The same click listener is set on the play button, the texture and the snapshot, so a tap on any
 * of them toggles playback.
 */
public class ZPerTextureVideoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Root of the inflated view_texture_view layout; init looks up every child view from it and
     * then adds it to this layout.
     */
    private View parent;
    private RelativeLayout textureLayout;
    private TextureView textureView;
    public ImageView snapshotIv;
    /**
     * onLoading sets its progress to the bytes downloaded so far and its maximum to the total.
     */
    private MyProgressBar downLoadBar;
    private ImageView lockImg;
    /**
     * Only the six-argument setUrl assigns this, and onClick ignores taps while it is null.
     */
    private Activity mActivity;
    private Context mContext;
    private Handler mHandler;
    private DisplayImageOptions options, circOptions;
    private String imagePath;

    /**
     * Created in data(); several methods fetch a player from
     * VideoMediaPlayerManager.getMediaPlayer() whenever this field is null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Local file of the video, set by a successful download or by a local path passed to setUrl;
     * release() prepares the player only when this is non-empty.
     */
    private String videoPath;
    private ImageView playBtn;//play button
    private String videoRealUrl;

    /**
     * True means the next playInit must load and prepare videoPath again through release(); each
     * new video source sets it back to true.
     */
    private boolean isFristPlay = true;

    private View provideLayout;
    private ImageView providePhotoIv;
    private TextView provideNickNameTv;
    private TextView provideGiftNumTv;

    private View provideMineLayout;
    private ImageView minePhotoIv;
    private TextView mineGiftNumTv;

    /**
     * Host callbacks, all optional; every call site checks for null first.
     */
    private OnDisVisable onDisVisable;
    private OnAuto onAuto;
    private OnDownloading onDownloading;
    private OnDownloadSuccess onDownloadSuccess;
    private int listViewIndex = 0;
    /**
     * Key used both for VideoMediaPlayerManager.getInstance and for registering the stop callback
     * in setToStopPlayingListener.
     */
    private String videoViewTag;

    /**
     * When false, the lock image is shown, the play button is hidden, and toAllowPlay makes play
     * and play2Stop return early.
     */
    private boolean isUnLock = true;//is can play

    /**
     * With both at 1000 ms, a delayed start waits animTimeDelay + animTime = 2000 ms, which gives
     * the gift overlay time to finish.
     */
    private int animTime = 1000;
    private int animTimeDelay = 1000;

    /**
     * nowStatus moves from INIT to PLAY when a start is issued. It moves to PAUSE only in pause();
     * completion, error, stop and the external stop callback all send it back to INIT.
     */
    private final int PLAY = 1;
    private final int PAUSE = 2;
    private final int INIT = 3;
    private int nowStatus = INIT;

    private boolean isProvide = false;
    private boolean isProvideMine = false;
    /**
     * True lets startAnim show the provider overlay once; startAnim clears it, and completion,
     * stop, a pausing click or an external stop set it again. startMineAnim runs only while it is
     * false.
     */
    private boolean isCouldStartAnim = true;
    /**
     * Gate for taps and callPlayBtnClick. Downloads, local-path checks and the delayed-start
     * window switch it on and off.
     */
    private boolean isCouldClick = false;
    private boolean isVisablePlayBtn = true;
    private boolean autoPlay = false;//play automatically once the video is ready
    private boolean isDownloading = false;//be downloading yes or no
    private boolean isVideoPostDelayed = false;//video is delayed start
    /**
     * Read and then cleared by the delayed-start runnable; when it is true at that moment, the
     * pending start is skipped.
     */
    private boolean isTabPage = false;

    /**
     * Every constructor runs init, data and listener in this order, because listener needs the
     * views from init and the player from data.
     */
    public ZPerTextureVideoView(Context context) {
        super(context);
        init(context);
        data();
        listener();
    }

    public ZPerTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        data();
        listener();
    }

    public ZPerTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        data();
        listener();
    }

    /**
     * Call this while a delayed start is pending to cancel it; the next delayed-start runnable
     * clears the flag whether or not it started playback.
     */
    public void setIsTabPage(){
        isTabPage = true;
    }

    public void setUnTabPage(){
        isTabPage = false;
    }

    public void setListViewIndex(int index){
        listViewIndex = index;
    }

    /**
     * Sizes the texture view as a square of screen width, so a 1080-px-wide screen gives
     * 1080x1080.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void init(Context c) {
        mContext = c;
        mHandler = new Handler();
        parent = LayoutInflater.from(c).inflate(R.layout.view_texture_view, null);
        textureLayout = (RelativeLayout)parent.findViewById(R.id.textureLayout);
        textureView = (TextureView) parent.findViewById(R.id.textureView);
        snapshotIv = (ImageView) parent.findViewById(R.id.snapshotIv);
        playBtn = (ImageView) parent.findViewById(R.id.playBtn);
        downLoadBar = (MyProgressBar) parent.findViewById(R.id.downLoadBar);
        lockImg = (ImageView)parent.findViewById(R.id.action_vedio_lock_image);

        provideLayout = parent.findViewById(R.id.provideLayout);
        providePhotoIv = (ImageView)parent.findViewById(R.id.providePhotoIv);
        provideNickNameTv = (TextView)parent.findViewById(R.id.provideNickNameTv);
        provideGiftNumTv = (TextView)parent.findViewById(R.id.provideGiftNumTv);

        provideMineLayout = parent.findViewById(R.id.provideMineLayout);
        minePhotoIv = (ImageView)parent.findViewById(R.id.minePhotoIv);
        mineGiftNumTv = (TextView)parent.findViewById(R.id.mineGiftNumTv);

        // The cast assumes the texture view's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        params.width = Utils.getScreenWidth(c);
        params.height = Utils.getScreenWidth(c);
        textureView.setLayoutParams(params);

        addView(parent);
    }

    /**
     * The player is created here, so mediaPlayer is non-null from construction on. options draws
     * the cover with a 300 ms fade, and circOptions draws avatars with rounded corners; both use
     * disk cache only.
     */
    private void data() {
        mediaPlayer = new MediaPlayer();

        // Corner radius for avatars: 63 dp converted to pixels for this device.
        int round = Utils.convertDipOrPx(mContext, 63);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_640)
                .showImageForEmptyUri(R.drawable.loading_640_640)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .displayer(new FadeInBitmapDisplayer(300))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
                
        circOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.loading_head_200_200)
        .showImageForEmptyUri(R.drawable.loading_head_200_200)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .cacheInMemory(false)
        .displayer(new RoundedBitmapDisplayer(round))
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .build();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void listener() {
        try {
            playBtn.setOnClickListener(this);
            textureView.setOnClickListener(this);
            snapshotIv.setOnClickListener(this);

            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//STREAM_MUSIC,STREAM_VOICE_CALL
                        mediaPlayer.setSurface(new Surface(surface));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });

            // Reloads and prepares the source, brings back the cover and play button, and returns
            // to INIT. Returning false also makes MediaPlayer invoke the completion listener
            // below.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    visablePlayBtn();
                    snapshotIv.setVisibility(VISIBLE);
                    nowStatus = INIT;
                    provideMineLayout.setVisibility(GONE);
                    if (onAuto != null){
                        onAuto.autoPause();
                    }
                    return false;
                }
            });

            // Rewinds to 0 so the next start plays from the beginning, re-arms the provider
            // overlay, reports the stopped state to the host, and returns to INIT.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    isCouldStartAnim = true;
                    toAllowPlay();
                    if (onDisVisable!=null){
                        onDisVisable.getPlayStatus(mp.isPlaying());
                    }
                    snapshotIv.setVisibility(VISIBLE);
                    nowStatus = INIT;
                    provideMineLayout.setVisibility(GONE);
                    if (onAuto != null){
                        onAuto.autoPause();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (mActivity == null || mContext == null){
            return;
        }
        if(!isCouldClick) {
            return;
        }
        play2Stop();
    }

    /**
     * Lets the host toggle playback; it needs only isCouldClick, not mActivity.
     */
    public void callPlayBtnClick(){
        if(!isCouldClick) {
            return;
        }
        play2Stop();
    }

    public void setCouldClick(boolean isCould){
        isCouldClick = isCould;
    }

    /**
     * The button shows only when the host allowed it and autoplay is off; for example
     * isVisablePlayBtn true with autoPlay true gives GONE.
     */
    private void visablePlayBtn(){
        if (isVisablePlayBtn && !autoPlay){
            playBtn.setVisibility(VISIBLE);
        }else{
            playBtn.setVisibility(GONE);
        }
    }

    /**
     * Autoplay path. Unlike play2Stop, it hides the cover before any delay, sends the
     * "broadcast_stopvoice" broadcast, never pauses, and always reports status to the host.
     */
    private void play() {
        if(!toAllowPlay()) {
            return;
        }
        playInit();
        snapshotIv.setVisibility(GONE);

        Utils.sendBroadcast(mContext, "broadcast_stopvoice");

        if (!mediaPlayer.isPlaying()) {

            // If getProvideInfo()[2] is non-empty and playback starts from INIT, the start is
            // postponed 2000 ms with clicks disabled. Resuming from PAUSE starts at once.
            if(onDisVisable != null && !Utils.isEmpty(onDisVisable.getProvideInfo()[2])  && nowStatus == INIT){
                isCouldClick = false;
                isVideoPostDelayed = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //在延迟期间视频切换了，则不需要进行播放
                        if (!isTabPage) {
                            isVideoPostDelayed = false;
                            isCouldClick = true;
                            VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).start();
                            nowStatus = PLAY;
                        }
                        isTabPage = false;
                    }
                }, animTimeDelay+animTime);
            }else{
                VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).start();
                nowStatus = PLAY;
            }

            playBtn.setVisibility(GONE);
            // startMineAnim acts only while isCouldStartAnim is false, meaning startAnim has run
            // since the flag was last re-armed.
            startMineAnim();
        }
        // isPlaying() on the player is read right away, so during a delayed start the host is told
        // false.
        if (onDisVisable!=null){
            onDisVisable.getPlayStatus(mediaPlayer.isPlaying());
            onDisVisable.playAnim(isCouldStartAnim);
        }
    }

    //点击播放按钮事件
    private void play2Stop() {
        try {
            if (!toAllowPlay()) {
                return;
            }
            // On the first play after a new source this loads and prepares the video, and on every
            // call it refreshes the overlay contents.
            playInit();
            if (!toAllowPlay()) {
                return;
            }
            // Voice playback from the voice manager is paused before the video starts.
            VoiceMediaPlayerManager.getInstance().pauseAllVoice();
            if (!mediaPlayer.isPlaying()) {

                if(onDisVisable != null && !Utils.isEmpty(onDisVisable.getProvideInfo()[2])  && nowStatus == INIT){
                    isCouldClick = false;
                    isVideoPostDelayed = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //在延迟期间视频切换了，则不需要进行播放
                            if (!isTabPage) {
                                isVideoPostDelayed = false;
                                isCouldClick = true;
                                snapshotIv.setVisibility(GONE);
                                VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).start();
                                nowStatus = PLAY;
                            }
                            isTabPage = false;
                        }
                    }, animTimeDelay+animTime);
                }else{
                    snapshotIv.setVisibility(GONE);
                    VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).start();
                    nowStatus = PLAY;
                }

                playBtn.setVisibility(GONE);
                startMineAnim();
                if (onDisVisable!=null){
                    onDisVisable.getPlayStatus(mediaPlayer.isPlaying());
                    onDisVisable.playAnim(isCouldStartAnim);
                }
            } else {
                // Stopping here pauses and seeks to the start, so the state becomes INIT rather
                // than PAUSE, and the next start may again wait for the overlay.
                snapshotIv.setVisibility(VISIBLE);
                VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).pause();
                VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).seekToStart();
                isCouldStartAnim = true;
                toAllowPlay();
                if (onDisVisable!=null){
                    onDisVisable.getPlayStatus(mediaPlayer.isPlaying());
                }
                nowStatus = INIT;
                provideMineLayout.setVisibility(GONE);
                if (onAuto != null){
                    onAuto.autoPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the tag and registers a callback with the manager under it. When the manager asks
     * this tag to stop, the UI returns to INIT, unless a download is running.
     */
    public void setToStopPlayingListener(String viewTag){
        this.videoViewTag = viewTag;
        VideoMediaPlayerManager.getInstance().addToStopPlayListener(viewTag, new VideoMediaPlayerManager.ToStopPlayListener() {
            @Override
            public void stopPlaying() {
                if (!isDownloading){
                    isCouldStartAnim = true;
                    isCouldClick = true;
                    toAllowPlay();
                    if (onDisVisable!=null){
                        onDisVisable.getPlayStatus(mediaPlayer.isPlaying());
                    }
                    snapshotIv.setVisibility(VISIBLE);
                    nowStatus = INIT;
                    provideMineLayout.setVisibility(GONE);
                    if (onAuto != null){
                        onAuto.autoPause();
                    }
                }
            }
        });
    }

    /**
     * True from the moment a delayed start is scheduled until a runnable runs with isTabPage
     * false; a cancelled start leaves it true.
     */
    public boolean getIsVideoPostDelay(){
        return isVideoPostDelayed;
    }

    //stop
    public void stop() {
        isCouldStartAnim = true;
        isCouldClick = true;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                startMineAnim();
            }
            if (videoPath != null && videoPath.length() > 0) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).pause();
                    VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).seekToStart();

                    nowStatus = INIT;
                }
            }
            toAllowPlay();
            if (onDisVisable!=null){
                onDisVisable.getPlayStatus(getMediaPlayer().isPlaying());
            }
            snapshotIv.setVisibility(View.VISIBLE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //pause
    public void pause() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                startMineAnim();
            }
            if (videoPath != null && videoPath.length() > 0) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    VideoMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).pause();
                    nowStatus = PAUSE;
                }
            }
            toAllowPlay();
            if (onDisVisable!=null){
                onDisVisable.getPlayStatus(getMediaPlayer().isPlaying());
                onDisVisable.playAnim(isCouldStartAnim);
            }
            snapshotIv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads nowStatus, not the player; during a delayed start this stays at the old status until
     * the runnable sets PLAY.
     */
    public boolean isPlaying() {
        return nowStatus == PLAY;
    }

    /**
     * Refreshes the play button and returns isUnLock. The lock image's visibility decides the
     * final state: with isUnLock true and the lock visible, the button ends up GONE and the method
     * returns true.
     */
    private boolean toAllowPlay() {
        if (isUnLock){
            visablePlayBtn();
        }else{
            playBtn.setVisibility(GONE);
        }
        if (lockImg.getVisibility() == VISIBLE){
            playBtn.setVisibility(GONE);
        }else{
            visablePlayBtn();
        }
    	return isUnLock;
    }

    /**
     * Stops and releases the current player; any exception is logged instead of thrown.
     */
    public void reset() {
        if (mediaPlayer == null){
            mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
        }
        try{
            visablePlayBtn();
            mediaPlayer.stop();
            mediaPlayer.release();
        }catch (Exception e){
            Log.e("TextureVIdeoView","Exception:::"+e.toString());
        }
    }

    /**
     * After a new source, the first call prepares it through release(). The overlays use
     * getProvideInfo(): [0] avatar URL, [1] nickname, [2] provider gift count, [3] own gift count.
     * An empty [2] hides the provider overlay and an empty [3] hides the own overlay.
     */
    private void playInit() {

        try {
            // 1 step
            if (isFristPlay) {
                isFristPlay = false;
                if (mediaPlayer == null) {
                    mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
                }
                release();
            }

            if (onDisVisable != null) {
                if (!Utils.isEmpty(onDisVisable.getProvideInfo()[2]) ) {
                    ImageLoader.getInstance().displayImage(onDisVisable.getProvideInfo()[0], providePhotoIv, circOptions);
                    provideNickNameTv.setText(onDisVisable.getProvideInfo()[1]);
                    provideGiftNumTv.setText("" + onDisVisable.getProvideInfo()[2]);
                    isProvide = true;
                } else {
                    provideLayout.setVisibility(GONE);
                    isProvide = false;
                }
                if (!Utils.isEmpty(onDisVisable.getProvideInfo()[3])){
                    ImageLoader.getInstance().displayImage(MesUser.getInstance().getUserHead(), minePhotoIv, circOptions);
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

    // 2 step
    private void release() {
        if (videoPath != null && videoPath.length() > 0) {

            try {

                if (mediaPlayer == null) {
                    mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
                }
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


    /**
     * Loads the cover and downloads the video; this overload does not set mActivity, autoplay or
     * the play-button flag.
     */
    public void setUrl(final Activity activity, String picPath, String fileUrl , boolean isGetFocus) {//with photo
        downloadPic(picPath);
        downLoadVideo(activity, fileUrl);
        if (isGetFocus){
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    /**
     * True once a local video path is known, whether it came from a download or from setUrl.
     */
    public boolean isInitData(){
    	return !Utils.isEmpty(videoPath);
    }

    public void setVideoRealUrl(String downloadUrl){
        videoRealUrl = downloadUrl;
    }

    /**
     * Records the host's flags, loads the cover and requests focus if asked. An empty URL stops
     * there. Otherwise the URL is either downloaded or checked as a local mp4 file: an existing
     * "/a/v.mp4" enables clicks and may autoplay, while "/a/v.tmp" has its database entry deleted
     * and is downloaded again.
     */
    public void setUrl(final Activity activity, String picPath, final String fileUrl , boolean isGetFocus, boolean isVisablePlayBtn, boolean isAutoPlay) {//with photo
        mActivity = activity;
        this.isVisablePlayBtn = isVisablePlayBtn;
        this.autoPlay = isAutoPlay;

        downloadPic(picPath);
        if (isGetFocus){
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
        if (Utils.isEmpty(fileUrl)){
            return;
        }

        if (fileUrl.substring(0, 7).equals("http://") ){
            downLoadVideo(activity,fileUrl);
        }else{
            videoPath = fileUrl;
            if(TextUtils.isEmpty(videoPath)) {
                isCouldClick = false;
                downLoadBar.setVisibility(GONE);
            }else{
                // Splits on a literal dot, so the extension is whatever follows the last dot.
                String[] sp = videoPath.split("\\.");
                if(sp.length != 0 && sp[sp.length-1].equals("mp4")) {
                    File file = new File(videoPath);
                    if(!file.isFile()) {
                        isCouldClick = false;
                        downLoadBar.setVisibility(GONE);
                    }else {
                        isCouldClick = true;

                        if (onAuto!=null && isAutoPlay){
                            onAuto.autoPlaying();
                        }
                        // A new source, so the next playInit prepares it again.
                        isFristPlay = true;
                        downLoadBar.setVisibility(GONE);
                        toAllowPlay();
                        if (isAutoPlay){
                            play();
                        }
                    }
                } else {
                    DbDaos.delDbFileByUrl(fileUrl);
                    isCouldClick = false;
                    downLoadBar.setVisibility(VISIBLE);
                    downLoadVideo(activity, fileUrl);
                }
            }
        }
    }

    public void setUrl(final Activity activity, String picPath, String fileUrl) {
        downloadPic(picPath);
        downLoadVideo(activity, fileUrl);
    }

    public void setPicUrl(String picPath){
        downloadPic(picPath);
    }

    private void downloadPic(String picPath) {
        ZDownloadManager.getInstance(mActivity).download(picPath,
                new ZDownloadManager.OnDownloadCallBackListener() {
                    public void onStart() {
                    }
                    @Override
                    public void needDownload(boolean isNeed) { }
                    public void onLoading(long total, long current, boolean isUploading) { }
                    public void onCancelled() {
                    }
                    public void onFailure(HttpException error, String msg) {
                    }
                    public void onSuccess(String filePath) {
                        imagePath = filePath;
                        ImageLoader.getInstance().displayImage("file://" + imagePath, snapshotIv, options);
                    }
                });
    }

    /**
     * Keeps the flag and forwards it to the host; stopPlaying and downLoadVideo both read it.
     */
    private void setIsDownloading(boolean isDowning){
        isDownloading = isDowning;
        if (onDownloading!=null){
            onDownloading.downloading(isDownloading);
        }
    }

    /**
     * Ignored while another download is running, so repeated setUrl calls during a download start
     * nothing new.
     */
    private void downLoadVideo(final Activity activity, String fileUrl) {
        if (!isDownloading) {
            ZDownloadManager.getInstance(activity).download(fileUrl,
                    new ZDownloadManager.OnDownloadCallBackListener() {
                        public void onStart() {
                            setIsDownloading(true);
                        }

                        @Override
                        public void needDownload(boolean isNeed) {
                            if (isNeed){
                                playBtn.setVisibility(GONE);
                                downLoadBar.setVisibility(VISIBLE);
                                if (onAuto!=null && autoPlay){
                                    onAuto.autoPlaying();
                                }

                                setIsDownloading(true);
                            }else{
                                playBtn.setVisibility(VISIBLE);
                                downLoadBar.setVisibility(GONE);
                                isCouldClick = true;

                                setIsDownloading(false);
                            }
                        }

                        // Progress is applied only when the total is known, that is greater than
                        // 0.
                        public void onLoading(long total, long current, boolean isUploading) {
                            if (total > 0) {
                                downLoadBar.setProgress((int) current);
                                downLoadBar.setMaxProgress((int) total);
                            }
                        }

                        public void onCancelled() {
                            setIsDownloading(false);
                        }

                        public void onFailure(HttpException error, String msg) {
                            downLoadBar.setVisibility(GONE);
                            isCouldClick = false;
                            setIsDownloading(false);
                        }

                        // Path and click flag are set on the callback's thread. The view updates
                        // run on the activity's UI thread, the host hears downloadSuccess 3000 ms
                        // later through mHandler, and isDownloading is cleared right away.
                        public void onSuccess(String filePath) {
                            videoPath = filePath;
                            isCouldClick = true;
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    isFristPlay = true;
                                    downLoadBar.setVisibility(GONE);
                                    toAllowPlay();
                                    if (autoPlay){
                                        play();
                                    }
                                }
                            });

                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (onDownloadSuccess != null){
                                        onDownloadSuccess.downloadSuccess();
                                    }
                                }
                            }, 3000);

                            setIsDownloading(false);
                        }
                    });
        }
    }

    public void setOndownloadSuccess(OnDownloadSuccess ondownloadSuccess) {
        this.onDownloadSuccess = ondownloadSuccess;
    }

    public interface OnDownloadSuccess {
        void downloadSuccess();
    }

    public ImageView getPlayBtn() {
        return playBtn;
    }

    /**
     * Shows the lock and hides the button when play is not allowed; otherwise it hides the lock
     * and restores the button under the visablePlayBtn rules.
     */
    public void setIsAllowPlay(boolean isAllow){
        isUnLock = isAllow;
        if (!isAllow){
            lockImg.setVisibility(VISIBLE);
            playBtn.setVisibility(GONE);
        }else{
            lockImg.setVisibility(GONE);
            visablePlayBtn();
        }
        if (lockImg.getVisibility() == VISIBLE){
            playBtn.setVisibility(GONE);
        }else{
            visablePlayBtn();
        }
    }
    
    /**
     * Runs once per arming and needs isProvide from playInit. It shows the provider overlay, then
     * after animTime hides it, and after animTimeDelay starts the fade-out.
     */
    public void startAnim(){
    	if (isProvide && mediaPlayer != null && isCouldStartAnim){
            isCouldStartAnim = false;
            provideLayout.setVisibility(VISIBLE);
            mHandler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
                    provideLayout.setVisibility(GONE);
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
     * Shows the own-gift overlay with the same hide and fade timing, but only after startAnim has
     * disarmed isCouldStartAnim and only while a host is set.
     */
    public void startMineAnim(){
        if (isProvideMine && mediaPlayer != null && !isCouldStartAnim && onDisVisable!=null){
            provideMineLayout.setVisibility(VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    provideMineLayout.setVisibility(GONE);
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
     * Fades the own-gift overlay in over animTime and leaves it visible.
     */
    public void stopMineAnim(){
        if (isProvideMine && mediaPlayer != null && !isCouldStartAnim && onDisVisable!=null){
            provideMineLayout.setVisibility(VISIBLE);
            provideMineLayout.startAnimation(getAppear());
        }
    }
    
    /**
     * Builds a new alpha 1 to 0 animation lasting animTime on each call; getAppear does the same
     * from 0 to 1.
     */
    private AnimationSet getDisappear() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
    }
    
    private AnimationSet getAppear() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(animTime);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
    }

    public ImageView getLockImg() {
    	return lockImg;
    }
    
    /**
     * Fetches a player from the manager when the field is null.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null){
            mediaPlayer = VideoMediaPlayerManager.getMediaPlayer();
        }
        return mediaPlayer;
    }

    public ImageView getSnapshotIv(){
        return snapshotIv;
    }

    public void setOnDisVisable(OnDisVisable onDisVisable) {
        this.onDisVisable = onDisVisable;
    }

    /**
     * getProvideInfo is read several times per play and must return at least four entries, since
     * indexes 2 and 3 are always read.
     */
    public interface OnDisVisable {
        public void getPlayStatus(boolean isPlay);
        public void playAnim(boolean startAnim);
        public String[] getProvideInfo();
    }

    public void setOnAuto(OnAuto onAuto) {
        this.onAuto = onAuto;
    }

    /**
     * autoPlaying fires when autoplay starts or a download begins with autoplay on. autoPause
     * fires on completion, error, a pausing click and an external stop.
     */
    public interface OnAuto {
        public void autoPause();
        public void autoPlaying();
    }

    public void setOnDownloading(OnDownloading onDownloading) {
        this.onDownloading = onDownloading;
    }

    /**
     * Receives every change of the download flag, true when a download starts and false when it
     * ends.
     */
    public interface OnDownloading {
        public void downloading(boolean isDownloading);
    }

    public interface OnBlackPicViewListener {
        public void userPicView();
    }

}
