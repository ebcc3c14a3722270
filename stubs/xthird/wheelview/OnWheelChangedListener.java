// Replacement for the wheel view widget's change listener, written from this app's callers (not the real library).
package xthird.wheelview;

/**
 * Told each time the current item of a wheel changes.
 */
public interface OnWheelChangedListener
{
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
