/*
 * Wraps a ScrollView in the pull-to-refresh container. A pull down may start only at scroll
 * position 0. A pull up may start only once the view is scrolled to the bottom of its single
 * child.
 */
package com.taldevia.mile.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新/上拉加载的 ScrollView；布局中写在里面的子控件成为 ScrollView 的内容
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView>
{

    public PullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
    {
        ScrollView scrollView = new ScrollView(context);
        // Content shorter than the view is stretched to the view's full height.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        View child = mRefreshableView.getChildAt(0);
        // With no content yet, the view counts as being at its bottom, so a pull up can start.
        if (child == null)
        {
            return true;
        }
        // For example, a 1500 px child in an 800 px view reaches the bottom at scrollY 700 or
        // more. A child shorter than the view makes the limit negative, so both pulls are allowed
        // at 0.
        return mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }
}
