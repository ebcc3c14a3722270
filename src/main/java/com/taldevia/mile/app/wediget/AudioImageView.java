/*
 * Plays a downloaded voice clip inside a FrameLayout. startPlayUrl fetches an .mp3 through
 * MesDownloadManager, then startPlayLocalFile hands the local path to the shared static AudioUtil,
 * which keeps one MediaPlayer for all views. While a clip plays, a Timer posts a message every 150
 * ms to handler1, which updates the attached MyProgressBar on the view's thread. AudioUtil calls
 * back into reset when playback stops, pauses, completes or fails, and its status events reach the
 * outside listener through statusForwarder. A progress bar must be set through setProgressBar or
 * setmProgressBar before playback, because playback and reset use mProgressBar without a null
 * check.
 */
package com.taldevia.mile.app.wediget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldevia.mile.app.manager.MediaVedioManager;
import com.taldevia.mile.app.manager.MesDownloadManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioImageView extends FrameLayout {

    /**
     * Static, so each view built with attrs replaces it for every instance; views built by the
     * other constructors leave it null until startPlayUrl or startPlayLocalFile creates it.
     */
    public static AudioUtil audio_util = null;
    /**
     * Index into voices; handler1 advances it on each tick and wraps it to 0 once it reaches 3.
     */
    private int index = 0;
    int[] voices = {R.drawable.bt_play_sound};
    private Context context;
    private View view;

    private ImageView vImage = null;

    private int cycleCount=0;
    private  int mTimeLen=0;
    private String url;
    private MyProgressBar mProgressBar;

    /**
     * Non-null only while progress is polled; handler1 drops messages while it is null, so
     * cancelling and nulling it also stops messages already queued.
     */
    private Timer timer=null;

    String fileLoaclPath=null;

    private VoicePlayingStatus voicePlayingStatus;

    /**
     * Kept so startPlayLocalFile can register it again on audio_util, because that object is
     * shared and another view may have installed its own forwarder.
     */
    private AudioUtil.VoicePlayingStatus statusForwarder = null;

    private View layout;
    private int textSize;
    private String time;

    /**
     * Every constructor sets context and inflates the layout; only this one creates the shared
     * AudioUtil up front.
     */
    public AudioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layout = LayoutInflater.from(context).inflate(
                R.layout.activity_broadcast, this);
        view = layout.findViewById(R.id.audio);
        vImage = (ImageView) view.findViewById(R.id.audio_pic);
        audio_util = new AudioUtil(context);

        // The null checks let the outside listener be set after construction, or never.
        audio_util.setVoicePlayingStatus(statusForwarder = new AudioUtil.VoicePlayingStatus() {
            @Override
            public void init() {
                if (voicePlayingStatus != null) {
                    voicePlayingStatus.init();
                }
            }

            @Override
            public void play(boolean status) {
                if (voicePlayingStatus != null) {
                    voicePlayingStatus.play(status);
                }
            }
        });
    }

    public AudioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        layout = LayoutInflater.from(context).inflate(
                R.layout.activity_broadcast, this);
        view = layout.findViewById(R.id.audio);
        vImage = (ImageView) view.findViewById(R.id.audio_pic);
    }

    public AudioImageView(Context context) {
        super(context);
        this.context = context;
        layout = LayoutInflater.from(context).inflate(
                R.layout.activity_broadcast, this);
        view = layout.findViewById(R.id.audio);
        vImage = (ImageView) view.findViewById(R.id.audio_pic);
    }

    public MyProgressBar getmProgressBar() {
        return mProgressBar;
    }

    public void setmProgressBar(MyProgressBar mProgressBar) {
        this.mProgressBar = mProgressBar;
    }

    /**
     * Needs mProgressBar to be set already; it also puts this layout's background back to the play
     * icon.
     */
    public void setImageDrawable(int resourse) {
        this.mProgressBar.setBackgroundResource(resourse);
        layout.setBackgroundResource(R.drawable.bt_play_sound);
    }

    public void setBackgroundDrawable(int resourse) {
        view.setBackgroundResource(resourse);
    }

    public void setAudioUrl(String url){
        this.url=url;
    }

    /**
     * 0 shows the image and 1 hides it; any other value shows it and creates a Timer with no task,
     * which makes handler1 accept messages again. Any running poll timer is cancelled first.
     */
    public void setStatus(int status) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (status == 0) {
            vImage.setVisibility(VISIBLE);
        }else if(status==1){
            vImage.setVisibility(GONE);
        }else {
            vImage.setVisibility(View.VISIBLE);
            timer = new Timer();
        }
    }

    @TargetApi(3)
    public void startPlayUrl(final String url, final int position) {
        this.url = url;
        // Created lazily when no constructor has set the shared instance.
        if (audio_util == null) {
            audio_util = new AudioUtil(context);
        }
        // The image stays hidden during the download; startPlayLocalFile shows it again once
        // playback starts.
        vImage.setVisibility(View.GONE);
        MesDownloadManager.getInstance().downFile(context, url, new MesDownloadManager.DownLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish(String localPath) {
                // Stops any video held by MediaVedioManager before the audio starts.
                if (MediaVedioManager.getOldVideoView() != null) {
                    MediaVedioManager.getOldVideoView().stopPlayback();
                }
                startPlayLocalFile(localPath, position);
            }
        }, ".mp3");

    }

    public void startPlayLocalFile(String localPath, int position) {
        if (audio_util == null) {
            audio_util = new AudioUtil(context);
        }
        // Clears lastProgress, so the never-decreasing check in getProgress starts fresh for this
        // clip.
        audio_util.reset();
        if (localPath != null) {
            File file = new File(localPath);
            // A missing file does nothing; the toast appears only for a null path.
            if (file.exists()) {
                mProgressBar.setBackgroundColor(0);
                if (statusForwarder != null) {
                    audio_util.setVoicePlayingStatus(statusForwarder);
                }
                audio_util.startPlay(AudioImageView.this, localPath, position);
                fileLoaclPath = localPath;
                // Cancels any earlier poll timer and zeroes the bar before a new timer is made;
                // because it runs after startPlay, getMax below reads the duration of the newly
                // prepared player.
                reset();
                vImage.setVisibility(View.VISIBLE);
                mProgressBar.setMaxProgress(audio_util.getMax());

                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        handler1.sendMessage(message);
                        // Ends polling near the end. Example: with a duration of 5000 ms, a
                        // progress of 4998 sends message 1 and cancels the timer. After a pause
                        // has released the player, both calls return 0, and 0 >= -2 also ends
                        // polling.
                        if (audio_util.getProgress() >= (audio_util.getMax() - 2)) {
                            message = new Message();
                            message.what = 1;
                            handler1.sendMessage(message);
                            if(timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                }, 0, 150);
            }
        } else {
            Utils.showToast(getContext(), "失败");
        }
    }


    /**
     * A no-argument Handler binds to the creating thread's Looper, normally the main thread, so
     * timer ticks can touch views here.
     */
    final Handler handler1 = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (timer != null) {
                switch (msg.what) {
                    case 0:

                        // An exception while setting the background is only logged, so the
                        // progress update below still runs.
                        try {
                            layout.setBackgroundResource(voices[index++]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (index >= 3) {
                            index = 0;
                        }

                        // getProgress never moves backwards within a clip, so the bar does not
                        // jump back.
                        mProgressBar.setProgress(audio_util.getProgress());

                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Called by AudioUtil on stop, pause, completion and failure, and from startPlayLocalFile.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        vImage.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
    }

    /**
     * Stops the shared player before removing the file; a null or missing path only stops
     * playback.
     */
    public void delete(String localPath) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopPlay();
        if (localPath != null) {
            File share = new File(localPath);
            if (share.exists()) {
                share.delete();
            }
        }
    }

    /**
     * Calls the static AudioUtil.stopPlay, which stops whichever view currently owns the player,
     * not only this one.
     */
    public void stopPlay() {
        if (audio_util != null) {
            audio_util.stopPlay();
        }
    }

    public void setProgressBar(MyProgressBar mProgressBar) {
        this.mProgressBar = mProgressBar;
    }


    public void setVoicePlayingStatus(VoicePlayingStatus status) {
        this.voicePlayingStatus = status;
    }

    /**
     * init fires when a clip starts from the beginning, play(true) when it resumes from a saved
     * position, and play(false) when it pauses.
     */
    public interface VoicePlayingStatus {
        void init();

        void play(boolean isPlaying);
    }

}
