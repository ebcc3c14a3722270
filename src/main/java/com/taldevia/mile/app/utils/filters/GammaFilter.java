package com.taldevia.mile.app.utils.filters;

/**
 * Gamma correction; the gamma is given in hundredths, so 100 leaves the picture as it is, below
 * 100 darkens the mid tones (50 gives a dusky "night" look) and above 100 lightens them.
 */
public class GammaFilter implements IImageFilter
{
    private double gamma;

    public GammaFilter(int gamma)
    {
        // Values below 1 become 1 (0.01), so 1 / gamma stays finite. For example, 50 gives 0.5,
        // and mid grey 128 maps to 255 * 0.502^2, about 64.
        this.gamma = Math.max(1, gamma) / 100.0;
    }

    public Image process(Image imageIn)
    {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++)
        {
            table[i] = Image.SAFECOLOR((int) Math.round(255 * Math.pow(i / 255.0, 1 / gamma)));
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
