package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevia.mile.app.utils.Utils;

import java.io.File;

/**
 * Plays a chat voice message (a local file) with MediaPlayer when its bubble is tapped. Only one
 * voice plays at a time: a tap on another bubble stops the playing one first, and a tap on the
 * playing bubble just stops it. The voice icon is animated while playing.
 */
public class VoicePlayClickListener implements View.OnClickListener
{
    /** Whether a voice is playing now, and whose it is. */
    public static boolean isPlaying = false;
    /**
     * Static and shared by every bubble, so the one-voice-at-a-time rule holds across all rows.
     */
    public static VoicePlayClickListener currentPlayListener = null;

    private String path;
    private ImageView voiceIcon;
    private TextView voiceSecondTv;
    private ProgressBar progressBar;
    private Context context;
    private Activity activity;
    /** The chat row type: 0 a received voice, 1 a sent one. */
    private int playType = 0;
    private MediaPlayer mediaPlayer;

    public VoicePlayClickListener(String path, ImageView voiceIcon, TextView voiceSecondTv, ProgressBar progressBar,
            Context context, Activity activity)
    {
        this.path = path;
        this.voiceIcon = voiceIcon;
        this.voiceSecondTv = voiceSecondTv;
        this.progressBar = progressBar;
        this.context = context;
        this.activity = activity;
    }

    public void setPlayType(int playType)
    {
        this.playType = playType;
    }

    @Override
    public void onClick(View v)
    {
        if (isPlaying && currentPlayListener != null)
        {
            // a second tap on the bubble that plays stops it
            boolean same = currentPlayListener == this || (path != null && path.equals(currentPlayListener.path));
            // The playing voice always stops; only a tap on a different bubble goes on to play.
            currentPlayListener.stopPlayVoice();
            if (same)
            {
                return;
            }
        }
        playVoice();
    }

    private void playVoice()
    {
        // A missing file only shows a toast; the playing state is left untouched.
        if (path == null || !new File(path).exists())
        {
            Utils.showToast(context, "语音文件不存在");
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Normal mode with the speakerphone on sends the voice to the loudspeaker.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so start() below can follow directly.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    stopPlayVoice();
                }
            });
            // The shared state is set only after prepare succeeded, so a file that fails never
            // counts as playing.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Releases the half-built player; the finally hides the progress bar on both paths.
            stopPlayVoice();
            Utils.showToast(context, "语音播放失败");
        }
        finally
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /** Stops and releases the player and the icon animation. */
    public void stopPlayVoice()
    {
        if (voiceIcon != null)
        {
            voiceIcon.clearAnimation();
            Drawable drawable = voiceIcon.getDrawable();
            // The frame animation goes back to its first frame, so the icon returns to its still
            // picture.
            if (drawable instanceof AnimationDrawable)
            {
                ((AnimationDrawable) drawable).stop();
                ((AnimationDrawable) drawable).selectDrawable(0);
            }
        }
        if (mediaPlayer != null)
        {
            try
            {
                // stop() can throw when the player never started; the exception is caught so that
                // release always runs.
                mediaPlayer.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Only the owner of the current voice, or nobody, clears the shared state, so a late stop
        // from an older listener never resets another bubble that is playing.
        if (currentPlayListener == this || currentPlayListener == null)
        {
            isPlaying = false;
            currentPlayListener = null;
        }
    }

    /** A frame animation if the icon has one (received and sent bubbles have their own), else a pulse. */
    private void showAnimation()
    {
        if (voiceIcon == null)
        {
            return;
        }
        Drawable drawable = voiceIcon.getDrawable();
        if (drawable instanceof AnimationDrawable)
        {
            ((AnimationDrawable) drawable).start();
            return;
        }
        // Alpha fades from 1 to 0.3 in 400 ms and back again, an 800 ms cycle that repeats until
        // stopPlayVoice clears it.
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(400);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        voiceIcon.startAnimation(pulse);
    }
}
