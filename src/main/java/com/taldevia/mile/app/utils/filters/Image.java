package com.taldevia.mile.app.utils.filters;

import android.graphics.Bitmap;

/**
 * A bitmap and its pixels as an int buffer (ARGB, row by row) that filters read and change.
 * The source bitmap is left alone; copyPixelsFromBuffer writes the buffer into destImage, which
 * getImage returns.
 */
public class Image
{
    /** the source bitmap */
    public Bitmap image;
    /** the bitmap that receives the filtered pixels */
    public Bitmap destImage;
    private int width;
    private int height;
    /** the pixels being worked on, ARGB, index y * width + x */
    private int[] colorArray;

    public Image(Bitmap img)
    {
        this.image = img;
        this.width = img.getWidth();
        this.height = img.getHeight();
        // ARGB_8888 matches the int buffer, which holds one int per pixel.
        this.destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.colorArray = new int[width * height];
        // The stride is width, so index y * width + x is pixel (x, y).
        img.getPixels(colorArray, 0, width, 0, 0, width, height);
    }

    private Image(Image other)
    {
        this.image = other.image;
        this.destImage = other.destImage;
        this.width = other.width;
        this.height = other.height;
        // Only the pixel buffer is copied. Both images still write into the same destImage.
        this.colorArray = other.colorArray.clone();
    }

    /** A copy of the pixel buffer (sharing the bitmaps), for filters that read neighbours. */
    public Image clone()
    {
        return new Image(this);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getRComponent(int x, int y)
    {
        // x must be in 0..width-1 and y in 0..height-1. The flat index is not checked per axis.
        return (colorArray[y * width + x] >> 16) & 0xff;
    }

    public int getGComponent(int x, int y)
    {
        return (colorArray[y * width + x] >> 8) & 0xff;
    }

    public int getBComponent(int x, int y)
    {
        return colorArray[y * width + x] & 0xff;
    }

    /** Sets a pixel from 0..255 components (clamped); the alpha of the pixel is kept. */
    public void setPixelColor(int x, int y, int r, int g, int b)
    {
        int i = y * width + x;
        // Components are clamped here, so filters may pass values outside 0..255.
        colorArray[i] = (colorArray[i] & 0xff000000) | (SAFECOLOR(r) << 16) | (SAFECOLOR(g) << 8) | SAFECOLOR(b);
    }

    /** Clamps a colour component to 0..255. */
    public static int SAFECOLOR(int c)
    {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    /** Writes the pixel buffer into destImage. */
    public void copyPixelsFromBuffer()
    {
        destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
    }

    /** The filtered bitmap (after copyPixelsFromBuffer). */
    public Bitmap getImage()
    {
        return destImage;
    }
}
