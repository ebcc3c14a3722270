// Replacement for ViewPagerIndicator's IconPagerAdapter, written from this app's callers (not the real library).
package com.viewpagerindicator;

/**
 * A pager adapter whose pages have tab icons; TabPageIndicator shows them beside the titles.
 */
public interface IconPagerAdapter
{
    /** The drawable of page index's tab, or 0 for none. */
    int getIconResId(int index);
}
