/*
 * Holds one VideoView in static state and forwards stop, pause and start to it, so passing a
 * different view stops the old one first.
 */
package com.taldevia.mile.app.manager;

import android.widget.VideoView;

public class MediaVedioManager {
	
	/**
	 * 采用单例保证同一时间只有一个VideoView在播放，传入新的VideoView时停止旧的并直接覆盖
	 */
	
	private static MediaVedioManager MediaManager;

	private  static VideoView myVideoView;

	/**
	 * Saved playback position, -1 meaning none; pause sets it and start uses it once.
	 */
	public static int position = -1;

	private MediaVedioManager()
	{

	}

	/**
	 * The same view keeps its saved position; a different one stops the old view and clears it.
	 */
	public static MediaVedioManager getInstance(VideoView videoView)
	{
		if (myVideoView == null)
		{
			myVideoView = videoView;
		}
		else if (!videoView.equals(myVideoView) && myVideoView!=null)
		{
			position = -1;
			myVideoView.stopPlayback();
			myVideoView = videoView;
		}

		if (MediaManager == null)
		{
			MediaManager = new MediaVedioManager();
		}
		return MediaManager;
	}
	
	/**
	 * 获得上一个播放的VideoView
	 * 
	 * @return 返回一个 VideoView，可能为空
	 */
	public static VideoView getOldVideoView() {
		if (myVideoView != null) {
			return myVideoView;
		}
		return null;
	}
	
	public void stopPlayback()
	{
		if (myVideoView != null)
		{
			position = -1;
			myVideoView.stopPlayback();
		}
		
	}
	
	public void pause()
	{
		if (myVideoView != null)
		{
			myVideoView.pause();
			// A pause at 5000 ms saves 5000; the next start seeks there and resets to -1.
			position = myVideoView.getCurrentPosition();
		}

	}
	
	public void start()
	{
		if (myVideoView != null)
		{
			if (position != -1)
			{
				myVideoView.seekTo(position);
				position = -1;
			}

			myVideoView.start();
		}
	}
	

}
