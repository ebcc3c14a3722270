// Replacement for the wheel view widget's scroll listener, written from this app's callers (not the real library).
package xthird.wheelview;

/**
 * Told when the user starts dragging a wheel and when it has settled again.
 */
public interface OnWheelScrollListener
{
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
