/*
 * Coordinates playback for videos in a list by holding one current MediaPlayer, its play button
 * and the tag of the active view in static fields shared by every caller. A getInstance overload
 * registers or switches the current player before the instance methods act on it. Views register a
 * ToStopPlayListener under their tag. start notifies every other tag so only the active view keeps
 * playing, and pauseAllVideo notifies all of them.
 */
package com.taldevia.mile.app.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * 适用于ListView 当中显示 Video MediaPlayer 管理类
 * 
 *
 */
public class VideoMediaPlayerManager {
	private final static String	TAG	= VideoMediaPlayerManager.class
			.getSimpleName ();
	private Context context;
	/**
	 * Keyed by view tag, with one listener per tag. Every getInstance overload creates it if
	 * needed, so addToStopPlayListener needs one of them called first.
	 */
	private static HashMap<String,ToStopPlayListener>	playStatusListenerMap;
	private static VideoMediaPlayerManager	instance;
	private static MediaPlayer	mMediaPlayer;
	private static TextureView	mTextureView;
	private static ImageView	mPlayBtn;
	private static String nowVideoViewTag;
	public VideoMediaPlayerManager () {

	}

	/**
	 * Requires a player already set through getInstance. prepare is synchronous, so this blocks
	 * until the source is ready, and the seek leaves it at the first frame. A null or empty path
	 * leaves the player untouched.
	 */
	public void setMedaPlayerData (String path) {
		if (path != null && path.length () > 0) {
			try {
				mMediaPlayer.reset ();
				mMediaPlayer.setDataSource (path);
				// 是否在LIst中循环设置
				mMediaPlayer.setLooping (true);
				mMediaPlayer.prepare ();
				mMediaPlayer.seekTo (0);
			} catch (IOException e) {
				e.printStackTrace ();
			}
		}
	}
	
	/**
	 * Returns null when no getInstance overload has supplied a player yet.
	 */
	public static MediaPlayer getMediaPlayer () {
        if (instance == null) {
            instance = new VideoMediaPlayerManager ();
        }
		return mMediaPlayer;
	}

	public static VideoMediaPlayerManager getInstance (MediaPlayer mediaPlayer,
			ImageView playBtn) {
        if (instance == null) {
            instance = new VideoMediaPlayerManager ();
        }
        if(playStatusListenerMap == null){
        	playStatusListenerMap = new HashMap<String, ToStopPlayListener> ();
        }
		// 如果当前播放器不为空且与传入的播放器不同，
		// 将当前的播放器设置成为传入的播放器
		if (mMediaPlayer == null) {
			mMediaPlayer = mediaPlayer;
		} else if (!mediaPlayer.equals (mMediaPlayer)
				&& mMediaPlayer != null) {
			// When switching to a different player, the old one is paused rather than stopped, so
			// it stays prepared. Once a player is held, mediaPlayer must be non-null because
			// equals is called on it.
			if (mMediaPlayer.isPlaying ()) {
				mMediaPlayer.pause ();
			}
			mMediaPlayer = mediaPlayer;
		}

		if (mPlayBtn == null) {
			mPlayBtn = playBtn;
		} else if (!playBtn.equals (mPlayBtn)
				&& mPlayBtn != null) {
			// The previous view's button is shown again, since its video is no longer the current
			// one.
			mPlayBtn.setVisibility (View.VISIBLE);
			mPlayBtn = playBtn;
		}
		return instance;
	}
	
	public static VideoMediaPlayerManager getInstance (MediaPlayer mediaPlayer,
			String nowVideoViewTag) {
        if (instance == null) {
            instance = new VideoMediaPlayerManager ();
        }
        if(playStatusListenerMap == null){
        	playStatusListenerMap = new HashMap<String, ToStopPlayListener> ();
        }
		// 如果当前播放器不为空且与传入的播放器不同，
		// 将当前的播放器设置成为传入的播放器
		if (mMediaPlayer == null) {
			mMediaPlayer = mediaPlayer;
		} else if (!mediaPlayer.equals (mMediaPlayer)
				&& mMediaPlayer != null) {
			// This overload swaps players without pausing the old one.
			mMediaPlayer = mediaPlayer;
		}
		// Always updated, even when the player is unchanged. The tag decides which listener start
		// skips: with listeners under a, b and c and tag b, start calls stopPlaying on a and c
		// only.
		VideoMediaPlayerManager.nowVideoViewTag = nowVideoViewTag;

		return instance;
	}
	public static VideoMediaPlayerManager getInstance () {
        if (instance == null) {
            instance = new VideoMediaPlayerManager ();
        }
        if(playStatusListenerMap == null){
        	playStatusListenerMap = new HashMap<String, ToStopPlayListener> ();
        }
		return instance;
	}
	
	public void pause () {
		if (mMediaPlayer != null) {
			try {
				Log.e (TAG, "尝试暂停"+nowVideoViewTag+"mediaPlayer");
				if (mMediaPlayer.isPlaying ()) {
					mMediaPlayer.pause ();
				}
			}
			catch (Exception e) {
				android.util.Log.e ("MediaPlayerManager",
						"Exception:::pause::" + e.toString ());
			}
		}
	}

	/**
	 * 未在播放时跳到视频的最开始
	 */
	public void seekToStart () {
		if (mMediaPlayer != null) {
			try {
				Log.e (TAG, "尝试seekTo"+nowVideoViewTag+" mediaPlayer");
				if (!mMediaPlayer.isPlaying ()) {
					mMediaPlayer.seekTo (0);
				}
			}
			catch (IllegalStateException e) {
				android.util.Log.e ("MediaPlayerManager",
						"Exception:::seek::" + e.toString ());
			}
		}
	}

	public void start () {
		if (mMediaPlayer != null) {
			try {
				Log.e (TAG, "尝试开始播放"+nowVideoViewTag+" mediaPlayer");
				// Other views are told to stop before this player starts. Listeners must not add
				// or remove entries while being notified, because the loop walks the live key set.
				sendStopPlayingListener ();
				if (!mMediaPlayer.isPlaying ()) {
					mMediaPlayer.start ();
				}
			} catch (IllegalStateException e) {
				android.util.Log.e ("MediaPlayerManager",
						"Exception:::start::" + e.toString ());
			}
		}
	}

	public void stop () {
		if (mMediaPlayer != null) {
			try {
				Log.e (TAG, "尝试停止"+nowVideoViewTag+" mediaPlayer");
				// Calls stop only when the player is playing.
				if (mMediaPlayer.isPlaying ()) {
					// After stop, the player must be prepared again, for example through
					// setMedaPlayerData, before start can play it.
					mMediaPlayer.stop ();
				}
			}catch (IllegalStateException e) {
				android.util.Log.e ("MediaPlayerManager",
						"Exception:::stop::" + e.toString ());
			}
		}
	}
	
	public void pauseAllVideo () {
		if (mMediaPlayer != null) {
			try {
				Log.e (TAG, "尝试停止所有mediaPlayer");
				// Unlike start, no tag is skipped, so the current view's listener is stopped too.
				sendStopAllPlayingListener ();
				if (mMediaPlayer.isPlaying ()) {
					mMediaPlayer.pause ();
				}
			}
			catch (Exception e) {
				android.util.Log.e ("MediaPlayerManager",
						"Exception:::pause::" + e.toString ());
			}
		}
	}
	private void sendStopAllPlayingListener () {
		if(playStatusListenerMap != null){
			Set<String> set = playStatusListenerMap.keySet();
			for (String key : set) {
				// A listener that throws is logged, and the loop moves on to the next tag.
				if(playStatusListenerMap.get(key) != null){
					try {
						playStatusListenerMap.get(key).stopPlaying ();
					} catch (Exception e) {
						android.util.Log.e (TAG, "VideoMediaPlayerManager_sendPlayStatus2Listener_"+playStatusListenerMap.get(key).toString ());
					}
				}
			}
		}
	}
	private void sendStopPlayingListener () {
		if(playStatusListenerMap != null){
			Set<String> set = playStatusListenerMap.keySet();
			for (String key : set) {
				if(playStatusListenerMap.get(key) != null){
					try {
						if(!TextUtils.equals (nowVideoViewTag, key)){
							playStatusListenerMap.get(key).stopPlaying ();
						}
					} catch (Exception e) {
						android.util.Log.e (TAG, "VideoMediaPlayerManager_sendPlayStatus2Listener_"+playStatusListenerMap.get(key).toString ());
					}
				}
			}
		}
	}
	
	public void addToStopPlayListener(String viewTag,ToStopPlayListener toStopPlayListener){
		// Removing first has the same effect as a plain put: a later registration under the same
		// tag replaces the earlier listener.
		if(playStatusListenerMap.containsKey (viewTag)){
			playStatusListenerMap.remove (viewTag);
		}
		playStatusListenerMap.put (viewTag, toStopPlayListener);
	}
	/**
	 * Called back when another view starts playing or when pauseAllVideo runs.
	 */
	public interface ToStopPlayListener{
		public void stopPlaying ();
	}
}
