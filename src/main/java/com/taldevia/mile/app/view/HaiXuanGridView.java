/*
 * Measures against a very large AT_MOST height, so the grid reports the full height of all its
 * rows instead of scrolling inside itself.
 */
package com.taldevia.mile.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在滚动页面中的 GridView（海选点赞头像、个人照片）：高度撑开显示全部项
 */
public class HaiXuanGridView extends GridView
{

    public HaiXuanGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Shifting right by two keeps the size within the bits MeasureSpec leaves for size, since
        // its top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
