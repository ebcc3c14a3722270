/*
 * ListView with a pull-to-refresh header and a load-more footer, each a LinearLayout holding a
 * status text. The header is a 0-high first row whose height follows the finger when the list is
 * pulled down at its top. On release, if it was pulled past mHeaderHeight, it opens to that height
 * and calls onRefresh; otherwise it collapses. The footer is added on the first setAdapter and
 * calls onLoadMore when tapped or when the list is pushed up far enough at its end. The caller
 * ends each state with stopRefresh or stopLoadMore.
 */
package com.taldevia.mile.app.wediget.freshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView
 * 第 0 行是刷新头部，所以适配器的第 n 项在列表位置 n+1；加载更多的底部在最后
 */
public class XListView extends ListView
{

    /** 刷新和加载更多的回调 **/
    public interface IXListViewListener
    {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so the header grows more slowly than the finger: a 90 px
     * drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    /**
     * 60 dp in pixels. It is the header's open height and the pull needed to refresh; half of it
     * is the push needed to load more.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private TextView mFooterText;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    /**
     * Makes sure the footer is added only on the first setAdapter.
     */
    private boolean mFooterAdded = false;

    /**
     * -1 means no start point is recorded; onTouchEvent then takes the current raw Y.
     */
    private float mLastY = -1;
    /**
     * Upward pull accumulated at the end of the list, scaled by OFFSET_RADIO; it is reset on down
     * and on release.
     */
    private int mPullUp;

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context)
    {
        mHeaderHeight = dip(context, 60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(0xFF888888);
        mHeaderText.setText("下拉刷新");
        mHeaderView.addView(mHeaderText);
        // The header starts 0 high, so it stays hidden until pulled.
        mHeaderView.setLayoutParams(new ListView.LayoutParams(
                ListView.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so it is not treated as an item; it takes position 0 ahead of the
        // adapter's rows.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinimumHeight(dip(context, 48));
        mFooterText = new TextView(context);
        mFooterText.setTextColor(0xFF888888);
        mFooterText.setText("查看更多");
        mFooterView.addView(mFooterText);
        // A tap on the footer loads more; startLoadMore ignores it while loading or when loading
        // is disabled.
        mFooterView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // The footer is added once, before the adapter, so it always stays last.
        if (!mFooterAdded)
        {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
            // Visibility and height follow the current setting, which setPullLoadEnable may have
            // changed before the footer was added.
            mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
            updateFooterHeight();
        }
        super.setAdapter(adapter);
    }

    /** 是否可以下拉刷新 **/
    public void setPullRefreshEnable(boolean enable)
    {
        mEnablePullRefresh = enable;
        if (!enable)
        {
            // Disabling collapses an open header; a refresh already running keeps mPullRefreshing
            // until stopRefresh.
            setHeaderVisibleHeight(0);
        }
    }

    /** 是否可以加载更多 **/
    public void setPullLoadEnable(boolean enable)
    {
        mEnablePullLoad = enable;
        // Also ends any load in progress and resets the footer text.
        mPullLoading = false;
        mFooterText.setText("查看更多");
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateFooterHeight();
    }

    /** 刷新结束，收起头部 **/
    public void stopRefresh()
    {
        mPullRefreshing = false;
        mHeaderText.setText("下拉刷新");
        setHeaderVisibleHeight(0);
    }

    /** 加载更多结束 **/
    public void stopLoadMore()
    {
        mPullLoading = false;
        // Only the flag and the text change; the footer keeps its size.
        mFooterText.setText("查看更多");
    }

    public void setXListViewListener(IXListViewListener l)
    {
        mListener = l;
    }

    private void startLoadMore()
    {
        // Prevents a second onLoadMore from a tap or a pull while one is running.
        if (!mEnablePullLoad || mPullLoading)
        {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null)
        {
            mListener.onLoadMore();
        }
    }

    private void startRefresh()
    {
        // The header stays open at full height, and pull handling is off until stopRefresh.
        mPullRefreshing = true;
        mHeaderText.setText("正在刷新...");
        setHeaderVisibleHeight(mHeaderHeight);
        if (mListener != null)
        {
            mListener.onRefresh();
        }
    }

    private void updateFooterHeight()
    {
        // WRAP_CONTENT when enabled, else 0, so a disabled footer takes no space even as a list
        // row.
        ListView.LayoutParams lp = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                mEnablePullLoad ? ListView.LayoutParams.WRAP_CONTENT : 0);
        mFooterView.setLayoutParams(lp);
    }

    private void setHeaderVisibleHeight(int height)
    {
        ListView.LayoutParams lp = (ListView.LayoutParams) mHeaderView.getLayoutParams();
        // Falls back to new 0-high params if the header has none.
        if (lp == null)
        {
            lp = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        }
        // Negative heights, from pushing the header back up, are clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getHeaderVisibleHeight()
    {
        ListView.LayoutParams lp = (ListView.LayoutParams) mHeaderView.getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // With no start point recorded, the current event provides one, so the first deltaY is 0.
        if (mLastY == -1)
        {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down since the last event.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Handled only at the top while not refreshing, and only when pulling down or when
                // the header is already partly open. Pushing up therefore shrinks an open header
                // before the list scrolls.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0))
                {
                    // Pulling at the top grows the header.
                    int h = getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO);
                    setHeaderVisibleHeight(h);
                    mHeaderText.setText(h > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps row 0 at the top while the header grows; returning true stops the list
                    // from scrolling on this move.
                    setSelection(0);
                    return true;
                }
                // At the last row while moving up, the pull is only counted; loading starts on
                // release.
                if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0)
                {
                    mPullUp += (int) (-deltaY / OFFSET_RADIO);
                    // A pull past half the header height, for example past 30 dp with a 60 dp
                    // header, loads on release.
                    mFooterText.setText(mPullUp > mHeaderHeight / 2 ? "松开载入更多" : "查看更多");
                }
                break;
            // Every other action, such as up, cancel or pointer changes, ends the pull and decides
            // its result.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && getHeaderVisibleHeight() > 0)
                {
                    // Past the open height the header refreshes and stays open; otherwise it
                    // collapses.
                    if (getHeaderVisibleHeight() > mHeaderHeight)
                    {
                        startRefresh();
                    }
                    else
                    {
                        setHeaderVisibleHeight(0);
                    }
                }
                if (mEnablePullLoad && mPullUp > mHeaderHeight / 2
                        && getLastVisiblePosition() == getCount() - 1)
                {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // Every event except a header pull reaches ListView, so normal scrolling and item clicks
        // still work.
        return super.onTouchEvent(ev);
    }

    private static int dip(Context context, float value)
    {
        // Converts dp to pixels for the current display, truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
