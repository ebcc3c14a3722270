/*
 * Keeps one static MediaPlayer and the AudioImageView that owns it, so only one clip plays across
 * all views. startPlay compares the caller with the current owner. With no owner it starts or
 * resumes the clip; for the same owner it pauses a playing clip, saves the position and releases
 * the player; for another view it stops the old clip and starts the new one. Completion, stop and
 * failure each release the player, clear the playing flag, reset the owner's view and clear the
 * owner. AudioImageView polls getProgress and getMax to drive its progress bar.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

public class AudioUtil {

	/**
	 * Null between clips; each release path sets it back to null so that startPlay builds a fresh
	 * one.
	 */
	public static MediaPlayer mediaPlayer;

	private static AudioImageView mOldAudioImageView = null;

	/**
	 * Path saved at the last pause; the no-owner branch seeks to mOldPosition only when the new
	 * path equals it.
	 */
	private String mOldPath;
	/**
	 * -1 means no saved position; a pause sets it and completion clears it.
	 */
	private static int mOldPosition = -1;// 保存播放到的位置

	private boolean status = true;

	private Context context;

	public Handler mHandler;
	private static boolean isPlaying = false;

	/**
	 * Highest position that getProgress has returned since reset; static, so it is shared across
	 * instances.
	 */
	static int lastProgress = 0;
	private VoicePlayingStatus voicePlayingStatus;

	public AudioUtil(Context context) {
		this.context = context;
	}
	public AudioUtil(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public boolean isStatus() {
		return status;
	}

	public static AudioImageView getmOldAudioImageView() {
		return mOldAudioImageView;
	}

	public static void setPlaying(boolean isPlaying) {
		AudioUtil.isPlaying = isPlaying;
	}

	public static boolean isPlaying() {
		return isPlaying;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public boolean startPlay(AudioImageView audioImageView, String path,
			int white) {

		boolean bPlay = true;
		// No owner: a first play, or a resume after a pause released the player and cleared the
		// owner.
		if (mOldAudioImageView == null) {
			mOldAudioImageView = audioImageView;

			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();

				completion();
				setDataSource(path);
				setPlaying(true);
			}
			try {
				mediaPlayer.prepare();
				// Resume case. Example: pause a.mp3 at 12000 ms, then call again with a.mp3, and
				// playback seeks to 12000 and listeners get play(true); any other path starts at 0
				// and listeners get init.
				if (mOldPath != null && mOldPath.equals(path)
						&& mOldPosition != -1) {
					mediaPlayer.seekTo(mOldPosition);

					mOldPath = path;
					if (voicePlayingStatus != null) {
						voicePlayingStatus.play(true);
					}
				} else {
					mediaPlayer.seekTo(0);
					if (voicePlayingStatus != null) {
						voicePlayingStatus.init();
					}
				}

				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			} catch (IOException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			}
		} else if (mOldAudioImageView != null
				&& mOldAudioImageView.equals(audioImageView)) {

			// Same owner but no player: a new player is built and started at the saved position,
			// or at 0 if none is saved.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				setDataSource(path);
				setPlaying(true);
				try {
					mediaPlayer.prepare();

					if (mOldPosition != -1) {
						mediaPlayer.seekTo(mOldPosition);
					} else {
						mediaPlayer.seekTo(0);
					}
					mediaPlayer.start();

				} catch (IOException e) {
					e.printStackTrace();
					releaseFailedPlayer();
				}
			} else if (mediaPlayer.isPlaying()) {
				// The position is read before release, since a released player cannot be queried;
				// bPlay false marks the pause for the caller.
				mediaPlayer.pause();
				if (voicePlayingStatus != null) {
					voicePlayingStatus.play(false);
				}

				// The player is released, and the owner is cleared, so the next
				// call takes the no-owner branch.
				mOldPosition = mediaPlayer.getCurrentPosition();
				mOldAudioImageView.reset();
				// 处理暂停状态
				mediaPlayer.release();
				mediaPlayer = null;
				mOldAudioImageView = null;
				mOldPath = path;
				bPlay = false;
			}
		} else if (mOldAudioImageView != null
				&& !mOldAudioImageView.equals(audioImageView)) {

			// Releases a playing player and resets the previous owner's view before the new view
			// takes over.
			stopPlay();

			mOldAudioImageView = audioImageView;
			mediaPlayer = new MediaPlayer();


			completion();
			setDataSource(path);
			setPlaying(true);
			try {
				mOldAudioImageView.stopPlay();
				mOldAudioImageView.reset();

				// The stopPlay call above clears the owner again, so it is set once more here.
				mOldAudioImageView = audioImageView;
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();

					completion();
					setDataSource(path);
					setPlaying(true);
				} else {
					completion();
					setDataSource(path);
					setPlaying(true);
				}

				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				releaseFailedPlayer();
			}
		}
		// False only after a pause; every other path returns true, including ones where the player
		// was released after an exception.
		return bPlay;
	}

	/**
	 * Releases the player only while it is playing; the owner's view is reset and cleared in
	 * either case.
	 */
	public static void stopPlay() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

			setPlaying(false);

		}
		if (mOldAudioImageView != null) {
			mOldAudioImageView.reset();
			mOldAudioImageView = null;
		}
	}

	/**
	 * Unlike stopPlay, releases the player even when it is not playing, so a player that failed in
	 * prepare or start is not left for the next call.
	 */
	private static void releaseFailedPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		setPlaying(false);
		if (mOldAudioImageView != null) {
			mOldAudioImageView.reset();
			mOldAudioImageView = null;
		}
	}

	/**
	 * Registers on the current player, so it must run after mediaPlayer is created; completion
	 * drops the saved position so the next play starts at 0.
	 */
	public void completion() {
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				mOldPosition = -1;
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}

				setPlaying(false);

				if (mOldAudioImageView != null) {
					mOldAudioImageView.reset();
					mOldAudioImageView = null;
				}
			}
		});
	}

	/**
	 * Errors are only logged; a player left without a data source fails later, when prepare is
	 * called.
	 */
	public void setDataSource(String path) {
		try {
			mediaPlayer.setDataSource(path);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		lastProgress = 0;
	}

	/**
	 * Returns 0 with no player or while not playing, paused included; otherwise returns the
	 * current position, held at or above lastProgress. Example: readings of 3000 and then 2950
	 * both return 3000.
	 */
	public int getProgress() {
		int position = 0;
		if (mediaPlayer != null) {
			try {
				if (!mediaPlayer.isPlaying())
					return position;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mediaPlayer != null) {
				try {
					position = mediaPlayer.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (position < lastProgress) {
					position =lastProgress;
				}else {
					lastProgress=position;
					Log.d("getProgress","   "+position);

				}
			}
		}
		return position;
	}

	/**
	 * Duration in milliseconds, or 0 with no player or after an error.
	 */
	public int getMax() {
		int duration = 0;
		if (mediaPlayer == null) {
			return duration;
		}
		try {
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return duration;
	}

	public void setVoicePlayingStatus(VoicePlayingStatus status) {
		this.voicePlayingStatus = status;
	}

	public interface VoicePlayingStatus {
		void init();

		void play(boolean isPlaying);
	}
}
