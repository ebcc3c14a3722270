/*
 * Single-line TextView that scrolls its text as an endless marquee. It turns on marquee
 * ellipsizing with unlimited repeats and always reports itself as focused.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直跑马灯滚动的单行文字（不需要获得焦点）
 */
public class MarqueeText extends TextView
{

    public MarqueeText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /** 始终当作有焦点，跑马灯才会一直滚动 **/
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
