// Replacement for the wheel view widget's NumericWheelAdapter, written from this app's callers (not the real library).
package xthird.wheelview;

/**
 * Shows the numbers minValue..maxValue, each formatted with format (e.g. "%02d") when given.
 */
public class NumericWheelAdapter implements WheelAdapter
{
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue)
    {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount()
    {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index)
    {
        // Unchecked here; the library returns null out of range.
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
