package com.taldevia.mile.app.utils.filters;

/**
 * Auto levels: stretches each channel so that its darkest and brightest values (ignoring the
 * outer 0.5% of pixels) span the whole 0..255 range.
 */
public class AutoAdjustFilter implements IImageFilter
{
    public Image process(Image imageIn)
    {
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        int[][] hist = new int[3][256];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                hist[0][imageIn.getRComponent(x, y)]++;
                hist[1][imageIn.getGComponent(x, y)]++;
                hist[2][imageIn.getBComponent(x, y)]++;
            }
        }
        // The clip is 0.5% of all pixels. For 400 x 300 that is 600 pixels that may be dropped at
        // each end of a channel.
        int clip = w * h / 200;
        int[][] table = new int[3][256];
        for (int c = 0; c < 3; c++)
        {
            int low = 0, high = 255, sum = 0;
            // low stops at the first value where the running count passes clip, and it never goes
            // past 255.
            while (low < 255 && (sum += hist[c][low]) <= clip)
            {
                low++;
            }
            sum = 0;
            while (high > 0 && (sum += hist[c][high]) <= clip)
            {
                high--;
            }
            for (int i = 0; i < 256; i++)
            {
                // a flat channel (high <= low) is left as it is
                table[c][i] = high > low ? Image.SAFECOLOR((i - low) * 255 / (high - low)) : i;
            }
        }
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                // All three tables come from the histogram of the whole picture, so they are built
                // before any pixel changes.
                imageIn.setPixelColor(x, y, table[0][imageIn.getRComponent(x, y)],
                        table[1][imageIn.getGComponent(x, y)], table[2][imageIn.getBComponent(x, y)]);
            }
        }
        return imageIn;
    }
}
