/*
 * Image viewer that drives the ImageView through its own Matrix. fitCenter scales the drawable to
 * fit the view and centres it, which counts as user scale 1. Touches feed a ScaleGestureDetector
 * for pinch zoom and a GestureDetector for double tap, drag and single tap. Zoom and drag both
 * change the same matrix, and clampAndApply then removes gaps at the edges. fitCenter runs again
 * whenever the drawable or the view size changes, discarding any zoom.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView：图片居中完整显示，可双指缩放（1-4 倍）、放大后拖动、双击放大/还原
 */
public class MyControlImageView extends ImageView
{

    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix;
    /**
     * Fit scale computed by fitCenter; the zoom limits apply to mUserScale, which is on top of it.
     */
    private float mBaseScale = 1f;
    /**
     * Zoom relative to the fitted size, kept within 1 to MAX_SCALE by zoom. Values above 1 enable
     * dragging and stop the parent from intercepting touches.
     */
    private float mUserScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public MyControlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        mMatrix = new Matrix();
        // MATRIX scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener()
                {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector)
                    {
                        zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // A double tap on a zoomed image returns to the fitted view. Otherwise it zooms to
                // 2x (from 1, the target is 2) about the tap point.
                if (mUserScale > 1f)
                {
                    fitCenter();
                }
                else
                {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
            {
                if (mUserScale > 1f)
                {
                    // GestureDetector gives distances as previous minus current position, so they
                    // are negated to move the image with the finger.
                    mMatrix.postTranslate(-dx, -dy);
                    clampAndApply();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // Only confirmed single taps become clicks, so the first tap of a double tap does
                // not trigger the click listener.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // Also called from the ImageView constructor, before init().
        if (mMatrix != null)
        {
            fitCenter();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMatrix != null)
        {
            fitCenter();
        }
    }

    /** 图片居中完整显示 **/
    private void fitCenter()
    {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        mUserScale = 1f;
        mMatrix.reset();
        // Without a drawable, a measured size or an intrinsic size (a colour drawable reports -1),
        // the identity matrix is applied and mBaseScale keeps its old value.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
        {
            setImageMatrix(mMatrix);
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 2000x1000 image in a 1000x1000 view gives min(0.5, 1) = 0.5. It is drawn at
        // 1000x500 and moved down by (1000 - 500) / 2 = 250.
        mBaseScale = Math.min(vw / (float) dw, vh / (float) dh);
        mMatrix.postScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((vw - dw * mBaseScale) / 2f, (vh - dh * mBaseScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float fx, float fy)
    {
        // The requested total is clamped first and the step is recomputed from it, so the matrix
        // never passes the limits. At scale 3, a factor of 2 asks for 6, which is cut to 4, and
        // the step applied is 4 / 3.
        float target = Math.max(1f, Math.min(MAX_SCALE, mUserScale * factor));
        factor = target / mUserScale;
        mUserScale = target;
        mMatrix.postScale(factor, factor, fx, fy);
        clampAndApply();
    }

    /** 缩放后不留出多余的空白：比视图小则居中，比视图大则贴边 **/
    private void clampAndApply()
    {
        Drawable d = getDrawable();
        if (d != null)
        {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(r);
            float dx = 0;
            float dy = 0;
            int vw = getWidth();
            int vh = getHeight();
            // Each axis is handled separately. An image no wider than the view is centred. A wider
            // one moves only if an edge has come inside the view; for example, r.left = 20 gives
            // dx = -20.
            if (r.width() <= vw)
            {
                dx = (vw - r.width()) / 2f - r.left;
            }
            else if (r.left > 0)
            {
                dx = -r.left;
            }
            else if (r.right < vw)
            {
                dx = vw - r.right;
            }
            if (r.height() <= vh)
            {
                dy = (vh - r.height()) / 2f - r.top;
            }
            else if (r.top > 0)
            {
                dy = -r.top;
            }
            else if (r.bottom < vh)
            {
                dy = vh - r.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed in, the pager must not take the drag.
        if (getParent() != null)
        {
            // Recomputed on every event, so once the image is back at scale 1 the parent can take
            // drags again.
            getParent().requestDisallowInterceptTouchEvent(mUserScale > 1f);
        }
        // Always consumes the event so both detectors see the whole gesture from its down event
        // on.
        return true;
    }
}
