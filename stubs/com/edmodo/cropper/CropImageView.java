// Replacement for the Cropper library's CropImageView, written from this app's callers (not the real library).
// The published com.edmodo:cropper:1.0.1 has no loaderImage(String), which ZCropImageActivity calls.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging near a corner resizes it. getCroppedImage returns the framed part at the image's
 * own resolution.
 */
public class CropImageView extends View
{
    private static final int MAX_SIDE = 2048;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float minFrame;

    private Bitmap bitmap;
    // Where the image is drawn, and the crop frame, both in view coordinates.
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private boolean frameSet;

    // Drag state: which corner is held (0..3), or -1 to move the frame, or -2 for none.
    private int dragCorner = -2;
    private float lastX;
    private float lastY;

    /**
     * This stub has only this constructor and no aspect-ratio, guideline or rotation settings, all
     * of which Cropper's CropImageView offers, so the frame here always resizes freely.
     */
    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        touchSlop = 24 * dp;
        minFrame = 48 * dp;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * dp);
    }

    /**
     * Loads the image to crop from a file path or a content:, file: or android.resource: URI.
     * The image is scaled down by powers of two to at most MAX_SIDE pixels a side. An image that
     * cannot be read leaves the view empty, and getCroppedImage then returns null.
     */
    public void loaderImage(String source)
    {
        bitmap = null;
        if (source != null)
        {
            try
            {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decode(source, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (bounds.outWidth / options.inSampleSize > MAX_SIDE
                        || bounds.outHeight / options.inSampleSize > MAX_SIDE)
                {
                    options.inSampleSize *= 2;
                }
                bitmap = decode(source, options);
            }
            catch (IOException | RuntimeException e)
            {
                bitmap = null;
            }
        }
        frameSet = false;
        layoutImage();
        invalidate();
    }

    private Bitmap decode(String source, BitmapFactory.Options options) throws IOException
    {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file"))
        {
            String path = scheme == null ? source : uri.getPath();
            if (path == null || !new File(path).isFile())
            {
                throw new IOException("no file " + source);
            }
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null)
        {
            throw new IOException("cannot open " + source);
        }
        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            in.close();
        }
    }

    /** The part of the image inside the crop frame, or null when no image is loaded. */
    public Bitmap getCroppedImage()
    {
        if (bitmap == null || imageRect.width() <= 0 || imageRect.height() <= 0)
        {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int left = clamp(Math.round((frame.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((frame.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round((frame.right - imageRect.left) * scale), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round((frame.bottom - imageRect.top) * scale), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static int clamp(int value, int min, int max)
    {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        frameSet = false;
        layoutImage();
    }

    /** Fits the image into the view, and puts the frame over its middle 80% the first time. */
    private void layoutImage()
    {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || w <= 0 || h <= 0)
        {
            imageRect.setEmpty();
            frame.setEmpty();
            return;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (w - iw) / 2f;
        float top = getPaddingTop() + (h - ih) / 2f;
        imageRect.set(left, top, left + iw, top + ih);
        if (!frameSet)
        {
            frame.set(imageRect);
            frame.inset(iw * 0.1f, ih * 0.1f);
            frameSet = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty())
        {
            return;
        }
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect, bitmapPaint);
        // Shade the image outside the frame, then outline the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (bitmap == null || imageRect.isEmpty())
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(x, y);
                if (dragCorner == -2 && frame.contains(x, y))
                {
                    dragCorner = -1;
                }
                lastX = x;
                lastY = y;
                if (dragCorner != -2 && getParent() != null)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragCorner != -2;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner == -1)
                {
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                }
                else if (dragCorner >= 0)
                {
                    moveCorner(dragCorner, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -2;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Corner 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left within touch reach, else -2. */
    private int cornerAt(float x, float y)
    {
        float[][] corners = { { frame.left, frame.top }, { frame.right, frame.top }, { frame.right, frame.bottom },
                { frame.left, frame.bottom } };
        for (int i = 0; i < corners.length; i++)
        {
            if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop)
            {
                return i;
            }
        }
        return -2;
    }

    private void moveCorner(int corner, float x, float y)
    {
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        if (corner == 0 || corner == 3)
        {
            frame.left = Math.min(x, frame.right - minFrame);
        }
        else
        {
            frame.right = Math.max(x, frame.left + minFrame);
        }
        if (corner == 0 || corner == 1)
        {
            frame.top = Math.min(y, frame.bottom - minFrame);
        }
        else
        {
            frame.bottom = Math.max(y, frame.top + minFrame);
        }
        frame.intersect(imageRect);
    }
}
