// Replacement for the wheel view widget's adapter type, written from this app's callers (not the real library).
package xthird.wheelview;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter
{
    /**
     * The library adapter also declares getMaximumLength().
     */
    int getItemsCount();

    /** The text of item index, 0 <= index < getItemsCount(). */
    String getItem(int index);
}
