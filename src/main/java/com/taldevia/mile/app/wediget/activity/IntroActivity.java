/*
 * Base splash screen. onCreate builds a full-screen ImageView over a coloured FrameLayout and
 * shows the frames from introResources one after another on the main thread, each fading in and
 * held for its time. Meanwhile, runOnBackground runs once on a new HandlerThread, and its
 * completion is posted back to the main thread. Both paths call goNext, which opens nextActivity
 * and finishes only once both flags are set. mNextStarted limits that to a single time.
 */
package com.taldevia.mile.app.wediget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * 启动页基类
 * 在背景色上依次显示 introResources() 给出的图片（各自的时长和透明度），
 * 同时在后台线程执行 runOnBackground()；两者都结束后打开 nextActivity() 并关闭自己
 */
public abstract class IntroActivity extends Activity
{

    /**
     * Both are set to this in onCreate, for subclasses to use.
     */
    public Activity mActivity;
    public Context mContext;

    private int mBackgroundColor = Color.BLACK;
    private ImageView mImageView;
    private List<IntroImgResource> mResources;
    /**
     * Main-thread handler that carries the frame timers and the background completion post;
     * onDestroy clears its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These flags are only read and written on the main thread, so goNext needs no locking.
     */
    private boolean mShowDone;
    private boolean mBackgroundDone;
    private boolean mNextStarted;

    /**
     * 一帧启动图：图片资源、显示时长（毫秒）、透明度（0-255）
     */
    public static class IntroImgResource
    {
        private int resId;
        private int time;
        private float alpha;

        public IntroImgResource(int resId, int time, float alpha)
        {
            this.resId = resId;
            this.time = time;
            this.alpha = alpha;
        }

        public int getResId()
        {
            return resId;
        }

        public int getTime()
        {
            return time;
        }

        public float getAlpha()
        {
            return alpha;
        }
    }

    /** 启动动画资源，按显示先后顺序 **/
    protected abstract List<IntroImgResource> introResources();

    /** 启动页结束后要打开的界面，null 时只关闭启动页 **/
    protected abstract Class<?> nextActivity();

    /** 在后台线程执行，不可直接更改UI **/
    protected abstract void runOnBackground();

    /** 启动图下面的背景色，在 super.onCreate 之前设置 **/
    public void setBackgroundColor(int color)
    {
        // A call before onCreate only stores the colour for onCreate to use; later calls recolour
        // the root layout at once.
        mBackgroundColor = color;
        if (mImageView != null)
        {
            ((ViewGroup) mImageView.getParent()).setBackgroundColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(mBackgroundColor);
        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(mImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        mResources = introResources();
        // showFrame runs synchronously here, so a null or empty list sets mShowDone at once, and
        // goNext then waits for the background task.
        showFrame(0);

        // A looper thread, so that the asynchronous requests that runOnBackground starts deliver
        // their answers there after the splash has gone.
        HandlerThread background = new HandlerThread("intro-background");
        background.start();
        new Handler(background.getLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                runOnBackground();
                // Posting back to mHandler moves the flag change onto the main thread, where the
                // frame timers also call goNext.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBackgroundDone = true;
                        goNext();
                    }
                });
            }
        });
    }

    /** 显示第 index 帧，时间到后显示下一帧；全部显示完后进入下一界面 **/
    private void showFrame(final int index)
    {
        if (mResources == null || index >= mResources.size())
        {
            mShowDone = true;
            goNext();
            return;
        }
        IntroImgResource res = mResources.get(index);
        mImageView.setImageResource(res.getResId());
        // Alpha is given in 0-255 and clamped, then scaled to the View range 0-1. For example, 128
        // gives about 0.5 and 300 gives 1.
        float alpha = Math.max(0f, Math.min(255f, res.getAlpha())) / 255f;
        mImageView.setAlpha(alpha);
        // Each frame fades in over the first third of its time (at most half a second).
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // For example, a time of 3000 ms gives a 500 ms fade, 900 gives 300, and a negative time
        // gives 0.
        fadeIn.setDuration(Math.min(500, Math.max(0, res.getTime() / 3)));
        mImageView.startAnimation(fadeIn);

        // Negative times count as 0, so the next frame is posted with no delay.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showFrame(index + 1);
            }
        }, Math.max(0, res.getTime()));
    }

    private void goNext()
    {
        // Returns until both the frames and the background task are done. It also returns if the
        // next screen was already started or the activity is finishing.
        if (!mShowDone || !mBackgroundDone || mNextStarted || isFinishing())
        {
            return;
        }
        mNextStarted = true;
        Class<?> next = nextActivity();
        if (next != null)
        {
            startActivity(new Intent(this, next));
        }
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Drops pending frame timers and the completion post, so nothing calls goNext or touches
        // the views after destruction. The background task itself keeps running.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
