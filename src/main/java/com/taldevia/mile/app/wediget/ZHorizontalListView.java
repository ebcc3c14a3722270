/*
 * Lays out every adapter item side by side from the left edge, shifts them all by one horizontal
 * offset, and turns drags, flings and taps into scrolling and item clicks. Children are rebuilt in
 * full, without recycling, whenever setAdapter or the data observer sets mDataChanged, and this
 * happens on the next measure or layout pass. mOffsetX is the only scroll state: layout places
 * each child at its content x minus the offset, and later scrolls move the existing children by
 * the difference instead of laying out again. A selection made before the children exist is kept
 * pending and applied, without animation, at the next layout.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的列表（如首页广告条）：适配器的项从左到右排开，可左右拖动，
 * 点击回调 OnItemClickListener，setSelection 平滑滚动到该项
 */
public class ZHorizontalListView extends AdapterView<ListAdapter>
{

    private ListAdapter mAdapter;
    /**
     * There is one view per adapter position, in order, and the list index equals the adapter
     * position, which getSelectedView, scrollToItem and clickAt rely on.
     */
    private final List<View> mItemViews = new ArrayList<View>();
    /**
     * It starts true so the first measure pass builds the children.
     */
    private boolean mDataChanged = true;
    /**
     * The offset is in pixels, and content moves left as it grows. clamp keeps it between 0 and
     * the width by which the content overflows the view.
     */
    private int mOffsetX;
    private int mSelection = -1;
    /**
     * setSelection sets this when it arrives before the children exist, and onLayout clears it
     * after jumping to the item.
     */
    private boolean mPendingSelection;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    /**
     * On release, a speed at or below this (in pixels per second) stops where the finger left off
     * instead of flinging.
     */
    private int mMinFling;
    private float mDownX;
    private float mLastX;
    /**
     * It becomes true once a move passes the touch slop, or when a down lands during a running
     * scroll. It decides whether ACTION_UP flings or clicks.
     */
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            // Both callbacks only mark the data dirty, and the children are rebuilt on the next
            // measure or layout, not here.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated()
        {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public ZHorizontalListView(Context context, AttributeSet attrs)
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

    @Override
    public ListAdapter getAdapter()
    {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // The old adapter is unregistered so its changes stop rebuilding this view.
        if (mAdapter != null)
        {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null)
        {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to its first item.
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView()
    {
        if (mSelection >= 0 && mSelection < mItemViews.size())
        {
            return mItemViews.get(mSelection);
        }
        return null;
    }

    /** 平滑滚动到第 position 项（左边对齐） **/
    @Override
    public void setSelection(int position)
    {
        // The position is stored even when out of range, and scrollToItem then ignores it.
        mSelection = position;
        if (mDataChanged || mItemViews.isEmpty())
        {
            // Applied after the next layout.
            mPendingSelection = true;
            requestLayout();
            return;
        }
        scrollToItem(position, true);
    }

    private void scrollToItem(int position, boolean smooth)
    {
        if (position < 0 || position >= mItemViews.size())
        {
            return;
        }
        // getLeft is the on-screen position, already shifted by the offset, so adding mOffsetX
        // gives the content x. For example, with offset 100 an item whose left is 500 sits at
        // content x 600, which is the target unless clamp lowers it.
        int target = clamp(mItemViews.get(position).getLeft() + mOffsetX);
        // Any running fling or scroll is stopped so it cannot pull the offset away after the new
        // scroll starts.
        mScroller.forceFinished(true);
        if (smooth)
        {
            // A 400 ms animation runs from the current offset, and computeScroll moves the
            // children on each frame.
            mScroller.startScroll(mOffsetX, 0, target - mOffsetX, 0, 400);
            postInvalidateOnAnimation();
        }
        else
        {
            setOffset(target);
        }
    }

    private void rebuildItems()
    {
        // Every child is discarded and requested again with no convertView, so the adapter gets no
        // recycled views here.
        removeAllViewsInLayout();
        mItemViews.clear();
        if (mAdapter != null)
        {
            for (int i = 0; i < mAdapter.getCount(); i++)
            {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null)
                {
                    // Items without layout params wrap their width and take the full height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Passing true for preventRequestLayout avoids asking for another layout while
                // this pass is running.
                addViewInLayout(child, -1, lp, true);
                mItemViews.add(child);
            }
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super sets the measured size from the specs first, and only the height may be replaced
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged)
        {
            rebuildItems();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        for (View child : mItemViews)
        {
            LayoutParams lp = child.getLayoutParams();
            // For width, MATCH_PARENT makes an item as wide as this view, a fixed width is used
            // exactly, and WRAP_CONTENT lets the item pick its width with no limit.
            int cw = lp.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // For height, an unspecified parent lets items choose. Otherwise a fixed height is
            // exact, MATCH_PARENT takes the full height, and WRAP_CONTENT is capped at it.
            int ch = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT
                            ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(cw, ch);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // A non-exact height wraps the tallest item plus padding. For example, items of 120 and
        // 150 with 8 px padding on top and bottom give 166, capped at an AT_MOST limit.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
        {
            int h = maxChildHeight + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
            {
                h = Math.min(h, height);
            }
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Data that changed after measure is rebuilt and measured here at the final size, so no
        // unmeasured child gets laid out.
        if (mDataChanged)
        {
            rebuildItems();
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        // The offset is clamped again because the content or the view may have narrowed since the
        // last scroll.
        mOffsetX = clamp(mOffsetX);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (View child : mItemViews)
        {
            int w = child.getMeasuredWidth();
            // Children go in content order, each shifted left by the offset, and all share the top
            // padding.
            child.layout(x - mOffsetX, y, x - mOffsetX + w, y + child.getMeasuredHeight());
            x += w;
        }
        // A stored selection is reapplied on size changes and when pending, jumping without
        // animation.
        if (mSelection >= 0 && (changed || mPendingSelection))
        {
            mPendingSelection = false;
            scrollToItem(mSelection, false);
        }
    }

    private int contentWidth()
    {
        int w = 0;
        for (View child : mItemViews)
        {
            w += child.getMeasuredWidth();
        }
        return w + getPaddingLeft() + getPaddingRight();
    }

    private int clamp(int offset)
    {
        // The furthest offset puts the end of the content at the right edge. For example, three
        // 300 px items with no padding in a 500 px view give a max of 400, so 450 becomes 400 and
        // -10 becomes 0, while content narrower than the view gives 0.
        int max = Math.max(0, contentWidth() - getWidth());
        return Math.max(0, Math.min(max, offset));
    }

    /** 移动所有项到新的偏移 **/
    private void setOffset(int offset)
    {
        offset = clamp(offset);
        // dx is the opposite of the change in offset. For example, going from 100 to 160 gives dx
        // -60, so every child moves 60 px left.
        int dx = mOffsetX - offset;
        if (dx != 0)
        {
            mOffsetX = offset;
            for (View child : mItemViews)
            {
                // Moving the views in place avoids another layout pass on every scroll step.
                child.offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll()
    {
        // This serves both smooth scrolls and flings, and it keeps posting frames until the
        // scroller finishes.
        if (mScroller.computeScrollOffset())
        {
            setOffset(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A down during a running scroll catches it: the scroll stops and the gesture is
                // taken as a drag at once.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a horizontal move past the slop takes the gesture from the children;
                // vertical movement alone never does.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop)
                {
                    mDragging = true;
                    mLastX = ev.getX();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The tracker is obtained lazily for each gesture and released in endTouch.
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
                    // Once past the slop, the parent is asked to stop intercepting so it cannot
                    // take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging)
                {
                    // A finger moving left (mLastX greater than x) raises the offset and brings
                    // later items in, and setOffset clamps at both ends.
                    setOffset(mOffsetX + (int) (mLastX - ev.getX()));
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging)
                {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int vx = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(vx) > mMinFling)
                    {
                        // The velocity is negated because a leftward swipe (negative vx) must
                        // raise the offset. The fling bounds are the same 0 to max that clamp
                        // uses.
                        mScroller.fling(mOffsetX, 0, -vx, 0, 0,
                                Math.max(0, contentWidth() - getWidth()), 0, 0);
                        postInvalidateOnAnimation();
                    }
                }
                else
                {
                    // A gesture that never passed the slop counts as a tap at its up position.
                    clickAt(ev.getX(), ev.getY());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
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
        for (int i = 0; i < mItemViews.size(); i++)
        {
            View child = mItemViews.get(i);
            // Hit-testing uses the children's current bounds, already shifted by the offset, so a
            // tap hits the item shown there.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom())
            {
                // Without an adapter, the position itself is used as the id.
                long id = mAdapter != null ? mAdapter.getItemId(i) : i;
                performItemClick(child, i, id);
                return;
            }
        }
    }
}
