package com.taldevia.mile.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{

    /** 触摸事件分发前的回调（调用方借此记录手指位置） **/
    public interface OnDispatchTouchEvent
    {
        public void onDispatchTouchEvent(MotionEvent ev);
    }

    private OnDispatchTouchEvent mOnDispatchTouchEvent;

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // as in the library: the list's row 0 is its (unselectable) header, so the screens' item positions count it
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return isAbsListAtTop(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        return isAbsListAtBottom(mRefreshableView);
    }

    /** 里面真正的 ListView **/
    public ListView getRealListView()
    {
        return mRefreshableView;
    }

    public void setOnDispatchTouchEvent(OnDispatchTouchEvent l)
    {
        mOnDispatchTouchEvent = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (mOnDispatchTouchEvent != null)
        {
            mOnDispatchTouchEvent.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setAdapter(ListAdapter adapter)
    {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
    {
        mRefreshableView.setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        mRefreshableView.setOnScrollListener(listener);
    }

    public void setRecycleListener(AbsListView.RecyclerListener listener)
    {
        mRefreshableView.setRecyclerListener(listener);
    }

    /** 列表为空时显示的控件（放在本容器外的由调用方管理） **/
    public void setEmptyView(View emptyView)
    {
        mRefreshableView.setEmptyView(emptyView);
    }

    @Override
    public void setDrawingCacheBackgroundColor(int color)
    {
        super.setDrawingCacheBackgroundColor(color);
        if (mRefreshableView != null)
        {
            mRefreshableView.setDrawingCacheBackgroundColor(color);
        }
    }
}
