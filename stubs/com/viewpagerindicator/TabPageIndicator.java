// Replacement for ViewPagerIndicator's TabPageIndicator, written from this app's callers (not the real library).
// The published 2.4.1 has no OnTitleClickListener / SetOnTitleClickListener, which HomeMainFragment calls.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with the selected tab underlined. Clicking a tab
 * shows its page; the indicator follows the pager's page changes and passes them on.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{
    /** Told when the already selected tab is clicked again. */
    public interface OnTabReselectedListener
    {
        void onTabReselected(int position);
    }

    /** Told of every tab click, with the page selected before and the clicked one. */
    public interface OnTitleClickListener
    {
        void onPageClick(int oldSelect, int newSelect);
    }

    /**
     * Tab text colours are fixed here; the library's TabPageIndicator takes the look of its tabs
     * from its theme style instead.
     */
    private static final int SELECTED_COLOR = 0xFFFF4081;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout tabLayout;
    private final Paint underlinePaint = new Paint();
    private final int underlineHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;
    private OnTitleClickListener titleClickListener;
    private int selectedIndex;

    public TabPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        underlinePaint.setColor(SELECTED_COLOR);
        underlineHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
    }

    /** Binds the pager: its pages become the tabs and its page changes move the selection. */
    public void setViewPager(ViewPager pager)
    {
        if (viewPager == pager)
        {
            return;
        }
        if (viewPager != null)
        {
            viewPager.setOnPageChangeListener(null);
        }
        if (pager.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter (titles and icons). */
    public void notifyDataSetChanged()
    {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < count; i++)
        {
            final int index = i;
            // A plain TextView with fixed padding stands in for the library's styled tab view, so
            // no tab style attributes apply to these tabs.
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            int icon = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            if (icon != 0)
            {
                tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int old = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(index);
                    if (old == index && tabReselectedListener != null)
                    {
                        tabReselectedListener.onTabReselected(index);
                    }
                    if (titleClickListener != null)
                    {
                        titleClickListener.onPageClick(old, index);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (selectedIndex >= count)
        {
            selectedIndex = Math.max(0, count - 1);
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    /** Shows page item in the pager and selects its tab. */
    public void setCurrentItem(int item)
    {
        if (viewPager == null)
        {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++)
        {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? SELECTED_COLOR : NORMAL_COLOR);
        }
        final View selected = tabLayout.getChildAt(item);
        if (selected != null)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener)
    {
        tabReselectedListener = listener;
    }

    public void SetOnTitleClickListener(OnTitleClickListener listener)
    {
        titleClickListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (pageChangeListener != null)
        {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        setCurrentItem(position);
        if (pageChangeListener != null)
        {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (pageChangeListener != null)
        {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * This stub draws its own underline under the selected tab. The library's TabPageIndicator
     * draws none and shows the selection only through each tab's selected state and styled
     * background.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        View selected = tabLayout.getChildAt(selectedIndex);
        if (selected != null)
        {
            canvas.drawRect(selected.getLeft(), getHeight() - underlineHeight, selected.getRight(), getHeight(),
                    underlinePaint);
        }
    }
}
