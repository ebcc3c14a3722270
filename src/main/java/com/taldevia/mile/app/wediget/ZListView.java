/*
 * ListView that measures tall enough to show every item, for use inside a scrolling parent.
 * setCouldClick(false) switches off all touch handling for it.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 个人页的列表：高度撑开显示全部项；setCouldClick(false) 时（如视频自动播放中）不响应触摸
 */
public class ZListView extends ListView
{

    private boolean mCouldClick = true;

    public ZListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** 是否响应点击和触摸 **/
    public void setCouldClick(boolean couldClick)
    {
        mCouldClick = couldClick;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is shifted right by 2 to leave room for the MeasureSpec mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning false before dispatch drops the whole gesture. The list and its rows get no
        // touch, and the event goes back to the parent.
        if (!mCouldClick)
        {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
