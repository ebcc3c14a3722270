/*
 * Draws a toggle by hand: a track with fully rounded ends whose colour follows mChecked, and a
 * white knob at its left end when off or its right end when on. A click flips the state, redraws
 * and notifies the listener.
 */
package com.taldevia.mile.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 设置页的开关：点击切换并回调 OnChangedListener；setChecked 只改显示，不回调
 */
public class SettingSwitch extends View implements View.OnClickListener
{

    public interface OnChangedListener
    {
        public void OnChanged(SettingSwitch wiperSwitch, boolean checkState);
    }

    private boolean mChecked;
    private OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SettingSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The view is its own click listener, so setting another OnClickListener on it replaces
        // the toggling.
        setOnClickListener(this);
    }

    public void setOnChangedListener(OnChangedListener listener)
    {
        mListener = listener;
    }

    public void setChecked(boolean checked)
    {
        // Nothing is redrawn when the state does not change.
        if (mChecked != checked)
        {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public void onClick(View v)
    {
        mChecked = !mChecked;
        invalidate();
        if (mListener != null)
        {
            mListener.OnChanged(this, mChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The preferred size is 52 by 30 dp plus padding; resolveSize lets an exact or at-most
        // spec from the parent override it.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Drawing is skipped when the padding leaves no room for the track.
        if (w <= 0 || h <= 0)
        {
            return;
        }
        // A radius of half the height makes the track ends semicircles, and the knob centre sits r
        // in from whichever end is active. With h = 30 px the knob radius is 13, leaving a 2 px
        // ring of track around it.
        float r = h / 2f;
        mRect.set(left, top, left + w, top + h);
        mPaint.setColor(mChecked ? 0xFFE62F67 : 0xFFCCCCCC);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float cx = mChecked ? left + w - r : left + r;
        canvas.drawCircle(cx, top + r, r - 2, mPaint);
    }
}
