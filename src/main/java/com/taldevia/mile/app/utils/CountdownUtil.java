/*
 * Drives a 60-second resend countdown on a button and persists the remaining time in CacheUtils
 * under the whichActivity key, so a countdown can resume across instances. The constructor reads
 * the stored time and restarts the timer if it is not the full 60000 ms. Each tick writes the
 * remaining milliseconds and updates the label. onFinish resets the cache and re-enables the
 * button. finishTimer cancels a running timer.
 */
package com.taldevia.mile.app.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;

public class CountdownUtil {

    private Context context;
    /**倒计时的起始时间*/
    private final int INITTIME = 60*1000;
    /**当前倒计时某个时刻的时间 , 初始化的时候，等于获取缓存中的值*/
    private long nowTime;
    /**用于判断倒计时状态,默认未开始启动*/
    private boolean isTimerStart = false;
    /**倒计时定时器*/
    private SendCountDownTimer timer;
    /** 当前哪个Activity*/
    private String whichActivity;
    /**倒计时显示按钮*/
    private Button button;

    /**点击监听*/
    public interface OnSendListener{
        /**点击事件*/
        void sendListener();
    }

    /**
     * Needs button to be non-null; it sets the button's click listener to the given callback.
     */
    public void setOnSendListener(final OnSendListener onSendListener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendListener.sendListener();
            }
        });
    }

    /**
     * 结束倒计时
     */
    public void finishTimer(){
        // The timer is cancelled only if it was started, but the cache call below runs in every
        // case.
        if(timer != null && isTimerStart){
            timer.cancel();
        }
        CacheUtils.getInstance(context).saveLastTime(whichActivity);
    }

    /**
     * 初始化当前倒计时时间
     * @param context
     * @param whichActivity  上下文标记
     * @param button 显示倒计时按钮
     */
    public CountdownUtil(Context context, String whichActivity, Button button) {
        this.context = context;
        this.whichActivity = whichActivity;
        this.button = button;
        nowTime = CacheUtils.getInstance(context).getTimer(whichActivity,INITTIME);
        // A stored value other than INITTIME means a countdown was still running, so it resumes
        // from nowTime.
        if(nowTime != INITTIME) {
            startCountDownTimer();
        }
    }


    /**
     * 启动倒计时
     */
    public void startCountDownTimer(){
        // The guard stops a second timer from starting while one runs.
        if(!isTimerStart){
            isTimerStart = true;
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.shape_round_gray_right_1);
            // It ticks every 1000 ms from nowTime, so with 42000 the label counts down from about
            // 42秒.
            timer = new SendCountDownTimer(nowTime,1000);
            timer.start();
        }
    }

    private void endCountDownTimer(){
        if(isTimerStart){
            isTimerStart = false;
            // Resetting to INITTIME here and in the cache lets the next start run the full 60 s
            // and stops the next instance from resuming.
            nowTime = INITTIME;
            if(timer != null){
                timer.cancel();
            }
            if(button != null){
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.shape_round_red_right);
                button.setText("重新获取");
            }
            CacheUtils.getInstance(context).saveTimer(INITTIME,whichActivity);
            CacheUtils.getInstance(context).saveLastTime(whichActivity);
        }

    }

    /**
     * 倒计时定时器
     */
    private class SendCountDownTimer extends CountDownTimer{

        public SendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(button != null){
                // Integer division truncates, so 59850 ms shows as 59秒.
                button.setText(millisUntilFinished/1000+"秒");
                CacheUtils.getInstance(context).saveTimer(millisUntilFinished,whichActivity);
            }
        }

        @Override
        public void onFinish() {
            endCountDownTimer();
        }
    }
}
