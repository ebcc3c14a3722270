package com.taldevia.mile.app.utils.filters;

/**
 * Linear correction in YCbCr space: the chroma (Cb and Cr, -0.5..0.5) within the given range is
 * stretched to the full -0.5..0.5, values outside it clipped, so a narrow range makes the colours
 * livelier. Luminance is kept.
 */
public class YCBCrLinearFilter implements IImageFilter
{
    /** A min..max range of chroma values. */
    public static class Range
    {
        public float min;
        public float max;

        /**
         * min must be below max for the range to have any effect.
         */
        public Range(float min, float max)
        {
            this.min = min;
            this.max = max;
        }
    }

    private Range inRange;

    public YCBCrLinearFilter(Range inRange)
    {
        this.inRange = inRange;
    }

    private float stretch(float c)
    {
        // An empty or inverted range leaves the chroma unchanged, so the division below never uses
        // zero or a negative width.
        if (inRange.max <= inRange.min)
        {
            return c;
        }
        c = Math.max(inRange.min, Math.min(inRange.max, c));
        // For example, with the range -0.25..0.25, 0.1 becomes 0.35 / 0.5 - 0.5 = 0.2, doubling
        // the colour.
        return (c - inRange.min) / (inRange.max - inRange.min) - 0.5f;
    }

    public Image process(Image imageIn)
    {
        for (int y = 0; y < imageIn.getHeight(); y++)
        {
            for (int x = 0; x < imageIn.getWidth(); x++)
            {
                float r = imageIn.getRComponent(x, y) / 255f;
                float g = imageIn.getGComponent(x, y) / 255f;
                float b = imageIn.getBComponent(x, y) / 255f;
                float lum = 0.299f * r + 0.587f * g + 0.114f * b;
                float cb = stretch(-0.168736f * r - 0.331264f * g + 0.5f * b);
                float cr = stretch(0.5f * r - 0.418688f * g - 0.081312f * b);
                // After stretching, the results can leave 0..255; setPixelColor clamps them.
                imageIn.setPixelColor(x, y, Math.round((lum + 1.402f * cr) * 255),
                        Math.round((lum - 0.344136f * cb - 0.714136f * cr) * 255),
                        Math.round((lum + 1.772f * cb) * 255));
            }
        }
        return imageIn;
    }
}
