/*
 * Plays videos into ZTextureVideoView views through a MediaPlayer handed in by the caller. The
 * current view is kept in a static field, so every manager instance sees the same active view.
 * starPlay picks one of three cases: first play, toggling the same view, or switching to another
 * view. videoPrepare prepares looping playback synchronously and resumes from a saved position
 * when the path has not changed.
 */
package com.taldevia.mile.app.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.TextureView;

import com.taldevia.mile.app.wediget.ZTextureVideoView;

import java.io.IOException;

public class TextureVideoManager {
    private  MediaPlayer mMediaPlayer;

	private String mVideoPath;

	private static TextureView mTextureView;

	private Context mContext;

	/**
	 * A value of -1 means start from the beginning. It is set when playback pauses and reset by a
	 * new path or by seekToStart.
	 */
	private int mOldPosition = -1;

	/**
	 * Static; null means no view is active, so the next starPlay takes the first-play branch.
	 */
	private static ZTextureVideoView mOldVideoView;


	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	public TextureVideoManager(Context context) {
		this.mContext = context ;
	}


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setLisener(String path){
		// Any playback error stops and clears the active view. Returning false means the error is
		// not treated as handled, so MediaPlayer also calls the completion listener.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopPlay();
				return false;
			}
		});
		
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
	
			}
		});
	}

    /**
     * First play or a new view: adopt mp, attach listeners and prepare. Same view again: toggle
     * between pause and play. When switching views, the old playback is stopped before the new
     * player and view are stored.
     */
    public void starPlay(String videoPath, ZTextureVideoView curVideoView, MediaPlayer mp) {
        if (mOldVideoView == null) { // 第一次播放
            mMediaPlayer = mp;
            mOldVideoView = curVideoView;
            setLisener(videoPath);
            videoPrepare(videoPath);
        } else if (mOldVideoView != null && mOldVideoView.equals(curVideoView)) { // 同一个视图：切换播放/暂停
            if (mMediaPlayer != null) {
                play2Stop();
            }
        } else if (mOldVideoView != null && !mOldVideoView.equals(curVideoView)) {
            // 切换到另一个视频视图
            if (mMediaPlayer != null) {
                stopPlay();
                mOldVideoView = curVideoView; // 改变
                mMediaPlayer = mp;
                setLisener(videoPath);
                videoPrepare(videoPath);
            }

        } 
    }

    /**
     * Pausing saves the position, then stopPlay clears the active view. The next tap on that view
     * therefore takes the first-play branch, re-prepares the same path and seeks back. For
     * example, a pause at 12000 ms resumes at 12000 ms.
     */
    private void play2Stop() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mOldPosition = mMediaPlayer.getCurrentPosition();
            stopPlay();
        } else {
            start();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void videoPrepare(String VideoPath) {
        // 换了视频时不恢复之前的播放位置
        if (mVideoPath != null && !mVideoPath.equals(VideoPath)) {
            // A different path drops the saved position so the new video starts at 0.
            mOldPosition = -1;
        }
        mVideoPath = VideoPath;
        // A null or empty path is stored but the player is left untouched.
        if (mVideoPath == null || mVideoPath.length() <= 0)
            return;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mVideoPath);
            mMediaPlayer.setLooping(true);
            // prepare() blocks the calling thread until the source is ready, so the seek and start
            // below run on a prepared player.
            mMediaPlayer.prepare();
            
            if(mOldPosition != -1){
                mMediaPlayer.seekTo(mOldPosition);
            }else{
                mMediaPlayer.seekTo(0);
            }
            
            start();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed load the active view is cleared, so the next tap starts over from the
            // first-play branch.
            stopPlay();
        }
    }

    public void stopPlay(){
        if(mMediaPlayer != null ){
            // Only a playing player is stopped; a paused one is left as is, but the active view is
            // still cleared.
            if(mMediaPlayer.isPlaying()){
            	mMediaPlayer.stop();
            }    
        }
        
        if(mOldVideoView != null){
            mTextureView = null;
            mOldVideoView = null;
        }
    }

	/**
	 * Besides rewinding, this clears the saved position so a later re-prepare also starts at 0.
	 */
	public void seekToStart() {
		if(mMediaPlayer != null ){
			mMediaPlayer.seekTo(0);
			mOldPosition = -1 ;
		}
	}

	public void start() {
        if (mMediaPlayer != null) {
        	mMediaPlayer.start();
        }
	}
}
