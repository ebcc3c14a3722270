/*
 * Horizontal progress bar drawn on the canvas. A rounded track fills the padded area, and a
 * rounded bar in a second colour covers the fraction current / max of it. The setters keep max
 * above 0 and current within 0 to max, then redraw.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：圆角底条上画出 当前值/最大值 的进度
 */
public class ProgressView extends View
{

    private float mMaxCount = 100f;
    private float mCurrentCount = 0f;
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mBackPaint.setColor(0xFFDDDDDD);
        mFrontPaint.setColor(0xFFE62F67);
    }

    /** 最大值（小于等于 0 时按 1 算） **/
    public void setMaxCount(float maxCount)
    {
        mMaxCount = maxCount > 0 ? maxCount : 1f;
        invalidate();
    }

    /** 当前值，超出范围时取边界 **/
    public void setCurrentCount(float currentCount)
    {
        // Clamped against the max in effect now, so setMaxCount should come first when both
        // change.
        mCurrentCount = Math.max(0f, Math.min(currentCount, mMaxCount));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0)
        {
            return;
        }
        // A radius of half the height gives fully round ends.
        float radius = h / 2f;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(mRect, radius, radius, mBackPaint);
        float section = mCurrentCount / mMaxCount;
        if (section > 0)
        {
            // The bar is at least h wide, so its round ends still meet for small values. With w =
            // 300, h = 20 and 5% progress, 15 is raised to 20.
            mRect.right = getPaddingLeft() + Math.max(h, w * section);
            canvas.drawRoundRect(mRect, radius, radius, mFrontPaint);
        }
    }
}
