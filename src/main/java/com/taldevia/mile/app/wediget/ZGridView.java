/*
 * GridView that keeps an exact height given by its parent or layout. Otherwise it measures tall
 * enough to show every item instead of scrolling.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 个人页照片墙：高度由页面设定；未设定时撑开显示全部项
 */
public class ZGridView extends GridView
{

    public ZGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
        {
            // The size is shifted right by 2 to fit the 30 bits a MeasureSpec leaves for size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
