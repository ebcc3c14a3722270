/*
 * Shows a screen-wide square picture with a play button, downloads a voice clip for it and plays
 * the clip through a MediaPlayer, with optional badges for a gift sender and for the viewer's own
 * gift. setUrl shows the picture and starts the download, whose onSuccess stores videoPath. A
 * click runs play2Stop, which prepares the player from videoPath on the first play, pauses all
 * videos and then starts or pauses the clip through VoiceMediaPlayerManager under videoViewTag.
 * The methods share nowStatus, isCouldClick, isCouldStartAnim, isDownloading and delayedStart.
 * setToStopPlayingListener must set the tag before any play, and setOnDisVisable supplies the
 * badge data read from getProvideInfo.
 */
package com.taldevia.mile.app.wediget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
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
 * Both playBtn and snapshotIv use this class as their click listener, so a tap on either toggles
 * playback the same way.
 */
public class ZVoicePictureView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View parent;
    private ImageView snapshotIv, playBtn, lockImg;
    private MediaPlayer mediaPlayer;
    /**
     * When true, the next play2Stop resets and prepares the player from videoPath; a finished
     * download and the error recovery set it back to true.
     */
    private boolean isFristPlay = true;
    private String videoPath;
    /** The URL of the clip that this view shows, whose download sets videoPath. */
    private String downloadUrl;
    private int listViewIndex = 0;
    /**
     * When false, clicks do nothing and the play button stays hidden; setIsAllowPlay sets it.
     */
    private boolean isUnLock = true;
    /**
     * Written by the progress thread and set back to 0 by pause and by the manager's stop
     * callback.
     */
    private int currentPosition = 0;
    /**
     * Every delayed badge step and the delayed start run on the thread that built this view,
     * through this Handler.
     */
    private Handler mHandler = new Handler();
    private ZDownloadManager downloadManager;
    private Activity mActivity;

    private String videoViewTag;
    private DisplayImageOptions options;
    private DisplayImageOptions circOptions;

    private RelativeLayout voicePictureLayout;

    // 送礼金币数相关
    private View provideLayout, provideMineLayout;
    private ImageView providePhotoIv, minePhotoIv;
    private TextView provideNickNameTv, provideGiftNumTv, mineGiftNumTv;
    /**
     * Length of each fade and the delay before a badge is hidden, in milliseconds.
     */
    private int animTime = 2000;
    /**
     * Delay before the sender badge starts fading; with animTime it gives the 3000 ms delayed
     * start in play2Stop.
     */
    private int animTimeDelay = 1000;
    private final int PLAY = 1;
    private final int PAUSE = 2;
    private final int INIT = 3;
    /**
     * Starts as INIT; play2Stop moves it to PLAY or PAUSE, and completion or the manager's stop
     * callback returns it to INIT.
     */
    private int nowStatus = INIT;
    private boolean isProvide = false;
    private boolean isProvideMine = false;
    /**
     * True until startAnim shows the sender badge, and true again after completion; the viewer
     * badge methods act only while it is false.
     */
    private boolean isCouldStartAnim = true;
    /**
     * False while a delayed start is pending, so clicks in that window are ignored.
     */
    private boolean isCouldClick = true;
    private boolean isDownloading = false;
    /**
     * Non-null only while a delayed start is scheduled; cancelDelayedStart uses it to remove
     * exactly that runnable.
     */
    private Runnable delayedStart;
    /**
     * Set during the single retry in errorPlayException so that a failure inside the retry returns
     * at once instead of recursing.
     */
    private boolean isRetryingPlay = false;

    public ZVoicePictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        data();
        listener();
    }

    public ZVoicePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        data();
        listener();
    }

    public ZVoicePictureView(Context context) {
        super(context);
        init(context);
        data();
        listener();
    }

    @SuppressLint("WrongViewCast")
    private void init(Context context) {
        this.mContext = context;
        // Inflated without a root and added as a child at the end of init, so this layout wraps
        // the inflated tree.
        parent = LayoutInflater.from(context).inflate(R.layout.view_voicepic_view, null);
        voicePictureLayout = (RelativeLayout) parent.findViewById(R.id.voicePictureLayout);
        snapshotIv = (ImageView) parent.findViewById(R.id.snapshotIv);
        playBtn = (ImageView) parent.findViewById(R.id.playBtn);
        lockImg = (ImageView) parent.findViewById(R.id.lockIv);

        // 送礼金币相关
        provideLayout = parent.findViewById(R.id.provideLayout);
        providePhotoIv = (ImageView) parent.findViewById(R.id.providePhotoIv);
        provideNickNameTv = (TextView) parent.findViewById(R.id.provideNickNameTv);
        provideGiftNumTv = (TextView) parent.findViewById(R.id.provideGiftNumTv);
        provideMineLayout = parent.findViewById(R.id.provideMineLayout);
        minePhotoIv = (ImageView) parent.findViewById(R.id.minePhotoIv);
        mineGiftNumTv = (TextView) parent.findViewById(R.id.mineGiftNumTv);

        // The cast holds only while snapshotIv sits in a RelativeLayout; the picture becomes a
        // square of the screen width, e.g. 1080 by 1080 px on a 1080 px wide screen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snapshotIv
                .getLayoutParams();
        params.width = Utils.getScreenWidth(context);
        params.height = Utils.getScreenWidth(context);
        snapshotIv.setLayoutParams(params);
        this.addView(parent);
    }

    private void data() {
        // The constructors call init, data and listener in that order because listener attaches
        // its callbacks to the player created here.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 63 dp converted to pixels is the corner radius used to draw round avatars.
        int round = Utils.convertDipOrPx(mContext, 63);
        // Pictures are cached on disk but not in memory, decoded as RGB_565 and scaled down by
        // powers of two to limit memory in a list.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_640)
                .showImageForEmptyUri(R.drawable.loading_640_640).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false)
                .displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        circOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(false).displayer(new RoundedBitmapDisplayer(round))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    /**
     * The error and completion callbacks attach to the player instance that exists now; a player
     * created later by errorPlayException or taken from the manager gets neither.
     */
    private void listener() {
        playBtn.setOnClickListener(this);
        snapshotIv.setOnClickListener(this);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    mp.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                playBtn.setVisibility(View.GONE);
                // Returning false makes MediaPlayer go on to call the completion listener, which
                // rewinds and resets the button and status.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding means the next start plays from the beginning.
                mp.seekTo(0);
                isCouldStartAnim = true;
                if (null != onDisVisable)
                    onDisVisable.getPlayStatus(mp.isPlaying());
                playBtn.setBackgroundResource(R.drawable.bt_play_sound);
                if (isUnLock)
                    playBtn.setVisibility(View.VISIBLE);
                else
                    playBtn.setVisibility(View.GONE);
                // The lock image's visibility decides the final state of the play button,
                // overriding the isUnLock branch just above.
                if (lockImg.getVisibility() == View.VISIBLE)
                    playBtn.setVisibility(View.GONE);
                else
                    playBtn.setVisibility(View.VISIBLE);
                snapshotIv.setVisibility(View.VISIBLE);
                provideMineLayout.setVisibility(View.GONE);
                // Back to INIT so the next start can again wait for the sender badge.
                nowStatus = INIT;
            }
        });
    }

    /**
     * Shows the sender badge once per playback: visible at once, fading from 1000 ms for 2000 ms,
     * and hidden at 2000 ms, halfway through the fade.
     */
    public void startAnim() {
        if (isProvide && null != mediaPlayer && isCouldStartAnim) {
            isCouldStartAnim = false;
            provideLayout.setVisibility(View.VISIBLE);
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
     * Shows the viewer's own badge, fades it out over 2000 ms and hides it at 2000 ms; it acts
     * only after startAnim has cleared isCouldStartAnim.
     */
    public void startMineAnim() {
        if (isProvideMine && null != mediaPlayer && !isCouldStartAnim && null != onDisVisable) {
            provideMineLayout.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    provideMineLayout.setVisibility(View.GONE);
                }
            }, animTime);
            provideMineLayout.startAnimation(getDisappear());
        }
    }

    /**
     * Fades the viewer's badge back in and leaves it visible, under the same conditions as
     * startMineAnim.
     */
    public void stopMineAnim() {
        if (isProvideMine && null != mediaPlayer && !isCouldStartAnim && null != onDisVisable) {
            provideMineLayout.setVisibility(View.VISIBLE);
            provideMineLayout.startAnimation(getAppear());
        }
    }

    @Override
    public void onClick(View view) {
        if (isCouldClick)
            play2Stop();
    }

    /**
     * Toggles playback; any exception here hands control to errorPlayException.
     */
    private void play2Stop() {
        try {
            if (isUnLock) {
                // Prepares the player on the first play and refreshes both badges from
                // getProvideInfo on every call.
                playInit();
                VideoMediaPlayerManager.getInstance().pauseAllVideo();
                if (isUnLock) {
                    if (!mediaPlayer.isPlaying()) {
                        // A fresh start with a sender gift count at index 2 is held back so the
                        // badge plays first; resuming from PAUSE starts at once.
                        if (null != onDisVisable && !Utils.isEmpty(onDisVisable.getProvideInfo()[2]) && nowStatus == INIT) {
                            isCouldClick = false;
                            delayedStart = new Runnable() {
                                @Override
                                public void run() {
                                    delayedStart = null;
                                    isCouldClick = true;
                                    VoiceMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).start();
                                    nowStatus = PLAY;
                                }
                            };
                            // 1000 + 2000 = 3000 ms after the click the clip starts and clicks
                            // work again.
                            mHandler.postDelayed(delayedStart, animTimeDelay + animTime);
                        } else {
                            VoiceMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).start();
                            nowStatus = PLAY;
                        }
                        playBtn.setVisibility(View.GONE);
                        startMineAnim();
                    } else {
                        VoiceMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).pause();
                        nowStatus = PAUSE;
                        playBtn.setVisibility(View.VISIBLE);
                        stopMineAnim();
                    }

                    // During a delayed start this reports not playing, since the clip has not
                    // begun yet.
                    if (null != onDisVisable) {
                        onDisVisable.getPlayStatus(getMediaPlayer().isPlaying());
                        onDisVisable.playAnim(isCouldStartAnim);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Recovery rebuilds the player and calls play2Stop again, once. A failure inside
            // that retry is not retried again.
            errorPlayException();
        }
    }

    /**
     * Does nothing when no start is pending; otherwise drops it, re-enables clicks and shows the
     * play button again.
     */
    private void cancelDelayedStart() {
        if (null != delayedStart) {
            mHandler.removeCallbacks(delayedStart);
            delayedStart = null;
            isCouldClick = true;
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag is passed to VoiceMediaPlayerManager on every start and pause, so this must run
     * before the first play.
     */
    public void setToStopPlayingListener(String viewTag) {
        videoViewTag = viewTag;
        VoiceMediaPlayerManager.getInstance().addToStopPlayListener(videoViewTag,
                new VoiceMediaPlayerManager.ToStopPlayListener() {
                    @Override
                    public void stopPlaying() {
                        cancelDelayedStart();
                        // While a download runs the state is left alone, since needDownload
                        // already hid the play button.
                        if (!isDownloading) {
                            nowStatus = INIT;
                            if (null != mediaPlayer && mediaPlayer.isPlaying())
                                startMineAnim();
                            playBtn.setVisibility(View.VISIBLE);
                            if (null != onDisVisable) {
                                onDisVisable.getPlayStatus(getMediaPlayer().isPlaying());
                                onDisVisable.playAnim(isCouldStartAnim);
                            }
                            currentPosition = 0;
                        }
                    }
                });
    }

    /**
     * Replaces the player with a new one, loads videoPath and retries play2Stop once with
     * isFristPlay set so playInit prepares it. If videoPath is empty or not a file, the player is
     * still replaced but no retry happens.
     */
    private void errorPlayException() {
        if (isRetryingPlay)
            return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (TextUtils.isEmpty(videoPath))
            return;
        File file = new File(videoPath);
        if (file.isFile()) {
            try {
                mediaPlayer.setDataSource(videoPath);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            isFristPlay = true;
            isRetryingPlay = true;
            play2Stop();
            isRetryingPlay = false;
        }
    }

    /**
     * Falls back to the manager's shared player when this view holds none.
     */
    public MediaPlayer getMediaPlayer() {
        if (null == mediaPlayer)
            mediaPlayer = VoiceMediaPlayerManager.getMediaPlayer();
        return mediaPlayer;
    }

    /**
     * Cancels a pending start, then pauses only when a clip path is loaded and the player is
     * playing; errors are only logged.
     */
    public void pause() {
        cancelDelayedStart();
        try {
            if (null == mediaPlayer)
                mediaPlayer = VoiceMediaPlayerManager.getMediaPlayer();
            if (null != mediaPlayer && mediaPlayer.isPlaying())
                startMineAnim();
            if (null != videoPath && videoPath.length() > 0
                    && null != mediaPlayer && mediaPlayer.isPlaying()) {
                VoiceMediaPlayerManager.getInstance(mediaPlayer, videoViewTag).pause();
                playBtn.setVisibility(View.VISIBLE);
            }
            if (null != onDisVisable) {
                onDisVisable.getPlayStatus(getMediaPlayer().isPlaying());
                onDisVisable.playAnim(isCouldStartAnim);
            }
            currentPosition = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field keeps the released player, so it must be replaced before it plays again.
     */
    public void reset() {
        cancelDelayedStart();
        try {
            playBtn.setVisibility(View.VISIBLE);
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            Log.e("TextureVIdeoView", "Exception:::" + e.toString());
        }
    }

    /**
     * Badge data from getProvideInfo is read by index: 0 is the sender avatar URL, 1 the nickname,
     * 2 the sender gift count and 3 the viewer's gift count, so the array needs at least four
     * entries.
     */
    private void playInit() {
        if (isFristPlay) {
            isFristPlay = false;
            if (null == mediaPlayer)
                mediaPlayer = VoiceMediaPlayerManager.getMediaPlayer();
            release();
        }

        if (null != onDisVisable) {
            if (!Utils.isEmpty(onDisVisable.getProvideInfo()[2])) {
                ImageLoader.getInstance().displayImage(
                        onDisVisable.getProvideInfo()[0], providePhotoIv, circOptions);
                provideNickNameTv.setText(onDisVisable.getProvideInfo()[1]);
                provideGiftNumTv.setText(onDisVisable.getProvideInfo()[2] + "");
                isProvide = true;
            } else {
                provideLayout.setVisibility(GONE);
                isProvide = false;
            }
            if (!Utils.isEmpty(onDisVisable.getProvideInfo()[3])) {
                ImageLoader.getInstance().displayImage(
                        MesUser.getInstance().getUserHead(), minePhotoIv, circOptions);
                mineGiftNumTv.setText(onDisVisable.getProvideInfo()[3] + "");
                isProvideMine = true;
            } else {
                provideMineLayout.setVisibility(GONE);
                isProvideMine = false;
            }
        }
    }

    /**
     * Resets and synchronously prepares the player from videoPath, blocking the calling thread
     * while it prepares; without a path it returns and leaves the player untouched.
     */
    private void release() {
        if (Utils.isEmpty(videoPath)
                || videoPath.length() <= 0)
            return;
        try {
            if (null == mediaPlayer)
                mediaPlayer = VoiceMediaPlayerManager.getMediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置播放url
     *
     * @param picUrl  显示图片
     * @param voiceUrl 声音url
     */
    public void setUrl(Activity activity, String picUrl, String voiceUrl, boolean isFocus) {
        mActivity = activity;
        Context context = getContext();
        // The action and extra form the command broadcast that the stock music player listens for.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        cancelDelayedStart();
        // videoPath still names the previous clip here, so the player is prepared with that clip
        // until the new download's onSuccess replaces the path.
        release();
        try {
            // A large picture that runs out of memory is skipped instead of crashing the view.
            ImageLoader.getInstance().displayImage(picUrl, snapshotIv, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        downLoadVideo(activity, voiceUrl);
        if (isFocus) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.requestFocus();
        }
    }

    /**
     * 设置播放url
     *
     * @param picUrl  显示图片
     * @param voiceUrl 声音url
     */
    public void setUrl(Activity activity, String picUrl, String voiceUrl) {
        mActivity = activity;
        Context context = getContext();
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        cancelDelayedStart();
        release();
        try {
            ImageLoader.getInstance().displayImage(picUrl, snapshotIv, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        downLoadVideo(activity, voiceUrl);
    }

    /**
     * 设置预览图片
     *
     * @param picUrl
     */
    public void setPicUrl(String picUrl) {
        try {
            ImageLoader.getInstance().displayImage(picUrl, snapshotIv, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Every change to the flag is passed to the OnDownloading listener when one is set.
     */
    private void setIsDownloading(boolean isDown) {
        isDownloading = isDown;
        if (null != onDownloading)
            onDownloading.downloading(isDownloading);
    }

    /**
     * 下载文件
     *
     * @param videoUrl 文件路径
     */
    private void downLoadVideo(Activity activity, final String videoUrl) {
        // A download still running for another URL no longer holds back this one, and its
        // callbacks are dropped. A second call for the same URL while it runs is ignored.
        if (!videoUrl.equals(downloadUrl))
            setIsDownloading(false);
        // Stored before the download starts so that each callback can compare its own URL with the
        // latest one and drop stale results.
        downloadUrl = videoUrl;
        // Example: setUrl with A twice while A runs skips the second call; a later setUrl with B
        // clears the flag, starts B and makes A's callbacks return early.
        if (!isDownloading)
            ZDownloadManager.getInstance(activity).download(videoUrl, new ZDownloadManager.OnDownloadCallBackListener() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (!videoUrl.equals(downloadUrl))
                        return;
                    ZVoicePictureView.this.setIsDownloading(false);
                }

                @Override
                public void onSuccess(String filePath) {
                    if (!videoUrl.equals(downloadUrl))
                        return;
                    // Setting isFristPlay makes the next click prepare the new file instead of the
                    // old one.
                    isFristPlay = true;
                    playBtn.setVisibility(View.VISIBLE);
                    videoPath = filePath;
                    ZVoicePictureView.this.setIsDownloading(false);
                }

                @Override
                public void onStart() {
                    if (!videoUrl.equals(downloadUrl))
                        return;
                    ZVoicePictureView.this.setIsDownloading(true);
                }

                @Override
                public void onLoading(long count, long current, boolean isUploading) {
                }

                @Override
                public void onCancelled() {
                    if (!videoUrl.equals(downloadUrl))
                        return;
                    ZVoicePictureView.this.setIsDownloading(false);
                }

                @Override
                public void needDownload(boolean need) {
                    if (need) {
                        playBtn.setVisibility(View.GONE);
                        ZVoicePictureView.this.setIsDownloading(true);
                    } else {
                        playBtn.setVisibility(View.VISIBLE);
                        ZVoicePictureView.this.setIsDownloading(false);
                    }
                }

            });
    }

    public ImageView getPlayBtn() {
        return playBtn;
    }

    /**
     * 播放中线程做的事情
     */
    private void startThread() {
        VoiceMediaPlayerManager.getInstance(mediaPlayer, videoViewTag);
        final MediaPlayer m = VoiceMediaPlayerManager.getMediaPlayer();
        new Thread() {
            @Override
            public void run() {
                int duration = m.getDuration();
                while (null != m && currentPosition < duration && m.isPlaying()) {
                    try {
                        Thread.sleep(50);
                        currentPosition = m.getCurrentPosition();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        return;
                    }
                    setProgress(currentPosition);
                }
                setProgress(0);
            }
        }.start();
    }

    /**
     * 在UI线程上处理进度（当前不做任何事）
     *
     * @param value 进度值
     */
    private void setProgress(final int value) {
        // mActivity is set only by setUrl, so setUrl must run before any progress is reported.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 返回去销毁音乐
     */
    public void destory() {
        // 关闭音乐
        Context context = getContext();
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "stop");
        context.sendBroadcast(intent);
    }

    /**
     * The play button ends up hidden whenever the lock image is visible and shown otherwise.
     */
    public void setIsAllowPlay(boolean allow) {
        isUnLock = allow;
        if (!allow) {
            lockImg.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
        } else {
            lockImg.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
        }
        if (lockImg.getVisibility() == View.VISIBLE)
            playBtn.setVisibility(View.GONE);
        else
            playBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A new set is built on each call, holding one 2000 ms fade from opaque to transparent.
     */
    private AnimationSet getDisappear() {
        AnimationSet disappearSet = new AnimationSet(false);
        AlphaAnimation tranparentAniamion = new AlphaAnimation(1.0f, 0.0f);
        tranparentAniamion.setDuration(animTime);
        disappearSet.addAnimation(tranparentAniamion);
        return disappearSet;
    }

    /**
     * The reverse of getDisappear: a 2000 ms fade from transparent to opaque.
     */
    private AnimationSet getAppear() {
        AnimationSet appearSet = new AnimationSet(false);
        AlphaAnimation tranparentAniamion = new AlphaAnimation(0.0f, 1.0f);
        tranparentAniamion.setDuration(animTime);
        appearSet.addAnimation(tranparentAniamion);
        return appearSet;
    }

    public ImageView getLockImg() {
        return lockImg;
    }

    public void setListViewIndex(int listViewIndex) {
        this.listViewIndex = listViewIndex;
    }

    /**
     * May stay null; the methods that use it check for null first, and playInit then skips the
     * badge setup.
     */
    private OnDisVisable onDisVisable;
    private OnDownloading onDownloading;

    /**
     * 结束动画隐藏标志
     */
    public interface OnDisVisable {
        /**
         * Receives isCouldStartAnim after each toggle, pause or stop.
         */
        public void playAnim(boolean isPlay);

        /**
         * Receives whether the player is playing after each state change.
         */
        public void getPlayStatus(boolean isPlay);

        /**
         * Must return at least four entries, indexed as described at playInit.
         */
        public String[] getProvideInfo();
    }

    /**
     * 设置播放状态回调
     *
     * @param onDisVisable
     */
    public void setOnDisVisable(OnDisVisable onDisVisable) {
        this.onDisVisable = onDisVisable;
    }

    /**
     * 结束下载标志
     */
    public interface OnDownloading {
        /**
         * Called with the new value on every change made through setIsDownloading.
         */
        public void downloading(boolean isDownloading);
    }

}
