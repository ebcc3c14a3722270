// Replacement for the wheel view widget's ArrayWheelAdapter, written from this app's callers (not the real library).
package xthird.wheelview;

/**
 * Shows the elements of an array as text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter
{
    private final T[] items;

    public ArrayWheelAdapter(T[] items)
    {
        this.items = items;
    }

    @Override
    public int getItemsCount()
    {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index)
    {
        // Out of range this throws; the library returns null.
        return String.valueOf(items[index]);
    }
}
