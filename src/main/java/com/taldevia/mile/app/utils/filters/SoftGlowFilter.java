/*
 * Copies the red, green and blue values into three separate planes, blurs each plane in place with
 * boxBlur, then makes a second pass that lifts each blurred value with brightness and contrast and
 * screens it over the pixel's own colour. The final pass reads and writes only the pixel at (x,
 * y), so it needs no clone of the image.
 */
package com.taldevia.mile.app.utils.filters;

/**
 * Soft glow: a blurred copy (box blur of radius sigma), lifted by brightness and contrast, is laid
 * over the picture in screen mode, so the light parts bloom softly.
 */
public class SoftGlowFilter implements IImageFilter
{
    private int sigma;
    private float brightness;
    private float contrast;

    public SoftGlowFilter(int sigma, float brightness, float contrast)
    {
        // Clamped to at least 1, so each blur window spans at least three pixels per axis where
        // the image is that large.
        this.sigma = Math.max(1, sigma);
        this.brightness = brightness;
        this.contrast = contrast;
    }

    public Image process(Image imageIn)
    {
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        // One int plane per channel, indexed y * w + x like the image buffer, so the blur can work
        // on each channel alone.
        int[][] glow = new int[3][w * h];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                glow[0][y * w + x] = imageIn.getRComponent(x, y);
                glow[1][y * w + x] = imageIn.getGComponent(x, y);
                glow[2][y * w + x] = imageIn.getBComponent(x, y);
            }
        }
        // All three planes are fully blurred before the blend pass starts, because that pass reads
        // the blurred values.
        for (int c = 0; c < 3; c++)
        {
            boxBlur(glow[c], w, h, sigma);
        }
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int i = y * w + x;
                imageIn.setPixelColor(x, y, screen(imageIn.getRComponent(x, y), lift(glow[0][i])),
                        screen(imageIn.getGComponent(x, y), lift(glow[1][i])),
                        screen(imageIn.getBComponent(x, y), lift(glow[2][i])));
            }
        }
        return imageIn;
    }

    private int lift(int c)
    {
        // Example: c = 100, brightness 0.1, contrast 0.2 gives v = 125.5, then (0.4922 - 0.5) *
        // 1.2 + 0.5 = 0.4906, times 255 is about 125.
        float v = c + 255 * brightness;
        v = ((v / 255f - 0.5f) * (1 + contrast) + 0.5f) * 255f;
        return Image.SAFECOLOR((int) v);
    }

    private static int screen(int a, int b)
    {
        // The result is never darker than either input; for a = 100, b = 200 it is 255 - 155 * 55
        // / 255 = 255 - 33 = 222, the integer division truncating.
        return 255 - (255 - a) * (255 - b) / 255;
    }

    /** Averages each value over a (2r+1) square, first along rows, then along columns. */
    static void boxBlur(int[] v, int w, int h, int r)
    {
        // The row pass writes into tmp so the column pass reads only row-blurred values, never
        // ones it has already overwritten in v.
        int[] tmp = new int[v.length];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int sum = 0, n = 0;
                // The window is clipped at the edges and n counts only the values actually summed,
                // so with r = 2 the pixel at x = 0 averages three values, not five.
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++, n++)
                {
                    sum += v[y * w + k];
                }
                tmp[y * w + x] = sum / n;
            }
        }
        for (int x = 0; x < w; x++)
        {
            for (int y = 0; y < h; y++)
            {
                int sum = 0, n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++, n++)
                {
                    sum += tmp[k * w + x];
                }
                v[y * w + x] = sum / n;
            }
        }
    }
}
