/*
 * ListView for a scrolling parent. It measures against a very large AT_MOST height, so it reports
 * the height of every item rather than scrolling itself.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：高度撑开显示全部项，自己不滚动
 */
public class NoScrollListview extends ListView
{

    public NoScrollListview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is shifted right by 2 to fit the 30 bits a MeasureSpec leaves beside its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
