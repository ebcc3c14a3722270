package com.taldevia.mile.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scaling and loading of pictures.
 */
public class BitmapUtils
{
    /** Option of extractThumbnail: recycle the source bitmap once the thumbnail is made. */
    private static final int OPTIONS_RECYCLE_INPUT = 0x2;

    /** Longest side of a picture loaded for editing, to keep the filters within memory. */
    private static final int MAX_LOAD_SIDE = 1280;

    /**
     * The picture scaled and centre-cropped to exactly width x height.
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height)
    {
        return extractThumbnail(source, width, height, 0, true);
    }

    /**
     * A thumbnail of source. With crop it is scaled to cover width x height and centre-cropped
     * to exactly that size; without, it is scaled to fit within width x height, keeping its
     * shape. A picture already small enough is not scaled up when fitting. options may hold
     * OPTIONS_RECYCLE_INPUT.
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height, int options, boolean crop)
    {
        // Null for a missing or recycled source or a size that is not positive.
        if (source == null || source.isRecycled() || width <= 0 || height <= 0)
        {
            return null;
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        Bitmap result;
        if (crop)
        {
            // The larger scale makes the picture cover both sides. E.g. 400x200 to 100x100: scale
            // 0.5, crop 200x200 at x=100, y=0.
            float scale = Math.max(width / (float) sw, height / (float) sh);
            int cropW = Math.min(sw, Math.round(width / scale));
            int cropH = Math.min(sh, Math.round(height / scale));
            int x = (sw - cropW) / 2;
            int y = (sh - cropH) / 2;
            Bitmap cropped = Bitmap.createBitmap(source, x, y, cropW, cropH);
            result = Bitmap.createScaledBitmap(cropped, width, height, true);
            // Either call may return its input unchanged. Only a separate intermediate bitmap is
            // recycled, never the result or the source.
            if (cropped != result && cropped != source)
            {
                cropped.recycle();
            }
        }
        else
        {
            // Capped at 1 so a small picture is never enlarged. E.g. 400x200 into 100x100 gives
            // scale 0.25, so 100x50.
            float scale = Math.min(1f, Math.min(width / (float) sw, height / (float) sh));
            // At least 1 pixel per side, since createScaledBitmap does not accept 0.
            int w = Math.max(1, Math.round(sw * scale));
            int h = Math.max(1, Math.round(sh * scale));
            result = Bitmap.createScaledBitmap(source, w, h, true);
            if (result == source)
            {
                // a copy, so that the caller may recycle the two separately
                result = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
            }
        }
        // The source is recycled only when the result is a different bitmap.
        if ((options & OPTIONS_RECYCLE_INPUT) != 0 && result != source)
        {
            source.recycle();
        }
        return result;
    }

    /**
     * Decodes the picture at uri (content: or file:), shrunk by a power of two so that its
     * longest side is at most MAX_LOAD_SIDE; null if it can't be read.
     */
    public static Bitmap getBitmapByUri(Context context, Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        try
        {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, uri, bounds);
            int sample = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            // The sample doubles until the longest side fits. E.g. 4000 px: 4000/2=2000 is still
            // too large, 4000/4=1000 fits, so sample 4. When the bounds can't be read, longest is
            // 0 and sample stays 1.
            while (longest / sample > MAX_LOAD_SIDE)
            {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // Mutable, so the filters can draw into the bitmap.
            options.inMutable = true;
            return decode(context, uri, options);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException
    {
        // A uri without a scheme is treated as a file path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null)
        {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
        }
    }
}
