// Replacement for the wheel view widget, written from this app's callers (not the real library).
package xthird.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker that shows a few items of its adapter around the current one. Dragging moves
 * the current item one step per item height; a tap above or below the centre steps to the tapped
 * item. A cyclic wheel wraps around at both ends.
 */
public class WheelView extends View
{
    /**
     * Fixed at five here. The library's wheel lets callers change the number of visible items with
     * setVisibleItems, and five is its default.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_MS = 200;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private Interpolator interpolator = new DecelerateInterpolator();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;

    // Drag state: offset of the items in pixels, and whether a scroll is under way.
    private float scrollOffset;
    private float lastY;
    private float downY;
    private boolean scrolling;
    private ValueAnimator settleAnimator;

    public WheelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(0xFF999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF222222);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, textSize / 16));
        itemHeight = Math.round(textSize * 2.2f);
    }

    public void setAdapter(WheelAdapter adapter)
    {
        this.adapter = adapter;
        int count = getCount();
        if (currentItem >= count)
        {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    /** The text of the current item, or null without items. */
    public String getCurrentValue()
    {
        return getCount() == 0 ? null : adapter.getItem(currentItem);
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    /**
     * Makes index the current item and tells the change listeners. Out of range, a cyclic wheel
     * wraps the index; any other wheel ignores it.
     */
    public void setCurrentItem(int index)
    {
        int count = getCount();
        if (count == 0)
        {
            return;
        }
        if (index < 0 || index >= count)
        {
            if (!cyclic)
            {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem)
        {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
        {
            listener.onChanged(this, old, index);
        }
    }

    public void setCyclic(boolean cyclic)
    {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text drawn after the current item, e.g. a unit. */
    public void setLabel(String label)
    {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /** The easing of the settle movement after a drag. */
    public void setInterpolator(Interpolator interpolator)
    {
        this.interpolator = interpolator;
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener)
    {
        scrollingListeners.add(listener);
    }

    private int getCount()
    {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        float textWidth = 0;
        int count = getCount();
        // Every item is measured; the adapters here hold at most a few hundred short strings.
        for (int i = 0; i < count; i++)
        {
            textWidth = Math.max(textWidth, centerPaint.measureText(adapter.getItem(i)));
        }
        if (label != null)
        {
            textWidth += centerPaint.measureText(" " + label) * 2;
        }
        int width = Math.round(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        int count = getCount();
        if (count == 0)
        {
            return;
        }
        float baseline = -(centerPaint.ascent() + centerPaint.descent()) / 2f;
        int reach = VISIBLE_ITEMS / 2 + 1;
        for (int i = -reach; i <= reach; i++)
        {
            int index = currentItem + i;
            if (index < 0 || index >= count)
            {
                if (!cyclic)
                {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            boolean center = i == 0 && Math.abs(scrollOffset) < half;
            canvas.drawText(adapter.getItem(index), centerX, y + baseline, center ? centerPaint : itemPaint);
        }
        if (label != null)
        {
            float textWidth = centerPaint.measureText(adapter.getItem(currentItem));
            canvas.drawText(label, centerX + textWidth / 2f + centerPaint.measureText(" " + label) / 2f,
                    centerY + baseline, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || getCount() == 0)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null)
                {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                downY = lastY;
                if (getParent() != null)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!scrolling && Math.abs(y - downY) > itemHeight / 8f)
                {
                    startScrolling();
                }
                if (scrolling)
                {
                    dragBy(y - lastY);
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!scrolling)
                {
                    // A tap: step to the item under the finger.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (steps != 0)
                    {
                        startScrolling();
                        setCurrentItem(currentItem + steps);
                    }
                }
                // Release only eases the offset back to the centre. Unlike the library's wheel, a
                // fast swipe does not fling on through further items here.
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startScrolling()
    {
        scrolling = true;
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners))
        {
            listener.onScrollingStarted(this);
        }
    }

    /** Moves the items by dy pixels, changing the current item at each half item height. */
    private void dragBy(float dy)
    {
        scrollOffset += dy;
        int count = getCount();
        while (scrollOffset > itemHeight / 2f)
        {
            if (!cyclic && currentItem == 0)
            {
                scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
                break;
            }
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1 < 0 ? count - 1 : currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2f)
        {
            if (!cyclic && currentItem == count - 1)
            {
                scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
                break;
            }
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1 >= count ? 0 : currentItem + 1);
        }
        invalidate();
    }

    /** Brings the current item back to the centre, then ends the scroll. */
    private void settle()
    {
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0f);
        settleAnimator.setDuration(SETTLE_MS);
        settleAnimator.setInterpolator(interpolator);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new android.animation.AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(android.animation.Animator animation)
            {
                scrollOffset = 0;
                invalidate();
                if (scrolling)
                {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners))
                    {
                        listener.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
        settleAnimator.start();
    }
}
