/*
 * Converts the picture to luminance in a separate buffer, then replaces each pixel with the
 * inverted Sobel gradient magnitude computed from that buffer.
 */
package com.taldevia.mile.app.utils.filters;

/**
 * Finds the edges (Sobel gradient of the luminance) and draws them dark on white, like a pencil
 * sketch.
 */
public class EdgeFilter implements IImageFilter
{
    public Image process(Image imageIn)
    {
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        // Gradients must read the untouched luminance of neighbours, which in-place writes to the
        // image would already have changed.
        int[] gray = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                gray[y * w + x] = (imageIn.getRComponent(x, y) * 299 + imageIn.getGComponent(x, y) * 587
                        + imageIn.getBComponent(x, y) * 114) / 1000;
            }
        }
        for (int y = 0; y < h; y++)
        {
            // Border pixels reuse their own row or column in place of the missing neighbour.
            int ym = Math.max(y - 1, 0) * w, y0 = y * w, yp = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++)
            {
                int xm = Math.max(x - 1, 0), xp = Math.min(x + 1, w - 1);
                int gx = (gray[ym + xp] + 2 * gray[y0 + xp] + gray[yp + xp])
                        - (gray[ym + xm] + 2 * gray[y0 + xm] + gray[yp + xm]);
                int gy = (gray[yp + xm] + 2 * gray[yp + x] + gray[yp + xp])
                        - (gray[ym + xm] + 2 * gray[ym + x] + gray[ym + xp]);
                // A flat area gives gx = gy = 0, so the magnitude is 0 before the subtraction from
                // 255.
                int v = 255 - Image.SAFECOLOR((int) Math.sqrt(gx * gx + gy * gy));
                imageIn.setPixelColor(x, y, v, v, v);
            }
        }
        return imageIn;
    }
}
