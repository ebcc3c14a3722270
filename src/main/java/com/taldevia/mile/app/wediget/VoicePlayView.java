/*
 * Wraps a MyProgressBar and an AudioImageView, inflated from one layout, so that a list row can
 * download and play a voice clip. start fetches the clip at url through MesDownloadManager, feeds
 * the download progress into the bar and hands the local file to the AudioImageView to play.
 * Playback status from the AudioImageView is passed on to an optional listener. A broadcast
 * receiver registered at construction starts or stops playback by list index and stays registered
 * until destroyBroadCast runs.
 */
package com.taldevia.mile.app.wediget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taldevia.mile.app.manager.MesDownloadManager;
import com.taldevia.mldz.R;

/**
 * @Description:播放语音vProgressbar的包装类
 */
public class VoicePlayView extends FrameLayout {
    private MyProgressBar mProgressbar = null;
    private AudioImageView mAudio = null;
    private AudioImageView mOldAudioImageView;
    private VoiceBroadcastReceiver broadcastReceiver;
    private Context context;
    private boolean isAllowPlay = true;
    /**
     * Position of this view in its list, matched against the indices in VoiceControl broadcasts;
     * it is 0 until set.
     */
    private int listViewIndex = 0;
    private String url;
    private VoicePlayingStatus voicePlayingStatus;

    public VoicePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayView(Context context) {
        this(context, null);
    }

    public VoicePlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.audio_bar, this);
        mProgressbar = (MyProgressBar) layout.findViewById(R.id.progressbar);
        mAudio = (AudioImageView) layout.findViewById(R.id.circle);
        mAudio.setProgressBar(mProgressbar);
        // Passes each status event on to the listener from setVoicePlayingStatus, or drops it
        // while none is set.
        mAudio.setVoicePlayingStatus(new AudioImageView.VoicePlayingStatus() {
            
            @Override
            public void play(boolean isPlaying) {
                if (VoicePlayView.this.voicePlayingStatus != null) {
                    VoicePlayView.this.voicePlayingStatus.play(isPlaying);
                }
            }
            
            @Override
            public void init() {
                if (VoicePlayView.this.voicePlayingStatus != null) {
                    VoicePlayView.this.voicePlayingStatus.init();
                }
            }
        });
        // 监听播放状态广播
        IntentFilter intentFilter = new IntentFilter("VoiceControl");
        intentFilter.addAction("broadcast_stopvoice");
        intentFilter.addAction("broadcast_destroybroadcast");
        broadcastReceiver = new VoiceBroadcastReceiver();
        // Registered on the context passed in, so destroyBroadCast has to unregister it on that
        // same context.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void setImageDrawable(int id) {
        mAudio.setImageDrawable(id);
    }

    public void setBackgroundDrawable(int id) {
        mAudio.setBackgroundResource(id);
    }

    public void setAudioUrl(String url) {
        this.url = url;
    }

    /**
     * Does nothing while isAllowPlay is false. The progress bar of the view that played last, as
     * kept by AudioUtil, is first set back to 0 without a redraw, so it shows empty when it next
     * draws.
     */
    public void start(final Context context) {
        if (isAllowPlay) {// 允许播放
            // 重置旧进度条
            mOldAudioImageView = AudioUtil.getmOldAudioImageView();
            if (mOldAudioImageView != null) {
                if(mOldAudioImageView.getmProgressBar()!=null){
                    mOldAudioImageView.getmProgressBar().setCurProgress(0);
                }
            }

            // The ".mp3" argument goes along with the download request, and onFinish only starts
            // playback when it receives a local path.
            MesDownloadManager.getInstance().downFile(context, url,

            new MesDownloadManager.DownLoadListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(String localPath) {
                    if (localPath != null) {
                        mAudio.startPlayLocalFile(localPath, -1);
                    }
                }

                @Override
                public void onProgress(float pro) {
                    // Download progress is cut to an int, and setProgress clamps it to the bar's
                    // maximum.
                    mProgressbar.setProgress((int) pro);
                }
            }, ".mp3");
        }
    }

    /**
     * Plays url directly as a local file path and skips the download.
     */
    public void startPlayLocal() {
        mAudio.startPlayLocalFile(url, -1);
    }

    public void stop() {
        mAudio.stopPlay();
    }

    public void setListViewIndex(int listViewIndex) {
        this.listViewIndex = listViewIndex;
    }

    public class VoiceBroadcastReceiver extends BroadcastReceiver {

        String VoiceControl = "VoiceControl";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing currentIndex or lastIndex extra reads as 0, so it matches the view at
            // index 0. When both indices equal this view's index, start is called and then stop.
            if (intent != null && intent.getAction().equals(VoiceControl)) {
                int index = intent.getIntExtra("currentIndex", 0);
                int lastIndex = intent.getIntExtra("lastIndex", 0);
                if (index == listViewIndex) {
                    Log.d("VoiceBroadcastReceiver", " 开始播放");
                    start(context);
                }
                if (lastIndex == listViewIndex) {
                    stop();
                }
            } else if (intent != null && "broadcast_stopvoice".equals(intent.getAction())) {
                Log.d("VoiceBroadcastReceiver", " 停止播放");
                stop();
            } else if (intent != null && "broadcast_destroybroadcast".equals(intent.getAction())) {
                Log.d("VoiceBroadcastReceiver", " 注销广播");
                destroyBroadCast();

            }
        }

    }

    /**
     * Unregisters the receiver from the context given at construction; after this the view no
     * longer reacts to broadcasts.
     */
    public void destroyBroadCast() {
        context.unregisterReceiver(broadcastReceiver);

    }

    public void setIsAllowPlay(boolean b) {
        isAllowPlay = b;
    }

    public void setVoicePlayingStatus(VoicePlayingStatus voicePlayingStatus) {
        this.voicePlayingStatus = voicePlayingStatus;
    }
    
    public interface VoicePlayingStatus{
        void play(boolean isPlaying);
        void init();
    }
}
