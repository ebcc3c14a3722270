/*
 * Manages one video per page by keeping the current MediaPlayer, play button and active view tag
 * in static fields, so every caller sees the same playback state. Callers pass their player
 * through a getInstance overload before using the instance methods. Switching players pauses the
 * previous one in both overloads, and the tag overload tolerates a player in an invalid state.
 * start first asks every registered ToStopPlayListener except the active tag to stop, while
 * pauseAllVideo asks all of them.
 */
package com.taldevia.mile.app.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.orm.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * 每一个页面显示一个 视频时，视频管理类
 *
 */
public class VideoPerMediaPlayerManager {
	private Context context;
	/**
	 * One listener per view tag. Every getInstance overload creates it if needed, so
	 * addToStopPlayListener needs one of them called first.
	 */
	private static HashMap<String,ToStopPlayListener>	playStatusListenerMap;
	private static VideoPerMediaPlayerManager	instance;
	private static MediaPlayer	mMediaPlayer;
	private static TextureView	mTextureView;
	private static ImageView	mPlayBtn;
	private static String	nowVideoViewTag;
	public VideoPerMediaPlayerManager () {

	}

	/**
	 * Needs a player set through getInstance. Reset and a synchronous prepare leave it looping and
	 * positioned at the start, and a null or empty path changes nothing.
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
	 * Returns null until a getInstance overload has supplied a player.
	 */
	public static MediaPlayer getMediaPlayer () {
        if (instance == null) {
            instance = new VideoPerMediaPlayerManager ();
        }
		return mMediaPlayer;
	}

	public static VideoPerMediaPlayerManager getInstance (MediaPlayer mediaPlayer,
			ImageView playBtn) {
        if (instance == null) {
            instance = new VideoPerMediaPlayerManager ();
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
			// Pausing rather than stopping keeps the old player prepared. mediaPlayer must be
			// non-null once a player is held, because equals is called on it.
			if (mMediaPlayer.isPlaying ()) {
				mMediaPlayer.pause ();
			}
			mMediaPlayer = mediaPlayer;
		}

		if (mPlayBtn == null) {
			mPlayBtn = playBtn;
		} else if (!playBtn.equals (mPlayBtn)
				&& mPlayBtn != null) {
			// The previous view's button becomes visible again once its player is no longer
			// current.
			mPlayBtn.setVisibility (View.VISIBLE);
			mPlayBtn = playBtn;
		}
		return instance;
	}
	
	public static VideoPerMediaPlayerManager getInstance (MediaPlayer mediaPlayer,
			String nowVideoViewTag) {
        if (instance == null) {
            instance = new VideoPerMediaPlayerManager ();
        }
        if(playStatusListenerMap == null){
        	playStatusListenerMap = new HashMap<String, ToStopPlayListener> ();
        }
        // Stored before the player switch and always, even when the same player is passed again.
        // start uses it to skip this view's own listener.
        VideoPerMediaPlayerManager.nowVideoViewTag = nowVideoViewTag;
		// 如果当前播放器不为空且与传入的播放器不同，
		// 将当前的播放器设置成为传入的播放器
		if (mMediaPlayer == null) {
			mMediaPlayer = mediaPlayer;
		} else if (!mediaPlayer.equals (mMediaPlayer)
				&& mMediaPlayer != null) {
			// isPlaying throws IllegalStateException on a player in an invalid state. That is
			// logged, and the switch to the new player still happens.
			try{
				if (mMediaPlayer.isPlaying ()) {
					mMediaPlayer.pause ();
				}
			}catch(IllegalStateException e){
				Log.e ("mediaPlayer 没准备好");
			}
			mMediaPlayer = mediaPlayer;
		}


		return instance;
	}
	public static VideoPerMediaPlayerManager getInstance () {
        if (instance == null) {
            instance = new VideoPerMediaPlayerManager ();
        }
        if(playStatusListenerMap == null){
        	playStatusListenerMap = new HashMap<String, ToStopPlayListener> ();
        }
		return instance;
	}
	
	public void pause () {
		if (mMediaPlayer != null) {
			try {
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
				// Other tags are stopped first. With listeners x and y and tag y, only x's
				// stopPlaying runs. Listeners must not change the map during this loop.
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
				// Calls stop only when the player is playing.
				if (mMediaPlayer.isPlaying ()) {
					// A stopped player needs setMedaPlayerData or another prepare before start
					// works again.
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
				// No tag is skipped here, so the active view's listener is stopped as well.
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
				// A listener that throws is logged and the remaining tags are still notified.
				if(playStatusListenerMap.get(key) != null){
					try {
						playStatusListenerMap.get(key).stopPlaying ();
					} catch (Exception e) {
						Log.e ("VideoMediaPlayerManager_sendPlayStatus2Listener_"+playStatusListenerMap.get(key).toString ());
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
						Log.e ("VideoMediaPlayerManager_sendPlayStatus2Listener_"+playStatusListenerMap.get(key).toString ());
					}
				}
			}
		}
	}
	
	public void addToStopPlayListener(String viewTag,ToStopPlayListener toStopPlayListener){
		// Re-registering a tag replaces its earlier listener, so each view keeps at most one
		// entry.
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
