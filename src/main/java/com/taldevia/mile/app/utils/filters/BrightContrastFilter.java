package com.taldevia.mile.app.utils.filters;

/**
 * Brightens the picture a little and adds a little contrast (the "whitening" look).
 */
public class BrightContrastFilter implements IImageFilter
{
    /** -1..1: the share of full white added to each channel */
    private float brightness = 0.1f;
    /** -1..1: how far each channel is pushed away from mid grey */
    private float contrast = 0.1f;

    public Image process(Image imageIn)
    {
        // one lookup table serves all three channels
        int[] table = new int[256];
        for (int i = 0; i < 256; i++)
        {
            float c = i + 255 * brightness;
            // Brightness is added first, then the value is scaled around mid grey. For example, i
            // = 200 gives 225.5, then (0.884 - 0.5) * 1.1 + 0.5 = 0.923, which is 235. Values over
            // 255 are clamped.
            c = ((c / 255f - 0.5f) * (1 + contrast) + 0.5f) * 255f;
            table[i] = Image.SAFECOLOR(Math.round(c));
        }
        for (int y = 0; y < imageIn.getHeight(); y++)
        {
            for (int x = 0; x < imageIn.getWidth(); x++)
            {
                imageIn.setPixelColor(x, y, table[imageIn.getRComponent(x, y)],
                        table[imageIn.getGComponent(x, y)], table[imageIn.getBComponent(x, y)]);
            }
        }
        return imageIn;
    }
}
