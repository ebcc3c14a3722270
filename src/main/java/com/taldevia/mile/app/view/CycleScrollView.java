/*
 * Builds one child view per adapter item and lays them out in a row shifted left by mOffset; when
 * the row is wide enough, each position wraps modulo the total width so the strip repeats. Drags
 * change mOffset through scrollByOffset, a fling hands the velocity to the Scroller, and
 * computeScroll feeds its per-frame movement back through scrollByOffset. A touch that never
 * passes the touch slop is treated as a tap and hit-tested against the children's current bounds.
 * mDragging, mLastX and mLastScrollerX carry state between touch events and animation frames.
 */
package com.taldevia.mile.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.taldevia.mile.app.adapter.CycleScrollAdapter;

/**
 * 横向循环滚动的一排控件：拖过最后一项后接着显示第一项（项的总宽度不够一屏时不循环，也不滚动）
 * 点击某项回调 OnItemClickListener
 */
public class CycleScrollView<T> extends ViewGroup
{

    public interface OnItemClickListener
    {
        public void onItemClick(View view);
    }

    private CycleScrollAdapter<T> mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Scroll position in pixels; scrollByOffset keeps it within 0 to total width minus 1, and
     * positionChildren resets it to 0 whenever the strip does not cycle.
     */
    private int mOffset;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFling;
    private float mDownX;
    private float mLastX;
    /**
     * True once the finger has moved more than mTouchSlop from mDownX; it decides whether lifting
     * the finger ends in a fling or in a tap.
     */
    private boolean mDragging;

    public CycleScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        setClickable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    public void setAdapter(CycleScrollAdapter<T> adapter)
    {
        mAdapter = adapter;
        // Resetting the offset makes a new adapter start with its first item at the left edge.
        mOffset = 0;
        rebuild();
    }

    /** 数据变化：项数相同则重新绑定，否则重建 **/
    public void refreshViews()
    {
        if (mAdapter == null)
        {
            return;
        }
        // With the same count the existing child views are reused and only rebound to their items;
        // a different count rebuilds them all.
        if (getChildCount() != mAdapter.getCount())
        {
            rebuild();
            return;
        }
        for (int i = 0; i < getChildCount(); i++)
        {
            mAdapter.bindView(getChildAt(i), mAdapter.getItem(i));
        }
        invalidate();
    }

    private void rebuild()
    {
        // Every child is dropped and recreated through getView, and requestLayout then measures
        // and positions the new set.
        removeAllViews();
        if (mAdapter != null)
        {
            for (int i = 0; i < mAdapter.getCount(); i++)
            {
                addView(mAdapter.getView(mAdapter.getItem(i)));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // An explicit child height is used exactly; otherwise the child gets no limit when
            // this view has none, or exactly the height left after padding.
            int hs = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
            // Without an explicit width the child is measured unconstrained, so each item takes
            // its natural width.
            int ws = lp != null && lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(ws, hs);
            // For example, a child measured 0 wide and 80 tall is measured again at exactly 80 by
            // 80.
            if (child.getMeasuredWidth() == 0 && child.getMeasuredHeight() > 0)
            {
                // An empty picture item is shown square.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        // An exact height spec is used as given; otherwise the tallest child plus padding, capped
        // by the limit when the spec is AT_MOST. The width is always the spec size.
        int h = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : maxH + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST)
        {
            h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, h);
    }

    private int totalWidth()
    {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            total += getChildAt(i).getMeasuredWidth();
        }
        return total;
    }

    /** 总宽度至少多出一项时才循环 **/
    private boolean isCycle()
    {
        int count = getChildCount();
        if (count == 0)
        {
            return false;
        }
        int total = totalWidth();
        // Example: five items 100 px wide give total 500 and an average of 100, so a 400 px view
        // cycles (500 >= 500) but a 401 px view does not.
        return total >= getWidth() + total / count;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        positionChildren();
    }

    private void positionChildren()
    {
        int total = totalWidth();
        boolean cycle = isCycle();
        if (!cycle)
        {
            // A strip that does not cycle always rests at its start.
            mOffset = 0;
        }
        int x = 0;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int left = x - mOffset;
            if (cycle)
            {
                // Wrap into [-w, total - w) so every item has one place on the strip.
                left = ((left + w) % total + total) % total - w;
            }
            child.layout(left + getPaddingLeft(), top, left + getPaddingLeft() + w,
                    top + child.getMeasuredHeight());
            x += w;
        }
    }

    private void scrollByOffset(int dx)
    {
        // A strip that does not cycle never scrolls, whether moved by a drag or a fling.
        if (!isCycle() || dx == 0)
        {
            return;
        }
        int total = totalWidth();
        // The double modulo keeps the offset non-negative: offset 10, dx -30, total 500 gives (-20
        // % 500 + 500) % 500 = 480.
        mOffset = ((mOffset + dx) % total + total) % total;
        positionChildren();
        invalidate();
    }

    @Override
    public void computeScroll()
    {
        // The fling starts at 0 with mLastScrollerX reset to 0, so each frame passes only the
        // distance moved since the previous frame.
        if (mScroller.computeScrollOffset())
        {
            int x = mScroller.getCurrX();
            scrollByOffset(x - mLastScrollerX);
            mLastScrollerX = x;
            postInvalidateOnAnimation();
        }
    }

    private int mLastScrollerX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // A down records the start and stops a running fling; returning true once the drag passes
        // the slop takes the gesture from the children so that onTouchEvent receives the rest.
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop)
                {
                    mDragging = true;
                    // Moving mLastX to the current point makes the first drag step start here, not
                    // at the down point.
                    mLastX = ev.getX();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Obtained lazily for each gesture and given back in endTouch.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop)
                {
                    mDragging = true;
                    if (getParent() != null)
                    {
                        // This stops the parent from taking over the gesture once a horizontal
                        // drag has begun.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging)
                {
                    // Moving the finger left gives a positive dx, which raises mOffset and moves
                    // the items left with the finger.
                    scrollByOffset((int) (mLastX - ev.getX()));
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging)
                {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int vx = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(vx) > mMinFling && isCycle())
                    {
                        mLastScrollerX = 0;
                        // The velocity is negated because the offset runs opposite to the finger.
                        // The bounds are unlimited since scrollByOffset wraps every step anyway.
                        mScroller.fling(0, 0, -vx, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        postInvalidateOnAnimation();
                    }
                }
                else
                {
                    // Only a gesture that never passed the slop counts as a tap.
                    clickAt(ev.getX(), ev.getY());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends with neither a tap nor a fling.
                endTouch();
                return true;
        }
        return true;
    }

    private void endTouch()
    {
        mDragging = false;
        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void clickAt(float x, float y)
    {
        if (mOnItemClickListener == null)
        {
            return;
        }
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Child bounds are in this view's coordinates, as are the event's x and y, so wrapped
            // items are hit where they are drawn; the first child that matches wins.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom())
            {
                mOnItemClickListener.onItemClick(child);
                return;
            }
        }
    }
}
