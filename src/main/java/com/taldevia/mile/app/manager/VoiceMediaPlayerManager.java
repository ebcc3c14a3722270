/*
 * Lets only one voice in a list play at a time. All state is static: the registered player, the
 * tag of the view now using it, and a map from view tags to listeners that stop those views.
 * getInstance(player, tag) must come before start so that the right player and tag are current.
 * start then stops every other registered view and starts the player, while pauseAllVoice stops
 * every view including the current one. Errors from an invalid player state are logged rather than
 * thrown.
 */
package com.taldevia.mile.app.manager;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表中语音播放的 MediaPlayer 管理类
 * 同一时间只让一个语音播放：开始播放时通知其它登记的语音控件停止
 */
public class VoiceMediaPlayerManager
{
    private final static String TAG = VoiceMediaPlayerManager.class.getSimpleName();

    private static VoiceMediaPlayerManager instance;
    /**
     * One listener per view tag. Entries are never removed here, only replaced when the same tag
     * registers again.
     */
    private static HashMap<String, ToStopPlayListener> playStatusListenerMap;
    private static MediaPlayer mMediaPlayer;
    /**
     * The tag given last to getInstance(player, tag); start does not notify the listener under
     * this tag.
     */
    private static String nowVoiceViewTag;

    private VoiceMediaPlayerManager()
    {
    }

    /**
     * Creates the instance and the map lazily. Every entry point that uses them calls this first,
     * without any lock.
     */
    private static void ensure()
    {
        if (instance == null)
        {
            instance = new VoiceMediaPlayerManager();
        }
        if (playStatusListenerMap == null)
        {
            playStatusListenerMap = new HashMap<String, ToStopPlayListener>();
        }
    }

    public static VoiceMediaPlayerManager getInstance()
    {
        ensure();
        return instance;
    }

    /**
     * 登记当前使用的播放器和控件标记；换了播放器时先暂停旧的
     */
    public static VoiceMediaPlayerManager getInstance(MediaPlayer mediaPlayer, String viewTag)
    {
        ensure();
        // Passing the current player again leaves it playing. Passing a different one pauses the
        // old one first. A null player keeps the old one current, but the tag still changes.
        if (mediaPlayer != null && mediaPlayer != mMediaPlayer)
        {
            if (mMediaPlayer != null)
            {
                try
                {
                    if (mMediaPlayer.isPlaying())
                    {
                        mMediaPlayer.pause();
                    }
                }
                catch (IllegalStateException e)
                {
                    Log.e(TAG, "pause old player: " + e);
                }
            }
            mMediaPlayer = mediaPlayer;
        }
        nowVoiceViewTag = viewTag;
        return instance;
    }

    /** 当前登记的播放器，可能为 null **/
    public static MediaPlayer getMediaPlayer()
    {
        ensure();
        return mMediaPlayer;
    }

    public void start()
    {
        if (mMediaPlayer != null)
        {
            try
            {
                // Others stop first; the view that owns the current tag keeps its state.
                sendStopPlayingListener(false);
                // A player that is already playing is not started again.
                if (!mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.start();
                }
            }
            catch (IllegalStateException e)
            {
                Log.e(TAG, "start: " + e);
            }
        }
    }

    public void pause()
    {
        if (mMediaPlayer != null)
        {
            try
            {
                if (mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.pause();
                }
            }
            catch (IllegalStateException e)
            {
                Log.e(TAG, "pause: " + e);
            }
        }
    }

    /** 暂停所有语音：通知每个登记的控件并暂停当前播放器 **/
    public void pauseAllVoice()
    {
        sendStopPlayingListener(true);
        pause();
    }

    private void sendStopPlayingListener(boolean all)
    {
        if (playStatusListenerMap == null)
        {
            return;
        }
        // Copy, so a listener that registers again while stopping does not break the loop.
        List<String> keys = new ArrayList<String>(playStatusListenerMap.keySet());
        for (String key : keys)
        {
            ToStopPlayListener l = playStatusListenerMap.get(key);
            // With all false, the current tag is skipped. For example, with tags "a" and "b" and
            // current tag "a", only "b" is stopped; with all true, both are.
            if (l == null || (!all && TextUtils.equals(nowVoiceViewTag, key)))
            {
                continue;
            }
            try
            {
                // An exception from one listener is logged so the remaining listeners are still
                // told to stop.
                l.stopPlaying();
            }
            catch (Exception e)
            {
                Log.e(TAG, "stopPlaying " + key + ": " + e);
            }
        }
    }

    /** 每个标记只保留一个监听，再次登记替换旧的 **/
    public void addToStopPlayListener(String viewTag, ToStopPlayListener toStopPlayListener)
    {
        ensure();
        // put replaces any listener already registered under the same tag.
        playStatusListenerMap.put(viewTag, toStopPlayListener);
    }

    public interface ToStopPlayListener
    {
        public void stopPlaying();
    }
}
