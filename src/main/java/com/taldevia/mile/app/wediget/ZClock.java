/*
 * Draws a digital clock: a background bitmap scaled by 2.3 and a screen coefficient, right-aligned
 * on the screen, with a white time line and a grey date line over it. Only setTime(long) refreshes
 * the two text lines; the other setters change clockDate alone. A Handler made in init reposts
 * tickRunnable every 50 ms to redraw, and the window attach and detach callbacks restart or stop
 * that loop. setCenterY sets the vertical placement that onDraw reads through bgY and centerY.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.taldevia.mldz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
* 时钟控件
*/ 
public class ZClock extends View { 
	
  public static final int MOV_DOWN = 512;
  public static final int MOV_UP = 256;

  private int  mWidth;   														//表盘宽度
  private int  mHeigh;    														//表盘高度
  private Bitmap mBmpBg;														//表盘背景（Bitmap）
  private BitmapDrawable bmdBg;     											//表盘背景（图片DR）
  private Paint mPaint;   														//画笔 
  private Date clockDate;   													//时钟时间    
  private int centerX;                											//中心点坐标X   
  private int centerY;															//中心点坐标Y
  private String numDate = "";  														//数字日期文本值     
  private String numTime = "";  														//数字时间文本值
  private int mTempWidth;														//缩放大小
  private int mTempHeigh;														//缩放大小
  private Handler tickHandler;  												//线程处理
  private int bgY = 0;															//height时间控件的位置Y
  private int screenWidth;														//屏幕宽度
  /**
   * 0.6 when the screen is exactly 480 px wide, otherwise 1; it scales the face and both text
   * sizes.
   */
  private float coefficient = 1;												//大小系数

  /** 计时线程 */    
  private Runnable tickRunnable = new Runnable() {
      @Override    
      public void run() {
    	//刷新view
        ZClock.this.postInvalidate();  
        // Reschedules itself, so redraws continue until onDetachedFromWindow removes the callback.
        tickHandler.postDelayed(tickRunnable, 50);  
      }
  };

  public ZClock(Context context){
	super(context); 
	init(context); 
  }   

  public ZClock(Context context, AttributeSet attrs){
	super(context, attrs);   
	init(context);
  }

  public ZClock(Context context, AttributeSet attrs, int defStyle){
	super(context, attrs, defStyle);   
	init(context); 
  }

  private void init(Context context){
	screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    mBmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.time_bg);	
    bmdBg = new BitmapDrawable(mBmpBg);		//加载表盘背景
    if (screenWidth == 480) {
		coefficient = 0.6f;
	}
	// Example: a 200 px wide bitmap gives 460 px at coefficient 1, or 276 px at 0.6.
	mWidth = (int) (bmdBg.getIntrinsicWidth() * 2.3f * coefficient);		//获取表盘的宽度    
	mHeigh = (int) (bmdBg.getIntrinsicHeight() * 2.3f * coefficient);		//获取表盘的高度 
	centerX = screenWidth - (int) (bmdBg.getIntrinsicWidth() * 2.3f) + mWidth/2;  
	// centerY is still 0 here, so it becomes mHeigh and the next line halves that.
	centerY = centerY < mHeigh ? mHeigh : centerY;  
	centerY -= mHeigh/2;
	mPaint = new Paint();  
	clockDate = new Date();     
	setTime("9:00");
	run();
  }

  /** 运行线程 */   
  private void run(){
	//设置线程   
	tickHandler = new Handler();  
	tickHandler.post(tickRunnable);  
  }

  @Override
  protected void onAttachedToWindow(){
	super.onAttachedToWindow();
	// Removing first keeps a single tick chain running, since init has already posted one.
	tickHandler.removeCallbacks(tickRunnable);
	tickHandler.post(tickRunnable);
  }

  @Override
  protected void onDetachedFromWindow(){
	tickHandler.removeCallbacks(tickRunnable);
	super.onDetachedFromWindow();
  }

  /** 设置时间(框架) **/
  public void setTime(String time){
	try{     
	  Date date = new SimpleDateFormat("HH:mm").parse(time);
	clockDate = date; 
	} catch (ParseException e){
	  e.printStackTrace();
	 }
  } 

  /** 设置时间(框架) **/
  public void setTime(long time){
    // Mutates clockDate in place and reformats both text lines that onDraw prints.
    clockDate.setTime(time);
    numDate = new SimpleDateFormat("MM月dd日").format(clockDate);  
    numTime = new SimpleDateFormat("HH:mm").format(clockDate);
  }
  /** 设置时间(框架) **/
  public void setAdditionalTime(long time){
    clockDate.setTime(clockDate.getTime() + time);
  }
  /** 设置中心Y **/
  public void setCenterY(int height){
    // Clamps the bottom to at least mHeigh so bgY stays non-negative; e.g. height 600 with mHeigh
    // 460 gives bgY 140 and centerY 370, the middle of the face.
    centerY = height < mHeigh ? mHeigh : height;
    bgY = centerY - mHeigh;
    centerY -= mHeigh/2;
  }
	
  @Override  
  protected void onDraw(Canvas canvas){ 
	super.onDraw(canvas);
	canvas.save();
	Calendar cal = Calendar.getInstance();   
	cal.setTime(clockDate);
    int hour = cal.get(Calendar.HOUR);
    int minute = cal.get(Calendar.MINUTE);
    
    //计算旋转角度
    float hDeg = hour * 30 + minute /60f * 30;
    float mDeg = minute * 6;  
    //绘制表盘背景 
    mTempWidth = (int) (bmdBg.getIntrinsicWidth() * 2.3f * coefficient);
    mTempHeigh = (int) (bmdBg.getIntrinsicHeight() * 2.3f * coefficient);
		
    // Right-aligned to the screen width, independent of the view's own width.
    bmdBg.setBounds(screenWidth - mTempWidth, bgY, screenWidth, bgY + mTempHeigh);
    bmdBg.draw(canvas);
    //绘制数字时间和日期
    mPaint.setTextSize(50 * coefficient);
    mPaint.setColor(Color.WHITE); 
    // Screen 1080 and face width 460 give 460 * 4 / 5 = 368, so the text starts at x = 712.
    int x = screenWidth - (int) (bmdBg.getIntrinsicWidth() * 2.3f * coefficient) * 4/5;
    int y = centerY - (int) (bmdBg.getIntrinsicHeight() * 2.3f * coefficient)/12;
    canvas.drawText(numTime,x , y, mPaint);
    
    mPaint.setTextSize(30 * coefficient);
    mPaint.setColor(0xffbfbfbf);
    // The date baseline is a quarter of the face height below centerY; the time baseline above is
    // a twelfth of it above.
    y = centerY + (int) (bmdBg.getIntrinsicHeight() * 2.3f * coefficient)/4;
    canvas.drawText(numDate, x, y, mPaint);
    
    canvas.restore();  
  }   
}
