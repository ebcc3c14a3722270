/*
 * Plays one local video file per TextureView and keeps at most one of these views playing at a
 * time. setVideoDecriptor stores the path and opens a MediaPlayer asynchronously. When preparation
 * ends, the player either starts, if start() was requested meanwhile, or seeks to 0 to show the
 * first frame. start() pauses the previously started view if it is still playing, and calls
 * VideoMediaPlayerManager before starting its own player. The Surface follows the TextureView's
 * SurfaceTextureListener callbacks, and losing it pauses playback. Releasing keeps the path, so a
 * later start reopens the file.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.taldevia.mile.app.manager.VideoMediaPlayerManager;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * 列表中播放本地视频文件的 TextureView
 * 同一时间只播放一个：开始播放时自动暂停上一个（并回调它的 OnMediaPlayerPauseListener），
 * 同时经 VideoMediaPlayerManager 通知其它登记的视频控件。
 * release 后再 start 会重新打开上次设置的文件。
 */
public class FastVideoView extends TextureView implements TextureView.SurfaceTextureListener
{

    private static final String TAG = "FastVideoView";

    /** 正在播放（或最后开始播放）的控件 **/
    private static WeakReference<FastVideoView> sCurrent;

    public interface OnMediaPlayerCompletionListener
    {
        public void onCompletion(MediaPlayer mediaPlayer);
    }

    public interface OnMediaPlayerErrorListener
    {
        public boolean onError(MediaPlayer mp, int frameworkErr, int implErr);
    }

    /** 视频被自动暂停（别的视频开始播放或画面被移除） **/
    public interface OnMediaPlayerPauseListener
    {
        public void pause();
    }

    /** 新设置的视频已准备好，可以显示 **/
    public interface OnRefreshListener
    {
        public void onRefresh();
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * True only between the prepared callback and the next release. start, pause and isPlaying
     * test it because the player cannot start or report its playing state before preparation.
     */
    private boolean mPrepared;
    /**
     * Target state. start sets it, and the prepared callback reads it to choose between starting
     * and showing the first frame. pause, completion, errors and release(true) clear it.
     */
    private boolean mPlayWhenPrepared;
    private String mVideoViewTag;

    private OnMediaPlayerCompletionListener mCompletionListener;
    private OnMediaPlayerErrorListener mErrorListener;
    private OnMediaPlayerPauseListener mPauseListener;
    private OnRefreshListener mRefreshListener;

    public FastVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnMediaPlayerCompletionListener(OnMediaPlayerCompletionListener l)
    {
        mCompletionListener = l;
    }

    public void setOnMediaPlayerErrorListener(OnMediaPlayerErrorListener l)
    {
        mErrorListener = l;
    }

    public void setOnMediaPlayerPauseListener(OnMediaPlayerPauseListener l)
    {
        mPauseListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener l)
    {
        mRefreshListener = l;
    }

    /** 本控件在 VideoMediaPlayerManager 中的标记 **/
    public void setVideoViewTag(String videoViewTag)
    {
        mVideoViewTag = videoViewTag;
    }

    /** 视频标题（作为控件的内容描述） **/
    public void setFeedTitle(String feedTitle)
    {
        setContentDescription(feedTitle);
    }

    /** 当前的播放器，未打开或已释放时为 null **/
    public MediaPlayer getMediaPlayer()
    {
        return mMediaPlayer;
    }

    /** 设置要播放的本地文件并打开（不自动播放） **/
    public void setVideoDecriptor(String path)
    {
        mPath = path;
        // Clears any play request, so a newly set video waits on its first frame even if the
        // previous one was playing.
        mPlayWhenPrepared = false;
        openVideo();
    }

    /**
     * Builds a fresh player for mPath; a null path does nothing. release(false) drops the old
     * player but keeps a pending play request. The listeners are wired before prepareAsync, and
     * the surface is attached only if the texture already exists; otherwise
     * onSurfaceTextureAvailable attaches it later.
     */
    private void openVideo()
    {
        if (mPath == null)
        {
            return;
        }
        release(false);
        FileInputStream in = null;
        try
        {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mPrepared = true;
                    if (mRefreshListener != null)
                    {
                        mRefreshListener.onRefresh();
                    }
                    if (mPlayWhenPrepared)
                    {
                        start();
                    }
                    else
                    {
                        // Shows the first frame.
                        mp.seekTo(0);
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mPlayWhenPrepared = false;
                    if (mCompletionListener != null)
                    {
                        mCompletionListener.onCompletion(mp);
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    mPlayWhenPrepared = false;
                    // A false return makes MediaPlayer also call the completion listener, so
                    // onCompletion follows the error unless the error listener returns true.
                    return mErrorListener != null && mErrorListener.onError(mp, what, extra);
                }
            });
            if (mSurface != null)
            {
                mMediaPlayer.setSurface(mSurface);
            }
            in = new FileInputStream(mPath);
            // setDataSource(FileDescriptor) leaves closing the descriptor to the caller, so the
            // stream is closed in finally once the call returns.
            mMediaPlayer.setDataSource(in.getFD());
            mMediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            Log.e(TAG, "open " + mPath + ": " + e);
            // Kept before release(true) nulls the field, so the error listener still receives the
            // failed player. It is null if the MediaPlayer constructor itself threw.
            MediaPlayer failed = mMediaPlayer;
            release(true);
            if (mErrorListener != null)
            {
                mErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }

    /** 播放；未准备好时准备好后播放，已释放时重新打开文件 **/
    public void start()
    {
        // The request is recorded first. A player still preparing, or one reopened here, then
        // starts from the prepared callback, which calls start() again.
        mPlayWhenPrepared = true;
        // After release or stopPlayback the path is still set, so the file is reopened and
        // playback waits for preparation.
        if (mMediaPlayer == null)
        {
            openVideo();
            return;
        }
        if (!mPrepared)
        {
            return;
        }
        // sCurrent is a static weak reference shared by all instances and written only here. The
        // previous view is paused only if it is a different view that is still playing, and its
        // pause listener is told.
        FastVideoView last = sCurrent == null ? null : sCurrent.get();
        if (last != null && last != this && last.isPlaying())
        {
            last.autoPause();
        }
        sCurrent = new WeakReference<FastVideoView>(this);
        try
        {
            // Tells the other registered video views to stop, then starts this player.
            VideoMediaPlayerManager.getInstance(mMediaPlayer, mVideoViewTag).start();
            // Skips a second start call when the player is already playing.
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

    public void pause()
    {
        // Clearing the request means a pause during preparation also keeps the prepared callback
        // from starting playback.
        mPlayWhenPrepared = false;
        if (mMediaPlayer != null && mPrepared)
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

    /** 自动暂停并通知 **/
    private void autoPause()
    {
        pause();
        if (mPauseListener != null)
        {
            mPauseListener.pause();
        }
    }

    public boolean isPlaying()
    {
        try
        {
            // mPrepared is checked first, and IllegalStateException is caught because
            // MediaPlayer.isPlaying throws in some states, such as after an error.
            return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
        }
        catch (IllegalStateException e)
        {
            return false;
        }
    }

    /** 停止播放并释放播放器 **/
    public void stopPlayback()
    {
        if (mMediaPlayer != null)
        {
            try
            {
                mMediaPlayer.stop();
            }
            catch (IllegalStateException e)
            {
                Log.e(TAG, "stop: " + e);
            }
        }
        // release(true) also clears the play request, so unlike release(false) nothing restarts by
        // itself.
        release(true);
    }

    /**
     * 释放播放器（文件路径保留，start 时重新打开）
     * @param clearTargetState 是否同时取消“准备好后播放”
     */
    public void release(boolean clearTargetState)
    {
        // reset returns the player to idle before release. The field is nulled even if either call
        // throws, so later calls see no player.
        if (mMediaPlayer != null)
        {
            try
            {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            }
            catch (Exception e)
            {
                Log.e(TAG, "release: " + e);
            }
            mMediaPlayer = null;
        }
        // Cleared on every release, even with no player, so start waits for a new prepared
        // callback.
        mPrepared = false;
        if (clearTargetState)
        {
            mPlayWhenPrepared = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        // A player opened before the texture existed gets the surface here; one opened later gets
        // it in openVideo.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null)
        {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // Leaving the screen pauses the video.
        if (isPlaying())
        {
            autoPause();
        }
        if (mMediaPlayer != null)
        {
            try
            {
                // The player is detached before the Surface is released so it no longer renders
                // into it. It stays prepared and can be shown again when a new texture arrives.
                mMediaPlayer.setSurface(null);
            }
            catch (Exception ignored)
            {
            }
        }
        if (mSurface != null)
        {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }
}
