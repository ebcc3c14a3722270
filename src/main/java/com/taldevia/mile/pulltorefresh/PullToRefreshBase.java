/*
 * Wraps a scrolling child in a vertical layout with a header indicator above and a footer below,
 * both held off screen by negative padding. onInterceptTouchEvent takes over a gesture once the
 * finger passes the touch slop toward an allowed edge the child has reached. onTouchEvent then
 * feeds pullEvent, which scrolls this layout by half the finger distance and switches to
 * release-to-refresh at one indicator height. Releasing past that runs startRefreshing, which
 * parks the indicator and calls the listener; otherwise, or later through onRefreshComplete, state
 * and offset reset. Subclasses supply the child and its edge checks.
 */
package com.taldevia.mile.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器
 * 一个竖直的 LinearLayout：头部提示、可刷新的控件、尾部提示。
 * 在可刷新控件到顶时下拉（或到底时上拉）超过提示高度后松手，即回调刷新监听；
 * 完成后由调用方 onRefreshComplete() 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{

    /** 可以拉动的方向 **/
    public enum Mode
    {
        /** 不能拉动 **/
        DISABLED,
        /** 只能下拉（从顶部） **/
        PULL_FROM_START,
        /** 只能上拉（从底部） **/
        PULL_FROM_END,
        /** 上下都能拉 **/
        BOTH,
        /** 只能由代码触发 **/
        MANUAL_REFRESH_ONLY;

        /**
         * These two checks decide which pull directions onInterceptTouchEvent accepts;
         * MANUAL_REFRESH_ONLY passes both but is stopped earlier by permitsPull.
         */
        boolean showHeader()
        {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooter()
        {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        /**
         * Gates all touch handling: for DISABLED and MANUAL_REFRESH_ONLY, both touch methods
         * return false at once.
         */
        boolean permitsPull()
        {
            return this == PULL_FROM_START || this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 单一刷新回调：由 isHeaderShown()/isFooterShown() 判断拉动方向 **/
    public interface OnRefreshListener<V extends View>
    {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 分开的下拉、上拉回调 **/
    public interface OnRefreshListener2<V extends View>
    {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The scroll offset is the finger distance divided by this, so an indicator moves at half the
     * finger's speed.
     */
    private static final float FRICTION = 2.0f;

    /**
     * During a drag the state goes from RESET to PULLING and back and forth to RELEASE_TO_REFRESH;
     * on release it becomes REFRESHING past the threshold or RESET below it, and REFRESHING ends
     * only through onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    protected T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    /** 本次拉动/刷新的方向：PULL_FROM_START 或 PULL_FROM_END **/
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private TextView mHeaderText;
    private TextView mFooterText;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;
    /**
     * Height of each indicator in pixels (60 dp); it is both the pull threshold and the negative
     * padding that hides the indicators.
     */
    private int mLoadingHeight;

    private boolean mShowIndicator = true;
    private boolean mShowViewWhileRefreshing = true;
    /**
     * True only while the constructor adds its three fixed children, so addView keeps them in this
     * layout instead of passing them to the refreshable view.
     */
    private boolean mAddingInternal;

    private int mTouchSlop;
    /**
     * Y of the touch down; pullEvent measures the pull from here, not from where the drag was
     * detected.
     */
    private float mInitialY;
    private float mLastY;
    private boolean mIsBeingDragged;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // The smallest move, in pixels for this device, that counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        readModeAttr(attrs);

        mHeaderLayout = createLoadingLayout(context);
        // Each loading layout holds its children at fixed indices: 0 is the progress bar and 1 is
        // the text.
        mHeaderProgress = (ProgressBar) mHeaderLayout.getChildAt(0);
        mHeaderText = (TextView) mHeaderLayout.getChildAt(1);
        mFooterLayout = createLoadingLayout(context);
        mFooterProgress = (ProgressBar) mFooterLayout.getChildAt(0);
        mFooterText = (TextView) mFooterLayout.getChildAt(1);

        // Called from this constructor, before any subclass constructor body runs, so an override
        // can rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);

        mAddingInternal = true;
        // The order fixes the layout: header, then the child taking all leftover height by weight
        // 1, then footer.
        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mLoadingHeight));
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mLoadingHeight));
        mAddingInternal = false;

        // The header and footer sit just outside the visible area; pulling scrolls them in.
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
        // Fills in the idle texts of both indicators.
        updateTexts();
    }

    /** 创建可刷新的控件 **/
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新控件是否已到顶部 **/
    protected abstract boolean isReadyForPullStart();

    /** 可刷新控件是否已到底部 **/
    protected abstract boolean isReadyForPullEnd();

    /** AbsListView 是否显示到了第一项（ListView 的头部之后的第一行，头部可能没有高度而不在布局里）的顶部 **/
    static boolean isAbsListAtTop(android.widget.AbsListView list)
    {
        // An empty list, or one with no laid-out children, counts as at the top, so a pull can
        // start.
        if (list.getAdapter() == null || list.getCount() == 0 || list.getChildCount() == 0)
        {
            return true;
        }
        // Index of the first adapter row after any ListView headers; other AbsListViews have no
        // headers, so it is 0.
        int row = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        int first = list.getFirstVisiblePosition();
        // At the top when that row is on screen and its top is not above the top padding; for
        // example, with one header and first visible 0, child 1 is checked, and min falls back to
        // the last child when that row is not laid out.
        return first <= row
                && list.getChildAt(Math.min(row - first, list.getChildCount() - 1)).getTop() >= list.getPaddingTop();
    }

    /** AbsListView 是否显示到了最后一项的底部 **/
    static boolean isAbsListAtBottom(android.widget.AbsListView list)
    {
        // The same rule as at the top: an empty or not yet laid-out list counts as at the bottom.
        if (list.getAdapter() == null || list.getCount() == 0 || list.getChildCount() == 0)
        {
            return true;
        }
        int last = list.getChildCount() - 1;
        // At the bottom when the last adapter item is visible and the last child ends within the
        // bottom padding.
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /** 布局里写在本控件内的子控件放进可刷新控件（如 ScrollView 的内容） **/
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // Children written inside this view in XML go into a ViewGroup child; if the child is not
        // a ViewGroup, they stay in this layout.
        if (!mAddingInternal && mRefreshableView instanceof ViewGroup)
        {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
        else
        {
            super.addView(child, index, params);
        }
    }

    private LinearLayout createLoadingLayout(Context context)
    {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // The spinner is half the indicator height with a quarter-height gap before the text; 60
        // dp gives a 30 dp spinner and a 15 dp gap.
        int size = mLoadingHeight / 2;
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        // updateTexts shows it only while refreshing.
        progress.setVisibility(View.GONE);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
        plp.rightMargin = size / 2;
        layout.addView(progress, plp);
        TextView text = new TextView(context);
        text.setTextColor(0xFF888888);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** 读布局里的 ptrMode（disabled/pullFromStart/pullFromEnd/both/manualOnly 或其数值） **/
    private void readModeAttr(AttributeSet attrs)
    {
        if (attrs == null)
        {
            return;
        }
        // The attribute is matched by name alone, and only the first ptrMode found is read.
        for (int i = 0; i < attrs.getAttributeCount(); i++)
        {
            if (!"ptrMode".equals(attrs.getAttributeName(i)))
            {
                continue;
            }
            String v = attrs.getAttributeValue(i);
            if (v == null)
            {
                return;
            }
            if ("disabled".equals(v) || "0x0".equals(v) || "0".equals(v))
            {
                mMode = Mode.DISABLED;
            }
            else if ("pullFromEnd".equals(v) || "pullUpFromBottom".equals(v) || "0x2".equals(v) || "2".equals(v))
            {
                mMode = Mode.PULL_FROM_END;
            }
            else if ("both".equals(v) || "0x3".equals(v) || "3".equals(v))
            {
                mMode = Mode.BOTH;
            }
            else if ("manualOnly".equals(v) || "0x4".equals(v) || "4".equals(v))
            {
                mMode = Mode.MANUAL_REFRESH_ONLY;
            }
            else
            {
                // Any other value, including pullFromStart, gives the default pull from the top.
                mMode = Mode.PULL_FROM_START;
            }
            return;
        }
    }

    public final T getRefreshableView()
    {
        return mRefreshableView;
    }

    public final void setMode(Mode mode)
    {
        if (mode == null)
        {
            mode = Mode.PULL_FROM_START;
        }
        mMode = mode;
        // Texts are updated only when idle, so a pull or refresh in progress keeps its text.
        if (mState == STATE_RESET)
        {
            updateTexts();
        }
    }

    /** 设置单一刷新回调（替换 OnRefreshListener2） **/
    public final void setOnRefreshListener(OnRefreshListener<T> listener)
    {
        // Only one listener kind is held at a time, because each setter clears the other.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    /** 设置下拉、上拉两个回调（替换 OnRefreshListener） **/
    public final void setOnRefreshListener(OnRefreshListener2<T> listener)
    {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** 是否显示提示文字和转圈 **/
    public void setShowIndicator(boolean showIndicator)
    {
        mShowIndicator = showIndicator;
        updateTexts();
    }

    /** 刷新时是否停在显示头部/尾部的位置 **/
    public void setShowViewWhileRefreshing(boolean showView)
    {
        // Takes effect at the next startRefreshing; false makes a refresh snap back to offset 0
        // while the listener runs.
        mShowViewWhileRefreshing = showView;
    }

    private boolean isRefreshing()
    {
        return mState == STATE_REFRESHING;
    }

    /** 当前刷新（或拉动）是否来自顶部 **/
    public boolean isHeaderShown()
    {
        // Stays true until onRefreshComplete, so an OnRefreshListener can tell the direction
        // inside onRefresh.
        return mState != STATE_RESET && mCurrentMode == Mode.PULL_FROM_START;
    }

    /** 当前刷新（或拉动）是否来自底部 **/
    public boolean isFooterShown()
    {
        return mState != STATE_RESET && mCurrentMode == Mode.PULL_FROM_END;
    }

    /** 刷新完成，收起头部/尾部 **/
    public final void onRefreshComplete()
    {
        // Also runs after a release below the threshold: it hides both spinners, scrolls back to 0
        // and restores the idle texts.
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderProgress.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.GONE);
        setOffset(0);
        updateTexts();
    }

    private void startRefreshing(boolean doScroll)
    {
        mState = STATE_REFRESHING;
        updateTexts();
        if (doScroll && mShowViewWhileRefreshing)
        {
            // A positive offset shows the footer and a negative one the header, each by a full
            // indicator height.
            setOffset(mCurrentMode == Mode.PULL_FROM_END ? mLoadingHeight : -mLoadingHeight);
        }
        else
        {
            setOffset(0);
        }
        // The listener runs after the state and offset change, so isHeaderShown and isFooterShown
        // already report the direction.
        callRefreshListener();
    }

    private void callRefreshListener()
    {
        if (mOnRefreshListener != null)
        {
            mOnRefreshListener.onRefresh(this);
        }
        else if (mOnRefreshListener2 != null)
        {
            if (mCurrentMode == Mode.PULL_FROM_END)
            {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
            else
            {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void updateTexts()
    {
        // Only the indicator for the current direction gets pull or refresh text; mCurrentMode
        // only ever holds PULL_FROM_START or PULL_FROM_END.
        boolean header = mCurrentMode != Mode.PULL_FROM_END;
        TextView text = header ? mHeaderText : mFooterText;
        ProgressBar progress = header ? mHeaderProgress : mFooterProgress;
        switch (mState)
        {
            case STATE_RELEASE_TO_REFRESH:
                text.setText("松开立即刷新");
                break;
            case STATE_REFRESHING:
                text.setText(header ? "正在刷新..." : "正在加载...");
                progress.setVisibility(mShowIndicator ? View.VISIBLE : View.GONE);
                break;
            // Both idle and PULLING show the idle texts on both indicators.
            default:
                mHeaderText.setText("下拉刷新");
                mFooterText.setText("上拉加载更多");
                break;
        }
        // Hidden texts use INVISIBLE, which keeps their space, while a hidden spinner uses GONE.
        int vis = mShowIndicator ? View.VISIBLE : View.INVISIBLE;
        mHeaderText.setVisibility(vis);
        mFooterText.setVisibility(vis);
    }

    /** 负值露出头部，正值露出尾部 **/
    private void setOffset(int y)
    {
        // Scrolls this layout itself through super, because scrollTo is overridden to scroll the
        // child.
        super.scrollTo(0, y);
    }

    /** 滚动可刷新控件的内容（如回到顶部） **/
    @Override
    public void scrollTo(int x, int y)
    {
        // Scroll requests from outside go to the child, so the indicators move only through
        // setOffset; the null check covers calls made before the child is created.
        if (mRefreshableView != null)
        {
            mRefreshableView.scrollTo(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!mMode.permitsPull() || isRefreshing())
        {
            return false;
        }
        // Masking keeps only the action code, so the pointer index bits do not stop the cases from
        // matching.
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - mLastY;
                // dy is measured from mLastY, which only moves when a drag starts, so slow moves
                // add up until they pass the slop.
                if (Math.abs(dy) > mTouchSlop)
                {
                    // A downward move at the top opens the header and an upward move at the bottom
                    // opens the footer; any other move leaves the gesture with the child.
                    if (dy > 0 && mMode.showHeader() && isReadyForPullStart())
                    {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mIsBeingDragged = true;
                        mLastY = y;
                    }
                    else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd())
                    {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mIsBeingDragged = true;
                        mLastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!mMode.permitsPull() || isRefreshing())
        {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                // The down is claimed only at an edge, so later moves reach this method only when
                // no child took the touch and a pull is possible.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged)
                {
                    mLastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged)
                {
                    mIsBeingDragged = false;
                    // A release past the threshold refreshes with the indicator parked; any other
                    // release jumps straight back to offset 0 with no animation.
                    if (mState == STATE_RELEASE_TO_REFRESH)
                    {
                        startRefreshing(true);
                    }
                    else
                    {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** 拉动中：按拉动距离移动并更新提示 **/
    private void pullEvent()
    {
        int distance;
        if (mCurrentMode == Mode.PULL_FROM_END)
        {
            // For example, a 150 px pull gives a 75 px offset; with mLoadingHeight at 120 px (60
            // dp at density 2), release-to-refresh starts once the finger has moved 240 px, and
            // max keeps a pull back past the start at 0.
            distance = Math.round(Math.max(0, mInitialY - mLastY) / FRICTION);
            setOffset(distance);
        }
        else
        {
            distance = Math.round(Math.max(0, mLastY - mInitialY) / FRICTION);
            setOffset(-distance);
        }
        int newState = distance >= mLoadingHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
        // Texts change only when the state switches, not on every move.
        if (newState != mState)
        {
            mState = newState;
            updateTexts();
        }
    }
}
