/*
 * Wraps a GridView in the pull-to-refresh container. createRefreshableView builds the inner grid.
 * The rest of the class works on mRefreshableView, the inner view held by the base class. A pull
 * may begin only at the grid's edges, which the base's list edge checks decide. The adapter and
 * click listener are handed straight to the inner grid.
 */
package com.taldevia.mile.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新/上拉加载的 GridView
 * 列数等由调用方通过 getRefreshableView() 设置，默认 3 列
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView>
{

    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        GridView gridView = new GridView(context);
        // Three columns by default; a caller can change this on the inner grid.
        gridView.setNumColumns(3);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // A pull down may start only when isAbsListAtTop finds the grid scrolled to its top.
        return isAbsListAtTop(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        // A pull up may start only when isAbsListAtBottom finds the grid scrolled to its end.
        return isAbsListAtBottom(mRefreshableView);
    }

    public void setAdapter(ListAdapter adapter)
    {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
